// Stand-in for Minecraft's Level: its side, its entities and its clock.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.configurations.RandomPatchConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;

/**
 * Keeps set blocks in one position map over a ground from groundAt, with no chunks, light engine
 * or use of setBlock flags, unlike Minecraft; entities sit in one list that is swept of removed
 * ones whenever it is read.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, Integer> breakingProgress = new HashMap<>();
    private ResourceKey<Level> dimension = f_46428_;
    private long dayTime;
    private boolean raining;
    private boolean thundering;
    private DamageSources damageSources;
    private Holder<Biome> biome = new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("plains")),
            new Biome(new BiomeGenerationSettings(List.of(new ConfiguredFeature<>(null, new RandomPatchConfiguration(96, 7, 3,
                    Holder.m_205709_(new PlacedFeature(Blocks.f_50111_.m_49966_()))))))),
            Set.of(TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("is_overworld"))));
    public final boolean f_46443_;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private long gameTime;

    protected Level(boolean isClientSide) {
        f_46443_ = isClientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public boolean m_7967_(Entity entity) {
        entity.m_284535_(this);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** The live entities of this level (the host's own view of its entity storage). */
    public List<Entity> entities() {
        entities.removeIf(entity -> {
            if (entity.m_213877_()) {
                onEntityRemoved(entity);
                entity.onRemovedFromWorld();
                return true;
            }
            return false;
        });
        return entities;
    }

    /** Called once for each entity that left the level. */
    protected void onEntityRemoved(Entity entity) {
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    private final net.minecraft.world.level.border.WorldBorder worldBorder = new net.minecraft.world.level.border.WorldBorder();

    public net.minecraft.world.level.border.WorldBorder m_6857_() {
        return worldBorder;
    }

    /**
     * Returns a new chunk on every call and ignores the coordinates, unlike Minecraft, which
     * returns the chunk at that position.
     */
    public net.minecraft.world.level.chunk.LevelChunk m_6325_(int chunkX, int chunkZ) {
        return new net.minecraft.world.level.chunk.LevelChunk(this);
    }

    /** The overworld's build limits. */
    public int m_141937_() {
        // Fixed for every dimension; Minecraft takes these limits from the dimension type.
        return -64;
    }

    public int m_151558_() {
        return 320;
    }

    public Player m_46003_(java.util.UUID id) {
        for (Player player : m_6907_()) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** A sound heard only on this client (nothing is played). */
    public void m_7785_(double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source,
            float volume, float pitch, boolean distanceDelay) {
    }

    public long m_46467_() {
        return gameTime;
    }

    /** Advances the clock and ticks every entity. */
    protected void tickEntities() {
        gameTime++;
        dayTime++;
        for (Entity entity : entities()) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
                entity.positionPassengers();
            }
        }
    }

    // ---- blocks: what was set, else the level's own ground (air for a plain level)

    /** The block a level has where nothing was set; the server level overrides it with its floor. */
    protected BlockState groundAt(BlockPos pos) {
        return Blocks.f_50016_.m_49966_();
    }

    /** The highest y of the level's own ground (none for a plain level). */
    protected int groundTop() {
        return Integer.MIN_VALUE;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : groundAt(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos.m_7949_(), state);
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        return m_46953_(pos, dropBlock, null);
    }

    /** Breaks the block (dropping its item when asked); false if there was only air. */
    public boolean m_46953_(BlockPos pos, boolean dropBlock, Entity breaker) {
        // Drops the block's own item, where Minecraft rolls its loot table, and plays no break
        // effect.
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        if (dropBlock && !f_46443_) {
            ItemStack drop = new ItemStack(state.m_60734_().m_5456_());
            if (!drop.m_41619_()) {
                m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, drop));
            }
        }
        breakingProgress.remove(pos);
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Random ticks: each set block that ticks randomly gets one at 3 in 4096 a tick (vanilla's rate per chunk section). */
    protected void tickBlocksRandomly() {
        // Only set blocks get random ticks and ground from groundAt never does; Minecraft instead
        // picks three random positions per chunk section.
        for (Map.Entry<BlockPos, BlockState> entry : List.copyOf(blocks.entrySet())) {
            if (entry.getValue().m_60823_() && f_46441_.m_188503_(4096) < 3) {
                entry.getValue().m_60734_().m_213898_(entry.getValue(), (net.minecraft.server.level.ServerLevel) this, entry.getKey(), f_46441_);
            }
        }
    }

    public void m_6801_(int breakerId, BlockPos pos, int progress) {
        if (progress < 0 || progress >= 10) {
            breakingProgress.remove(pos);
        } else {
            breakingProgress.put(pos, progress);
        }
    }

    /** The breaking stage shown on a block (0-9), or -1 (the host's view of the crack overlay). */
    public int breakingProgress(BlockPos pos) {
        return breakingProgress.getOrDefault(pos, -1);
    }

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        // Ignores the heightmap type and counts every non-air block, where Minecraft's types each
        // count different blocks.
        int top = groundTop();
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos at = entry.getKey();
            if (at.m_123341_() == pos.m_123341_() && at.m_123343_() == pos.m_123343_() && !entry.getValue().m_60795_()) {
                top = Math.max(top, at.m_123342_());
            }
        }
        return new BlockPos(pos.m_123341_(), top == Integer.MIN_VALUE ? -64 : top + 1, pos.m_123343_());
    }

    public static boolean m_46741_(BlockPos pos) {
        return Math.abs(pos.m_123341_()) < 30000000 && Math.abs(pos.m_123343_()) < 30000000 && Math.abs(pos.m_123342_()) < 20000000;
    }

    // ---- light and sky

    /** No solid block above the position (the ground counts). */
    public boolean m_45527_(BlockPos pos) {
        if (pos.m_123342_() < groundTop()) {
            return false;
        }
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos at = entry.getKey();
            if (at.m_123341_() == pos.m_123341_() && at.m_123343_() == pos.m_123343_() && at.m_123342_() > pos.m_123342_()
                    && !entry.getValue().m_60795_()) {
                return false;
            }
        }
        return true;
    }

    /** Sky light: 15 under open sky, else 0. Block light: the strongest emitter's level less its distance in blocks. */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            return m_45527_(pos) ? 15 : 0;
        }
        int light = 0;
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            int emission = entry.getValue().m_60791_();
            if (emission > 0) {
                // Light passes through solid blocks here, unlike Minecraft; a block emitting 14
                // that is three blocks away gives 11.
                light = Math.max(light, emission - entry.getKey().m_123333_(pos));
            }
        }
        return light;
    }

    /** How much the sky is darkened: 0 by day, 11 at night. */
    public int m_7445_() {
        // Weather never darkens the sky here, unlike Minecraft, whose darkening also shifts
        // gradually with the sun.
        long time = dayTime % 24000;
        return time >= 13000 && time < 23000 ? 11 : 0;
    }

    public int m_46803_(BlockPos pos) {
        return Math.max(m_45517_(LightLayer.SKY, pos) - m_7445_(), m_45517_(LightLayer.BLOCK, pos));
    }

    public boolean m_46461_() {
        return m_7445_() < 4;
    }

    // ---- time, weather, dimension, biome

    public void m_8615_(long time) {
        dayTime = time;
    }

    public boolean m_46471_() {
        return raining;
    }

    public boolean m_46470_() {
        return thundering;
    }

    /** Sets the weather (the host's form of the weather command). */
    public void setWeather(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    public boolean m_46758_(BlockPos pos) {
        // Unlike Minecraft, the biome's precipitation is not checked.
        return raining && m_45527_(pos);
    }

    public LevelData m_6106_() {
        return new LevelData() {
            @Override
            public long m_6793_() {
                return gameTime;
            }

            @Override
            public long m_6792_() {
                return dayTime;
            }

            @Override
            public boolean m_6534_() {
                return thundering;
            }

            @Override
            public boolean m_6533_() {
                return raining;
            }
        };
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    protected void setDimension(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public Holder<Biome> m_204166_(BlockPos pos) {
        // Every position is in the same plains biome, unlike Minecraft.
        return biome;
    }

    public BiomeManager m_7062_() {
        return new BiomeManager(this::m_204166_);
    }

    public RegistryAccess m_9598_() {
        return RegistryAccess.f_243945_;
    }

    public Difficulty m_46791_() {
        return Difficulty.NORMAL;
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        // Inhabited time is always 0 and moon brightness 1, where Minecraft reads them from the
        // chunk and the moon phase.
        return new DifficultyInstance(m_46791_(), dayTime, 0, 1.0F);
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public DamageSources m_269111_() {
        if (damageSources == null) {
            damageSources = new DamageSources();
        }
        return damageSources;
    }

    // ---- finding entities

    /** No block with collision overlaps the box. */
    public boolean m_45756_(Entity entity, AABB box) {
        // Unlike Minecraft, other entities and the world border are not checked.
        return BlockPos.m_121921_(box).noneMatch(pos -> m_8055_(pos).m_60812_(this, pos)
                .m_83216_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_83299_().stream().anyMatch(box::m_82381_));
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities()) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> !entity.m_5833_());
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, box, entity -> entity != except && filter.test(entity));
    }

    public <T extends LivingEntity> List<T> m_45971_(Class<T> type, TargetingConditions conditions, LivingEntity looker, AABB box) {
        return m_6443_(type, box, entity -> conditions.m_26885_(looker, entity));
    }

    /** The nearest player within the conditions, measured from the position. */
    public Player m_45941_(TargetingConditions conditions, double x, double y, double z) {
        return m_6907_().stream()
                .filter(player -> conditions.test(player, x, y, z))
                .min(Comparator.comparingDouble(player -> player.m_20275_(x, y, z)))
                .orElse(null);
    }

    public Player m_45946_(TargetingConditions conditions, LivingEntity looker) {
        return m_6907_().stream()
                .filter(player -> conditions.m_26885_(looker, player))
                .min(Comparator.comparingDouble(player -> player.m_20280_(looker)))
                .orElse(null);
    }

    // ---- heights, sounds, particles, entity events, explosions

    public int m_5736_() {
        return 63;
    }

    public int m_6924_(Heightmap.Types type, int x, int z) {
        return m_5452_(type, new BlockPos(x, 0, z)).m_123342_();
    }

    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /** Sounds are heard by nobody here. */
    public void m_6263_(Player except, double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source,
                        float volume, float pitch) {
    }

    public void m_5594_(Player except, BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume,
                        float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** Level events (block-break effects...) are seen by nobody here. */
    public void m_46796_(int type, BlockPos pos, int data) {
    }

    /** Particles are drawn by nobody here. */
    public void m_7106_(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** On the server an entity event goes to the clients; the stand-in server has none attached. */
    public void m_7605_(Entity entity, byte id) {
        if (f_46443_) {
            entity.m_7822_(id);
        }
    }

    /** Hurts the living entities within twice the radius, more the nearer (blocks stay whole). */
    public void m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        double reach = radius * 2.0;
        net.minecraft.world.phys.Vec3 center = new net.minecraft.world.phys.Vec3(x, y, z);
        for (LivingEntity entity : m_45976_(LivingEntity.class, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach))) {
            // Distance is measured to the entity's position, with no line-of-sight exposure and no
            // knockback, unlike Minecraft; radius 4 gives reach 8, so an entity 4 away gets impact
            // 0.5 and (0.25 + 0.5) / 2 * 7 * 8 + 1 = 22 damage.
            double impact = 1.0 - Math.sqrt(entity.m_20238_(center)) / reach;
            if (entity != source && impact > 0) {
                entity.m_6469_(m_269111_().m_269093_(source, source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            }
        }
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }
}
