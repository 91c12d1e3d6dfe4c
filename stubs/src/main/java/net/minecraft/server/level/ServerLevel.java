// Stand-in for Minecraft's ServerLevel: the server's level, ticked with the server.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final PersistentEntitySectionManager<Entity> f_143244_ = new PersistentEntitySectionManager<>();
    private final DimensionDataStorage dataStorage;
    private final StructureManager f_214997_ = new StructureManager();
    private final ServerChunkCache f_8547_ = new ServerChunkCache();
    private EndDragonFight f_8558_;
    private final java.util.Map<BlockPos, net.minecraft.world.level.BaseSpawner> spawners = new java.util.LinkedHashMap<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.worldPath().resolve("data"));
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ServerPlayer> m_6907_() {
        return (List<ServerPlayer>) super.m_6907_();
    }

    public void m_8793_(BooleanSupplier hasTimeLeft) {
        if (f_8558_ != null) {
            f_8558_.tick();
        }
        tickEntities();
        tickBlocksRandomly();
        spawners.forEach((pos, spawner) -> spawner.m_151311_(this, pos));
    }

    /** Puts a mob spawner of the type at the position (the host's stand-in for a spawner block and its block entity). */
    public void placeSpawner(BlockPos pos, net.minecraft.world.entity.EntityType<?> type) {
        net.minecraft.world.level.BaseSpawner spawner = new net.minecraft.world.level.BaseSpawner() {
            @Override
            public void m_142523_(Level level, BlockPos at, int event) {
            }
        };
        spawner.m_253197_(type, this, f_46441_, pos);
        spawners.put(pos, spawner);
    }

    /** The flat world: grass at y 0, stone down to bedrock at y -64, air above. */
    @Override
    protected BlockState groundAt(BlockPos pos) {
        int y = pos.m_123342_();
        if (y > 0 || y < -64) {
            return Blocks.f_50016_.m_49966_();
        }
        return (y == 0 ? Blocks.f_50440_ : y == -64 ? Blocks.f_50752_ : Blocks.f_50069_).m_49966_();
    }

    @Override
    protected int groundTop() {
        return 0;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    /** Adds the entity (tracked by the entity manager); a removed entity is refused. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_()) {
            return false;
        }
        if (!super.m_7967_(entity)) {
            return false;
        }
        f_143244_.m_157533_(entity);
        return true;
    }

    /**
     * Only the entity's own UUID is checked and its passengers are not added, unlike Minecraft,
     * which checks every passenger's UUID too and adds them along with the entity.
     */
    public boolean m_8860_(Entity entity) {
        if (m_8791_(entity.m_20148_()) != null) {
            return false;
        }
        return m_7967_(entity);
    }

    public Iterable<Entity> m_8583_() {
        return entities();
    }

    public void m_47205_(Entity entity) {
        m_7967_(entity);
        entity.m_20197_().forEach(this::m_47205_);
    }

    /** Sends the particles to the players within 32 blocks; returns how many got them. */
    public <T extends net.minecraft.core.particles.ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx,
                                                                                 double dy, double dz, double speed) {
        // No packet is sent; the players within 32 blocks of the point are only counted, and that
        // count is the return value.
        return (int) m_6907_().stream().filter(player -> player.m_20275_(x, y, z) < 32 * 32).count();
    }

    public Entity m_8791_(java.util.UUID id) {
        for (Entity entity : entities()) {
            if (entity.m_20148_().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    @Override
    protected void onEntityRemoved(Entity entity) {
        f_143244_.removed(entity);
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public StructureManager m_215010_() {
        return f_214997_;
    }

    public ServerChunkCache m_7726_() {
        return f_8547_;
    }

    public EndDragonFight m_8586_() {
        return f_8558_;
    }

    /** Makes this level the End with its dragon fight (the host's way to set up the End). */
    public void makeEnd() {
        setDimension(f_46430_);
        f_8558_ = new EndDragonFight(this, BlockPos.f_121853_);
    }
}
