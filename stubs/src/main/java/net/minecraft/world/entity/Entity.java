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

    /** One game tick: the base tick, then the entity moves by its motion. */
    public void m_8119_() {
        m_6075_();
        if (deltaMovement.m_82556_() > 0) {
            position = position.m_82549_(deltaMovement);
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
        return m_6095_().m_20678_();
    }

    public float m_20206_() {
        return m_6095_().m_20679_();
    }

    public float m_20192_() {
        return m_20206_() * 0.85F;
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

    public void m_20095_() {
        remainingFireTicks = 0;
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

    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack);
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
}
