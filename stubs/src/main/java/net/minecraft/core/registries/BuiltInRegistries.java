// Stand-in for Minecraft's BuiltInRegistries: the game's registries, shared with the Forge registries of the same names.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new HashMap<>();

    public static final Registry<EntityType<?>> f_256780_ = make(Registries.f_256939_);
    public static final Registry<Item> f_257033_ = make(Registries.f_256913_);
    public static final Registry<Block> f_256975_ = make(Registries.f_256747_);
    public static final Registry<MobEffect> f_256974_ = make(Registries.f_256929_);
    public static final Registry<Attribute> f_256951_ = make(Registries.f_256728_);
    public static final Registry<ResourceLocation> f_256771_ = make(Registries.f_256887_);

    static {
        // the world-generation registries, reached through RegistryAccess
        make(Registries.f_256952_);
        make(Registries.f_256944_);
        make(Registries.f_268580_);
        // the vanilla entries register themselves as their classes load
        bootstrap("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items", "net.minecraft.world.effect.MobEffects",
                "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.world.entity.EntityType");
    }

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> make(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = new MappedRegistry<>(key);
        ALL.put(key, registry);
        return registry;
    }

    private static void bootstrap(String... classes) {
        for (String name : classes) {
            try {
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The registry of this key (the host's RegistryAccess). */
    @SuppressWarnings("unchecked")
    public static <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
        // Also gives the biome, structure and damage_type registries, which Minecraft keeps per
        // world from data packs rather than as built-in ones, yet gives empty for
        // creative_mode_tab, which is a built-in registry in Minecraft.
        return Optional.ofNullable((Registry<E>) ALL.get(key));
    }
}
