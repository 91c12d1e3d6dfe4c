// Stand-in for Minecraft's Entity: a type, a level, a position, a motion and a life.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements EntityAccess {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private Level f_19853_;
    private final int id = NEXT_ID.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    public int f_19797_;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.f_19853_ = level;
        this.f_19804_ = new net.minecraft.network.syncher.SynchedEntityData(this);
        m_8097_();
        dimensions = EntityDimensions.m_20395_(type.m_20678_(), type.m_20679_());
        eyeHeight = m_6431_(Pose.STANDING, dimensions);
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return f_19853_;
    }

    public void m_284535_(Level level) {
        f_19853_ = level;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return f_19820_;
    }

    public void m_20084_(UUID uuid) {
        f_19820_ = uuid;
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z);
        yRot = yaw;
        xRot = pitch;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yaw) {
        yRot = yaw;
    }

    public void m_146926_(float pitch) {
        xRot = pitch;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    /** One game tick: the base tick, then the entity moves by its motion (living entities move in their travel step). */
    public void m_8119_() {
        // Minecraft's Entity tick only runs the base tick and leaves movement to subclasses; this
        // stub also moves each non-living entity by its motion here.
        m_6075_();
        if (!(this instanceof LivingEntity) && deltaMovement.m_82556_() > 0) {
            m_6478_(MoverType.SELF, deltaMovement);
        }
    }

    public boolean m_213877_() {
        return removed;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public void m_146870_() {
        removed = true;
    }

    public boolean f_19862_;
    public boolean f_146808_;
    public boolean f_146809_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public float f_19789_;
    public int f_19802_;
    private int remainingFireTicks = -1;
    private Component customName;
    private boolean customNameVisible;

    /** Counts the tick, burns (1 damage a second while on fire) and cools down. */
    public void m_6075_() {
        m_5844_();
        f_19797_++;
        if (f_19802_ > 0) {
            f_19802_--;
        }
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0) {
                m_6469_(m_269291_().m_269387_(), 1.0F);
            }
            remainingFireTicks--;
        }
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public net.minecraft.util.RandomSource m_217043_() {
        return m_9236_().f_46441_;
    }

    public DamageSources m_269291_() {
        return m_9236_().m_269111_();
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274446_(m_20182_());
    }

    public float m_20205_() {
        return dimensions.f_20377_;
    }

    public float m_20206_() {
        return dimensions.f_20378_;
    }

    public float m_20192_() {
        return eyeHeight;
    }

    public double m_20188_() {
        return m_20186_() + m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half, m_20185_() + half, m_20186_() + m_20206_(), m_20189_() + half);
    }

    public void m_20343_(double x, double y, double z) {
        m_7678_(x, y, z, m_146908_(), m_146909_());
    }

    public void m_146884_(Vec3 pos) {
        m_20343_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_146867_() {
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x;
        double dy = m_20186_() - y;
        double dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20238_(other.m_20182_());
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public boolean m_19950_(Entity other, double distance) {
        return m_20280_(other) < distance * distance;
    }

    public boolean m_20069_() {
        return m_9236_().m_6425_(m_20183_()).m_205070_(FluidTags.f_13131_);
    }

    public boolean m_20071_() {
        return m_20069_() || m_9236_().m_46758_(m_20183_());
    }

    public int m_20094_() {
        return remainingFireTicks;
    }

    public void m_7311_(int ticks) {
        remainingFireTicks = ticks;
    }

    public void m_20254_(int seconds) {
        if (remainingFireTicks < seconds * 20) {
            remainingFireTicks = seconds * 20;
        }
    }

    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }

    public void m_183634_() {
        f_19789_ = 0.0F;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_7307_(Entity other) {
        return false;
    }

    public Component m_7755_() {
        return customName != null ? customName : m_6095_().m_20676_();
    }

    public Component m_5446_() {
        return m_7755_();
    }

    public void m_6593_(Component name) {
        customName = name;
    }

    public Component m_7770_() {
        return customName;
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public void m_20340_(boolean visible) {
        customNameVisible = visible;
    }

    public boolean m_20151_() {
        return customNameVisible;
    }

    public void m_6074_() {
        m_146870_();
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult m_7111_(Player player, Vec3 at, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack);
        // Minecraft returns null on the client side and gives the dropped item its default pick-up
        // delay before adding it; this stub does neither.
        m_9236_().m_7967_(item);
        return item;
    }

    public CommandSourceStack m_20203_() {
        ServerLevel level = m_9236_() instanceof ServerLevel server ? server : null;
        return new CommandSourceStack(net.minecraft.commands.CommandSource.f_80164_, m_20182_(), level, 0, m_7755_().getString(),
                level == null ? null : level.m_7654_(), this);
    }

    /** Writes the entity with its type id; false if the type has no id. */
    public boolean m_20223_(CompoundTag tag) {
        net.minecraft.resources.ResourceLocation id = EntityType.m_20613_(m_6095_());
        if (id == null || m_213877_()) {
            return false;
        }
        tag.m_128359_("id", id.toString());
        m_20240_(tag);
        return true;
    }

    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("Pos", doubles(m_20185_(), m_20186_(), m_20189_()));
        Vec3 motion = m_20184_();
        tag.m_128365_("Motion", doubles(motion.f_82479_, motion.f_82480_, motion.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.m_128566_(m_146908_()));
        rotation.add(FloatTag.m_128566_(m_146909_()));
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128362_("UUID", m_20148_());
        // The name is written as plain text and read back as a literal, while Minecraft stores it
        // as a JSON component; Minecraft also writes more state here, such as air, on-ground and
        // invulnerable flags, which this stub leaves out.
        if (customName != null) {
            tag.m_128359_("CustomName", customName.getString());
        }
        if (customNameVisible) {
            tag.m_128379_("CustomNameVisible", true);
        }
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        m_20256_(new Vec3(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2)));
        m_146922_(rotation.m_128775_(0));
        m_146926_(rotation.m_128775_(1));
        m_146867_();
        f_19789_ = tag.m_128457_("FallDistance");
        if (tag.m_128441_("Fire")) {
            remainingFireTicks = tag.m_128451_("Fire");
        }
        if (tag.m_128403_("UUID")) {
            f_19820_ = tag.m_128342_("UUID");
        }
        if (tag.m_128441_("CustomName")) {
            customName = Component.m_237113_(tag.m_128461_("CustomName"));
        }
        customNameVisible = tag.m_128471_("CustomNameVisible");
        m_7378_(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double value : values) {
            list.add(DoubleTag.m_128500_(value));
        }
        return list;
    }

    protected void m_7380_(CompoundTag tag) {
    }

    protected void m_7378_(CompoundTag tag) {
    }
    // ---- synced data, size, movement with block collision, riding

    protected final net.minecraft.network.syncher.SynchedEntityData f_19804_;
    protected final net.minecraft.util.RandomSource f_19796_ = net.minecraft.util.RandomSource.m_216327_();
    public boolean f_19812_;
    public boolean f_19864_;
    private boolean onGround;
    private float maxUpStep = 0.6F;
    private float walked;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private boolean swimming;
    private boolean silent;
    private boolean invulnerable;
    private Entity vehicle;
    private final java.util.List<Entity> passengers = new java.util.ArrayList<>();

    protected void m_8097_() {
    }

    public void m_7350_(net.minecraft.network.syncher.EntityDataAccessor<?> key) {
    }

    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20395_(type.m_20678_(), type.m_20679_());
    }

    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    public void m_6210_() {
        dimensions = m_6972_(Pose.STANDING);
        eyeHeight = m_6431_(Pose.STANDING, dimensions);
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public void m_5997_(double x, double y, double z) {
        m_20256_(m_20184_().m_82520_(x, y, z));
        f_19812_ = true;
    }

    public float m_274421_() {
        return maxUpStep;
    }

    public void m_274367_(float height) {
        maxUpStep = height;
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public Vec3 m_20252_(float partialTick) {
        double pitch = Math.toRadians(m_146909_());
        double yaw = Math.toRadians(-m_146908_());
        // The partialTick argument is ignored; Minecraft blends the previous and current rotation
        // by it when it is below 1.
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public net.minecraft.core.Direction m_6350_() {
        return net.minecraft.core.Direction.m_122364_(m_146908_());
    }

    public void m_5618_(float yaw) {
    }

    public void m_5616_(float yaw) {
    }

    public double m_20227_(double scale) {
        return m_20186_() + m_20206_() * scale;
    }

    public int m_146904_() {
        return m_20183_().m_123342_();
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, m_146908_(), m_146909_());
    }

    public void m_20035_(BlockPos pos, float yaw, float pitch) {
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yaw, pitch);
    }

    public void m_142687_(RemovalReason reason) {
        // The reason is dropped; Minecraft keeps it, and it decides things such as whether the
        // removed entity is still saved.
        m_146870_();
    }

    /** Forge: called once when the entity has left its level. */
    public void onRemovedFromWorld() {
    }

    public boolean m_20067_() {
        return silent;
    }

    public void m_20331_(boolean value) {
        invulnerable = value;
    }

    public boolean m_6673_(DamageSource source) {
        // The source is ignored, so an invulnerable entity resists every damage here; Minecraft
        // lets sources that bypass invulnerability and creative players through, and also makes
        // fire-immune entities immune to fire damage.
        return m_213877_() || invulnerable;
    }

    public void m_5844_() {
        m_20282_(m_6069_() && m_20069_() && !m_20159_());
    }

    public void m_20282_(boolean value) {
        swimming = value;
    }

    public boolean m_6069_() {
        return swimming;
    }

    public boolean m_20077_() {
        return m_9236_().m_6425_(m_20183_()).m_205070_(FluidTags.f_13132_);
    }

    public boolean m_6063_() {
        return true;
    }

    public int m_6056_() {
        return 3;
    }

    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * Empty here; Minecraft plays the step sound of the block at this point.
     */
    protected void m_7355_(BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
    }

    public void m_7822_(byte id) {
    }

    /** Only solid entities (boats, shulkers) stop others; the stand-in has none. */
    public boolean m_7337_(Entity other) {
        return false;
    }

    protected void m_7324_(Entity other) {
        other.m_7334_(this);
    }

    /** Pushed a little away from the other entity. */
    public void m_7334_(Entity other) {
        // Only this entity moves, always by 0.05 along the line between them; Minecraft pushes
        // both pushable entities apart.
        double dx = m_20185_() - other.m_20185_();
        double dz = m_20189_() - other.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance >= 0.01) {
            m_5997_(dx / distance * 0.05, 0.0, dz / distance * 0.05);
        }
    }

    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        if (!m_20067_()) {
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
        }
    }

    public net.minecraft.sounds.SoundSource m_5720_() {
        return net.minecraft.sounds.SoundSource.NEUTRAL;
    }

    /**
     * Does nothing here; Minecraft passes the event to the level, where listeners near the entity
     * can react.
     */
    public void m_146852_(net.minecraft.world.level.gameevent.GameEvent event, Entity actor) {
    }

    public net.minecraft.server.MinecraftServer m_20194_() {
        return m_9236_().m_7654_();
    }

    /** Adds the speed along the input, turned by the entity's yaw. */
    public void m_19920_(float speed, Vec3 input) {
        double length = input.m_82556_();
        if (length < 1.0E-7) {
            return;
        }
        Vec3 scaled = (length > 1.0 ? input.m_82541_() : input).m_82490_(speed);
        double sin = Math.sin(Math.toRadians(m_146908_()));
        double cos = Math.cos(Math.toRadians(m_146908_()));
        m_20256_(m_20184_().m_82520_(scaled.f_82479_ * cos - scaled.f_82481_ * sin, scaled.f_82480_,
                scaled.f_82481_ * cos + scaled.f_82479_ * sin));
    }

    /** Moves by the vector, stopped by blocks with collision (y first, then x, then z); lands, takes fall damage, steps; then is inside the blocks it overlaps. */
    public void m_6478_(MoverType type, Vec3 move) {
        // Minecraft's move also steps up ledges as high as the stored step height, collides with
        // solid entities and scales motion by the block's speed factor; this stub does none of
        // these.
        AABB box = m_20191_();
        double dy = clip(box, 1, move.f_82480_);
        box = box.m_82386_(0, dy, 0);
        double dx = clip(box, 0, move.f_82479_);
        box = box.m_82386_(dx, 0, 0);
        double dz = clip(box, 2, move.f_82481_);
        m_6034_(m_20185_() + dx, m_20186_() + dy, m_20189_() + dz);
        f_19862_ = dx != move.f_82479_ || dz != move.f_82481_;
        onGround = move.f_82480_ < 0 && dy != move.f_82480_;
        Vec3 motion = m_20184_();
        m_20334_(dx != move.f_82479_ ? 0 : motion.f_82479_, dy != move.f_82480_ ? 0 : motion.f_82480_, dz != move.f_82481_ ? 0 : motion.f_82481_);
        if (onGround) {
            if (f_19789_ > 0) {
                m_142535_(f_19789_, 1.0F, m_269291_().m_268989_());
            }
            f_19789_ = 0;
            walked += (float) Math.sqrt(dx * dx + dz * dz);
            if (walked > 1.0F) {
                walked = 0;
                BlockPos below = BlockPos.m_274561_(m_20185_(), m_20186_() - 0.2, m_20189_());
                m_7355_(below, m_9236_().m_8055_(below));
            }
        } else if (dy < 0) {
            f_19789_ -= (float) dy;
        }
        for (BlockPos pos : (Iterable<BlockPos>) BlockPos.m_121921_(m_20191_().m_82400_(-1.0E-7))::iterator) {
            net.minecraft.world.level.block.state.BlockState state = m_9236_().m_8055_(pos);
            state.m_60734_().m_7892_(state, m_9236_(), pos.m_7949_(), this);
        }
    }

    /** How far the box may move along the axis (0 x, 1 y, 2 z) before touching a block it doesn't already overlap. */
    private double clip(AABB box, int axis, double distance) {
        if (distance == 0 || m_9236_() == null) {
            return distance;
        }
        AABB swept = box.m_82386_(axis == 0 ? distance : 0, axis == 1 ? distance : 0, axis == 2 ? distance : 0);
        AABB region = new AABB(Math.min(box.f_82288_, swept.f_82288_), Math.min(box.f_82289_, swept.f_82289_), Math.min(box.f_82290_, swept.f_82290_),
                Math.max(box.f_82291_, swept.f_82291_), Math.max(box.f_82292_, swept.f_82292_), Math.max(box.f_82293_, swept.f_82293_));
        for (BlockPos pos : (Iterable<BlockPos>) BlockPos.m_121921_(region.m_82400_(-1.0E-7))::iterator) {
            for (AABB shape : m_9236_().m_8055_(pos).m_60812_(m_9236_(), pos).m_83216_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_83299_()) {
                if (shape.m_82381_(box)) {
                    continue;
                }
                double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
                double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
                double[] shapeMin = {shape.f_82288_, shape.f_82289_, shape.f_82290_};
                double[] shapeMax = {shape.f_82291_, shape.f_82292_, shape.f_82293_};
                boolean across = true;
                for (int other = 0; other < 3; other++) {
                    across &= other == axis || max[other] > shapeMin[other] + 1.0E-7 && min[other] < shapeMax[other] - 1.0E-7;
                }
                if (across && distance > 0 && shapeMin[axis] >= max[axis] - 1.0E-7) {
                    distance = Math.min(distance, shapeMin[axis] - max[axis]);
                } else if (across && distance < 0 && shapeMax[axis] <= min[axis] + 1.0E-7) {
                    distance = Math.max(distance, shapeMax[axis] - min[axis]);
                }
            }
        }
        return distance;
    }

    public java.util.List<Entity> m_20197_() {
        return java.util.List.copyOf(passengers);
    }

    public Entity m_20202_() {
        return vehicle;
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    public boolean m_20363_(Entity passenger) {
        return passengers.contains(passenger);
    }

    public boolean m_7998_(Entity newVehicle, boolean force) {
        if (newVehicle == vehicle || newVehicle == this || !force && (!m_7341_(newVehicle) || !newVehicle.m_7310_(this))) {
            return false;
        }
        m_8127_();
        vehicle = newVehicle;
        newVehicle.passengers.add(this);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    protected boolean m_7341_(Entity newVehicle) {
        return true;
    }

    protected boolean m_7310_(Entity passenger) {
        return passengers.isEmpty();
    }

    /** Puts each passenger on this entity (the host calls it after the level's entities ticked). */
    public void positionPassengers() {
        for (Entity passenger : m_20197_()) {
            m_19956_(passenger, Entity::m_6034_);
        }
    }

    protected void m_19956_(Entity passenger, MoveFunction move) {
        if (m_20363_(passenger)) {
            move.m_20372_(passenger, m_20185_(), m_20186_() + m_20206_() * 0.75, m_20189_());
        }
    }

    public Vec3 m_7688_(LivingEntity passenger) {
        return new Vec3(m_20185_(), m_20191_().f_82292_, m_20189_());
    }

    /** Forge: whether the passenger may still use items and hit. */
    public boolean canRiderInteract() {
        return false;
    }

    /** Forge: whether the passenger is drawn sitting. */
    public boolean shouldRiderSit() {
        return true;
    }

    @FunctionalInterface
    public interface MoveFunction {
        void m_20372_(Entity entity, double x, double y, double z);
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
