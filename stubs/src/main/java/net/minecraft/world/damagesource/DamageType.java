// Stand-in for Minecraft's DamageType: the kind of a damage, by its message id.
package net.minecraft.world.damagesource;

public record DamageType(String f_268677_, float f_268712_) {
    public DamageType(String msgId) {
        this(msgId, 0.1F);
    }
}
