// Stand-in for Minecraft's Item: stack size, food, and finishing the use of an item.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final boolean edible;
    private final int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.edible = properties.edible;
        this.maxDamage = properties.maxDamage;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public int m_41462_() {
        return maxDamage;
    }

    public boolean m_41465_() {
        return maxDamage > 0;
    }

    public boolean m_41472_() {
        return edible;
    }

    /** Finishes using the item: an edible one is eaten. */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity livingEntity) {
        return m_41472_() ? livingEntity.m_5584_(level, stack) : stack;
    }

    public static class Properties {
        int maxStackSize = 64;
        boolean edible;
        int maxDamage;

        public Properties m_41487_(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties m_41503_(int durability) {
            maxDamage = durability;
            maxStackSize = 1;
            return this;
        }

        /** Marks the item edible (the host keeps no nutrition values). */
        public Properties edible() {
            edible = true;
            return this;
        }
    }
}
