/*
 * Declares the acid puddle block in a public deferred register under the feralzombie namespace.
 */
package org.bridatro.feralzombie.common.register;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.bridatro.feralzombie.common.block.AcidPuddleBlock;

public class FeralBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "feralzombie");

    /**
     * AcidPuddleBlock::new is the supplier, so the block is constructed only when the register
     * invokes it.
     */
    public static final RegistryObject<Block> ACID_PUDDLE = BLOCKS.register("acid_puddle", AcidPuddleBlock::new);
}
