// Stand-in for Forge's ForgeRegistries: the registries the mods register into, by their vanilla names.
package net.minecraftforge.registries;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * These are only a few of Forge's registries, and each starts empty and holds just what mods
 * register; Forge's block, item and other vanilla registries already contain the game's own
 * entries.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<ArgumentTypeInfo<?, ?>> COMMAND_ARGUMENT_TYPES = ForgeRegistry.get(new ResourceLocation("command_argument_type"));
    public static final IForgeRegistry<Attribute> ATTRIBUTES = ForgeRegistry.get(new ResourceLocation("attribute"));
    public static final IForgeRegistry<Block> BLOCKS = ForgeRegistry.get(new ResourceLocation("block"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = ForgeRegistry.get(new ResourceLocation("entity_type"));
    public static final IForgeRegistry<Item> ITEMS = ForgeRegistry.get(new ResourceLocation("item"));
    public static final IForgeRegistry<MemoryModuleType<?>> MEMORY_MODULE_TYPES = ForgeRegistry.get(new ResourceLocation("memory_module_type"));
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = ForgeRegistry.get(new ResourceLocation("mob_effect"));
    public static final IForgeRegistry<net.minecraft.sounds.SoundEvent> SOUND_EVENTS = ForgeRegistry.get(new ResourceLocation("sound_event"));
    public static final IForgeRegistry<SensorType<?>> SENSOR_TYPES = ForgeRegistry.get(new ResourceLocation("sensor_type"));
}
