// Stand-in for Minecraft's MemoryModuleType: the key of one brain memory, with an optional codec for saving it.
package net.minecraft.world.entity.ai.memory;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import com.mojang.serialization.Codec;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.Path;

public class MemoryModuleType<U> {
    // Fields the mods name (SRG).
    public static final MemoryModuleType<List<Player>> f_26367_ = new MemoryModuleType<>(Optional.empty(), "nearest_players");
    public static final MemoryModuleType<WalkTarget> f_26370_ = new MemoryModuleType<>(Optional.empty(), "walk_target");
    public static final MemoryModuleType<PositionTracker> f_26371_ = new MemoryModuleType<>(Optional.empty(), "look_target");
    public static final MemoryModuleType<LivingEntity> f_26372_ = new MemoryModuleType<>(Optional.empty(), "attack_target");
    public static final MemoryModuleType<Boolean> f_26373_ = new MemoryModuleType<>(Optional.empty(), "attack_cooling_down");
    public static final MemoryModuleType<Path> f_26377_ = new MemoryModuleType<>(Optional.empty(), "path");
    /**
     * Here the UUID is saved as a string, while vanilla's angry_at uses UUIDUtil.CODEC, which
     * writes four ints.
     */
    public static final MemoryModuleType<UUID> f_26334_ = new MemoryModuleType<>(Optional.of(Codec.STRING.xmap(UUID::fromString, UUID::toString)), "angry_at");
    public static final MemoryModuleType<Boolean> f_148201_ = new MemoryModuleType<>(Optional.of(Codec.BOOL), "has_hunting_cooldown");

    // Further vanilla memories the library's sensors and behaviours use (Mojang names).
    public static final MemoryModuleType<List<LivingEntity>> NEAREST_LIVING_ENTITIES = new MemoryModuleType<>(Optional.empty(), "mobs");
    public static final MemoryModuleType<NearestVisibleLivingEntities> NEAREST_VISIBLE_LIVING_ENTITIES = new MemoryModuleType<>(Optional.empty(), "visible_mobs");
    public static final MemoryModuleType<Player> NEAREST_VISIBLE_PLAYER = new MemoryModuleType<>(Optional.empty(), "nearest_visible_player");
    public static final MemoryModuleType<Player> NEAREST_VISIBLE_ATTACKABLE_PLAYER = new MemoryModuleType<>(Optional.empty(), "nearest_visible_targetable_player");
    public static final MemoryModuleType<LivingEntity> NEAREST_ATTACKABLE = new MemoryModuleType<>(Optional.empty(), "nearest_attackable");
    public static final MemoryModuleType<DamageSource> HURT_BY = new MemoryModuleType<>(Optional.empty(), "hurt_by");
    public static final MemoryModuleType<LivingEntity> HURT_BY_ENTITY = new MemoryModuleType<>(Optional.empty(), "hurt_by_entity");
    public static final MemoryModuleType<Long> CANT_REACH_WALK_TARGET_SINCE = new MemoryModuleType<>(Optional.empty(), "cant_reach_walk_target_since");
    public static final MemoryModuleType<List<UUID>> UNREACHABLE_TONGUE_TARGETS = new MemoryModuleType<>(Optional.empty(), "unreachable_tongue_targets");

    private final Optional<Codec<U>> codec;
    private final String name;

    public MemoryModuleType(Optional<Codec<U>> codec) {
        this(codec, null);
    }

    private MemoryModuleType(Optional<Codec<U>> codec, String name) {
        this.codec = codec;
        this.name = name;
    }

    /** The codec that saves this memory with its owner, if it is saved at all. */
    public Optional<Codec<U>> getCodec() {
        return codec;
    }

    /** The vanilla path of the memory's registry name; null for a memory a mod registered. */
    public String vanillaName() {
        return name;
    }

    @Override
    public String toString() {
        // Vanilla prints the registry key of any registered memory, including a mod's; here a
        // mod's memory gets Object's default string.
        return name != null ? "minecraft:" + name : super.toString();
    }
}
