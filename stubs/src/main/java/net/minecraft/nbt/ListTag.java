// Stand-in for Minecraft's ListTag: a list of tags.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public byte m_7060_() {
        return 9;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        // Takes any tag type; Minecraft throws on a type unlike the list's.
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public double m_128772_(int index) {
        // Converts any number; Minecraft gives 0.0 unless it is a DoubleTag.
        return index >= 0 && index < size() && get(index) instanceof NumericTag tag ? tag.m_7061_() : 0.0;
    }

    public float m_128775_(int index) {
        return index >= 0 && index < size() && get(index) instanceof NumericTag tag ? tag.m_7057_() : 0.0F;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        list.forEach(tag -> copy.add(tag.m_6426_()));
        return copy;
    }

    @Override
    public String m_7916_() {
        return list.toString();
    }
}
