// Stand-in for Minecraft's NumericTag: a number in a saved tree.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    protected abstract Number value();

    public long m_7046_() {
        return value().longValue();
    }

    public int m_7047_() {
        return value().intValue();
    }

    public byte m_7063_() {
        return value().byteValue();
    }

    public double m_7061_() {
        return value().doubleValue();
    }

    public float m_7057_() {
        return value().floatValue();
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        // Plain Java number text, without the SNBT type suffix (b, L, f, d) that Minecraft adds,
        // as 4L.
        return value().toString();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).value().equals(value());
    }

    @Override
    public int hashCode() {
        return value().hashCode();
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
