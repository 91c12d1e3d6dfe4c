// Stand-in for the Ecologics coconut slice: an edible item whose finish is the plain eat.
package samebutdifferent.ecologics.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class CoconutSliceItem extends Item {
    public CoconutSliceItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity livingEntity) {
        return super.m_5922_(stack, level, livingEntity);
    }
}
