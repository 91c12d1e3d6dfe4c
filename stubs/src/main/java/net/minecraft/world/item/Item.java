// Stand-in for Minecraft's Item: stack size, food, and finishing the use of an item.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final boolean edible;
    private final int maxDamage;
    private final net.minecraft.world.food.FoodProperties foodProperties;
    private final java.util.Set<net.minecraft.tags.TagKey<Item>> tags = new java.util.HashSet<>();

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.edible = properties.edible;
        this.maxDamage = properties.maxDamage;
        this.foodProperties = properties.foodProperties;
    }

    public net.minecraft.world.InteractionResultHolder<ItemStack> m_7203_(Level level, net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand) {
        // Always passes, even for food; Minecraft's use starts eating an edible item the player
        // can eat.
        return net.minecraft.world.InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext context) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public void m_7373_(ItemStack stack, Level level, java.util.List<net.minecraft.network.chat.Component> tooltip, TooltipFlag flag) {
    }

    public net.minecraft.world.food.FoodProperties m_41473_() {
        return foodProperties;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** The item's tags (the host's stand-in for the tag data). */
    public java.util.Set<net.minecraft.tags.TagKey<Item>> tags() {
        return tags;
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
        net.minecraft.world.food.FoodProperties foodProperties;

        public Properties m_41487_(int size) {
            // Nothing checks against a set durability; Minecraft throws when a damageable item is
            // given a stack size.
            maxStackSize = size;
            return this;
        }

        public Properties m_41503_(int durability) {
            maxDamage = durability;
            maxStackSize = 1;
            return this;
        }

        public Properties m_41489_(net.minecraft.world.food.FoodProperties food) {
            foodProperties = food;
            edible = true;
            return this;
        }

        /** Marks the item edible (the host keeps no nutrition values). */
        public Properties edible() {
            edible = true;
            return this;
        }
    }
}
