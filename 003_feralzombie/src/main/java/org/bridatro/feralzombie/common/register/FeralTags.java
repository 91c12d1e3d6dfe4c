/*
 * Defines two tag keys in the feralzombie namespace, one over items and one over blocks. The keys
 * only name tags; which entries belong to them comes from loaded tag data, not from code.
 */
package org.bridatro.feralzombie.common.register;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class FeralTags {
    public static final TagKey<Item> RANGED_WEAPON = create("ranged_weapon");

    public static final TagKey<Block> SCENT_HOUND_BREAKABLE = createBlock("scent_hound_breakable");

    /**
     * Gives, for example, feralzombie:ranged_weapon in the item registry; createBlock does the
     * same for the block registry.
     */
    private static TagKey<Item> create(String name){
        return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("feralzombie", name));
    }

    private static TagKey<Block> createBlock(String name){
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("feralzombie", name));
    }


}
