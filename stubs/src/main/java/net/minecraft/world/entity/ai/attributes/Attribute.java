// Stand-in for Minecraft's Attribute: a named number every living entity of a type may have, with its default.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double m_22082_() {
        return defaultValue;
    }

    public boolean m_22084_() {
        return syncable;
    }

    public Attribute m_22084_(boolean value) {
        syncable = value;
        return this;
    }

    public double m_6740_(double value) {
        return value;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
