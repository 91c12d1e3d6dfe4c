// Stand-in for Minecraft's Feature: a kind of world-generation feature.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    /** Whether plants can grow on the block (it carries the dirt tag). */
    public static boolean m_159759_(BlockState state) {
        return state.m_204336_(BlockTags.f_144274_);
    }
}
