/*
 * Overwrites a method of the coconut slice item so that, when a player uses it on a level where
 * f_46443_ is false, a coconut husk is offered to their inventory and handed to m_36176_ if
 * m_36054_ rejects it; the base Item method then supplies the returned stack.
 */
package org.github.melodiccougar7.ecologic_fixes.mixin;

import net.minecraft.MethodsReturnNonnullByDefault;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

import samebutdifferent.ecologics.item.CoconutSliceItem;
import samebutdifferent.ecologics.registry.ModItems;

@MethodsReturnNonnullByDefault
@Mixin(value = CoconutSliceItem.class)
public class CoconutSliceNerf extends Item {

    public CoconutSliceNerf(Properties settings) {
        super(settings);
    }

    @Override
    @Overwrite
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity livingEntity) {
        if (!level.f_46443_ && livingEntity instanceof Player player) {
            ItemStack coconutHuskStack = new ItemStack(ModItems.COCONUT_HUSK.get());

            // Give a husk to non-creative players, dropping it if the inventory is full
            if (!player.m_150110_().f_35937_ && !stack.m_41619_() && !player.m_150109_().m_36054_(coconutHuskStack.m_41777_())) {
                // A copy went to m_36054_, so this untouched husk stack is the one passed on here.
                player.m_36176_(coconutHuskStack, false);
            }
        }
        return super.m_5922_(stack, level, livingEntity);
    }
}
