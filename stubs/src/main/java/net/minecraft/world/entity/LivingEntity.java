// Stand-in for Minecraft's LivingEntity: health, equipment and eating.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health = 20.0F;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new net.minecraft.world.entity.ai.attributes.AttributeMap(
                net.minecraft.world.entity.ai.attributes.DefaultAttributes.m_22297_(type));
        health = m_21233_();
    }

    /** The brain, made on first use from {@link #m_5490_()}. */
    private net.minecraft.world.entity.ai.Brain<?> brain;

    public net.minecraft.world.entity.ai.Brain<?> m_6274_() {
        if (brain == null) {
            brain = makeBrain();
        }
        return brain;
    }

    /** What kind of brain this entity has; brain-driven mobs override it. */
    protected net.minecraft.world.entity.ai.Brain.Provider<?> m_5490_() {
        return net.minecraft.world.entity.ai.Brain.provider(java.util.List.of(), java.util.List.of());
    }

    protected net.minecraft.world.entity.ai.Brain<?> makeBrain() {
        return m_5490_().makeBrain();
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float value) {
        // Minecraft clamps health to between 0 and the maximum here; this stub stores any value,
        // so damage, healing or loading can leave health below 0 or above m_21233_().
        health = value;
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && !m_21224_();
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    /** Eats the food stack: one item is used up. */
    public ItemStack m_5584_(Level level, ItemStack stack) {
        // Minecraft also plays the eating sound, applies the food's effects and keeps the stack
        // whole for a creative player; this stub only removes one item.
        stack.m_41774_(1);
        return stack;
    }

    // ---- attributes, effects, damage and death, the AI step

    private final net.minecraft.world.entity.ai.attributes.AttributeMap attributes;
    private final Map<net.minecraft.world.effect.MobEffect, net.minecraft.world.effect.MobEffectInstance> activeEffects = new java.util.LinkedHashMap<>();
    private LivingEntity f_20949_;
    private int f_20950_;
    private LivingEntity f_20952_;
    protected int f_20889_;
    protected boolean f_20890_;
    public int f_20919_;
    public int f_20916_;
    public boolean f_20911_;
    public net.minecraft.world.InteractionHand f_20912_;
    private float speed;
    public float f_20883_;
    private net.minecraft.world.damagesource.DamageSource lastDamageSource;

    public float m_6080_() {
        return m_146908_();
    }

    public net.minecraft.world.damagesource.DamageSource m_21225_() {
        // Minecraft keeps the last damage source for 40 game ticks; this stub returns it only
        // while the hurt timer, set to 10, is above zero.
        return f_20916_ > 0 ? lastDamageSource : null;
    }

    /** No block with collision on the straight line between the two entities' eyes. */
    public boolean m_142582_(Entity other) {
        // Minecraft ray-traces and answers false beyond 128 blocks; this stub has no distance
        // limit and tests only points 0.25 apart, so it can miss a block corner between two
        // samples.
        if (other.m_9236_() != m_9236_()) {
            return false;
        }
        net.minecraft.world.phys.Vec3 from = m_146892_();
        net.minecraft.world.phys.Vec3 to = other.m_146892_();
        double length = to.m_82554_(from);
        for (double d = 0; d < length; d += 0.25) {
            net.minecraft.world.phys.Vec3 at = from.m_82549_(to.m_82546_(from).m_82490_(d / length));
            net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.m_274446_(at);
            if (m_9236_().m_8055_(pos).m_60815_()) {
                return false;
            }
        }
        return true;
    }

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_21183_() {
        return net.minecraft.world.entity.ai.attributes.AttributeSupplier.m_22244_()
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_)
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22278_)
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_)
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22284_)
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22285_);
    }

    public net.minecraft.world.entity.ai.attributes.AttributeMap m_21204_() {
        return attributes;
    }

    public net.minecraft.world.entity.ai.attributes.AttributeInstance m_21051_(net.minecraft.world.entity.ai.attributes.Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(net.minecraft.world.entity.ai.attributes.Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    public float m_21233_() {
        return (float) attributes.m_22181_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_);
    }

    public void m_5634_(float amount) {
        if (m_21223_() > 0.0F) {
            m_21153_(Math.min(m_21233_(), m_21223_() + amount));
        }
    }

    public boolean m_7292_(net.minecraft.world.effect.MobEffectInstance effect) {
        return m_147207_(effect, null);
    }

    public boolean m_147207_(net.minecraft.world.effect.MobEffectInstance effect, Entity source) {
        net.minecraft.world.effect.MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old == null) {
            activeEffects.put(effect.m_19544_(), effect);
            effect.m_19544_().m_6385_(this, attributes, effect.m_19564_());
            return true;
        }
        if (old.m_19558_(effect)) {
            old.m_19544_().m_6386_(this, attributes, old.m_19564_());
            old.m_19544_().m_6385_(this, attributes, old.m_19564_());
            return true;
        }
        return false;
    }

    public boolean m_21023_(net.minecraft.world.effect.MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public net.minecraft.world.effect.MobEffectInstance m_21124_(net.minecraft.world.effect.MobEffect effect) {
        return activeEffects.get(effect);
    }

    public java.util.Collection<net.minecraft.world.effect.MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public boolean m_21195_(net.minecraft.world.effect.MobEffect effect) {
        net.minecraft.world.effect.MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) {
            effect.m_6386_(this, attributes, removed.m_19564_());
        }
        return removed != null;
    }

    protected void m_21217_() {
        for (net.minecraft.world.effect.MobEffectInstance effect : java.util.List.copyOf(activeEffects.values())) {
            if (!effect.m_19552_(this, () -> { })) {
                m_21195_(effect.m_19544_());
            }
        }
    }

    public LivingEntity m_21188_() {
        return f_20949_;
    }

    public int m_21213_() {
        return f_20950_;
    }

    public void m_6703_(LivingEntity attacker) {
        f_20949_ = attacker;
        f_20950_ = f_19797_;
    }

    public void m_21335_(Entity target) {
        f_20952_ = target instanceof LivingEntity living ? living : null;
    }

    /** Takes the damage unless dead or just hurt; the attacker is remembered and 0 health means death. */
    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        // During the invulnerability window, Minecraft still lets a stronger hit through and deals
        // the difference over the last hit; this stub refuses every hit while f_19802_ is over 10.
        if (m_6673_(source) || m_213877_() || m_21224_() || f_19802_ > 10 || amount <= 0) {
            return false;
        }
        f_19802_ = 20;
        f_20916_ = 10;
        lastDamageSource = source;
        if (source.m_7639_() instanceof LivingEntity attacker) {
            m_6703_(attacker);
            if (attacker instanceof net.minecraft.world.entity.player.Player) {
                f_20889_ = 100;
            }
        }
        m_6475_(source, amount);
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    protected void m_6475_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        // Unlike Minecraft, this stub applies no armour, absorption or resistance, so the full
        // amount comes off health.
        m_21153_(m_21223_() - amount);
    }

    public void m_6667_(net.minecraft.world.damagesource.DamageSource source) {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingDeathEvent(this, source))) {
            return;
        }
        if (m_213877_() || f_20890_) {
            return;
        }
        f_20890_ = true;
        if (!m_9236_().m_5776_()) {
            m_6668_(source);
        }
    }

    protected void m_6668_(net.minecraft.world.damagesource.DamageSource source) {
        // Looting is fixed at 0 here, and no loot table or experience drops, unlike Minecraft.
        m_7472_(source, 0, f_20889_ > 0);
        m_5907_();
    }

    protected void m_7472_(net.minecraft.world.damagesource.DamageSource source, int looting, boolean recentlyHit) {
    }

    protected void m_5907_() {
    }

    @Override
    public void m_6074_() {
        m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE);
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        m_21217_();
        if (f_20916_ > 0) {
            f_20916_--;
        }
        if (f_20889_ > 0) {
            f_20889_--;
        }
        if (m_21224_() && !m_213877_()) {
            m_6153_();
        }
    }

    protected void m_6153_() {
        if (++f_20919_ >= 20) {
            m_146870_();
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_213877_()) {
            m_8107_();
        }
    }

    public void m_8107_() {
        if (!m_9236_().m_5776_() && !m_6107_()) {
            m_6140_();
        }
        if (f_20899_ && m_20096_()) {
            m_6135_();
        }
        // Minecraft moves the entity with its sideways, vertical and forward inputs and has a
        // cooldown between jumps; this stub passes only f_20902_ and has no cooldown.
        m_7023_(new net.minecraft.world.phys.Vec3(0.0, 0.0, f_20902_));
    }

    // ---- movement: jumping and the travel step (gravity, drag, moving with block collision)

    public boolean f_20899_;
    public float f_20902_;

    public void m_6862_(boolean value) {
        f_20899_ = value;
    }

    public void m_21564_(float value) {
        f_20902_ = value;
    }

    protected void m_6135_() {
        m_20256_(m_20184_().m_82520_(0.0, 0.42 - m_20184_().f_82480_, 0.0));
        f_19812_ = true;
    }

    /** Moves by the motion, then gravity pulls and drag slows it (more on the ground and in water). */
    public void m_7023_(net.minecraft.world.phys.Vec3 input) {
        if (m_20159_()) {
            return;
        }
        m_19920_(m_20096_() ? m_6113_() * 0.2F : 0.02F, input);
        m_6478_(MoverType.SELF, m_20184_());
        net.minecraft.world.phys.Vec3 motion = m_20184_();
        if (m_20069_()) {
            m_20334_(motion.f_82479_ * 0.8, motion.f_82480_ * 0.8 - 0.02, motion.f_82481_ * 0.8);
        } else {
            double friction = m_20096_() ? 0.546 : 0.91;
            m_20334_(motion.f_82479_ * friction, (motion.f_82480_ - 0.08) * 0.98, motion.f_82481_ * friction);
        }
    }

    /** Falls over three blocks hurt, one point a block. */
    @Override
    public boolean m_142535_(float distance, float multiplier, net.minecraft.world.damagesource.DamageSource source) {
        // Minecraft also takes one block off the distance for each level of jump boost; this stub
        // ignores effects.
        int damage = (int) Math.ceil((distance - 3.0F) * multiplier);
        return damage > 0 && m_6469_(source, damage);
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    public boolean m_6147_() {
        return m_9236_().m_8055_(m_20183_()).m_204336_(net.minecraft.tags.BlockTags.f_13082_);
    }

    public boolean m_21515_() {
        return !m_9236_().m_5776_();
    }

    public boolean m_6109_() {
        return m_21515_();
    }

    public float m_6121_() {
        return 1.0F;
    }

    public float m_6100_() {
        return (m_217043_().m_188501_() - m_217043_().m_188501_()) * 0.2F + (m_6162_() ? 1.5F : 1.0F);
    }

    @Override
    public void m_5618_(float yaw) {
        f_20883_ = yaw;
    }

    public Iterable<ItemStack> m_6168_() {
        return java.util.List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD));
    }

    public void m_21190_(net.minecraft.world.InteractionHand hand) {
    }

    /** Forge: whether the entity can drown in its fluid. */
    public boolean canDrownInFluidType() {
        return true;
    }

    protected boolean m_6107_() {
        return m_21224_();
    }

    protected void m_6140_() {
    }

    public net.minecraft.world.item.ItemStack m_21120_(net.minecraft.world.InteractionHand hand) {
        return m_6844_(hand == net.minecraft.world.InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(net.minecraft.world.InteractionHand hand, net.minecraft.world.item.ItemStack stack) {
        m_8061_(hand == net.minecraft.world.InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void m_6674_(net.minecraft.world.InteractionHand hand) {
        m_21011_(hand, false);
    }

    public void m_21011_(net.minecraft.world.InteractionHand hand, boolean updateSelf) {
        f_20911_ = true;
        f_20912_ = hand;
    }

    public boolean m_6162_() {
        return false;
    }

    public boolean m_7327_(Entity target) {
        m_21335_(target);
        return false;
    }

    public boolean m_142066_() {
        return !m_5833_() && m_6084_();
    }

    public boolean m_6779_(LivingEntity target) {
        // Minecraft refuses players as targets on peaceful difficulty; this stub has no difficulty
        // check.
        return target.m_142066_();
    }

    public float m_6113_() {
        return speed;
    }

    public void m_7910_(float value) {
        speed = value;
    }

    /** Pushes the entity away from (x, z) by the strength, less its knockback resistance. */
    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0 - m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22278_);
        if (strength > 0) {
            net.minecraft.world.phys.Vec3 push = new net.minecraft.world.phys.Vec3(x, 0, z).m_82541_().m_82490_(strength);
            net.minecraft.world.phys.Vec3 motion = m_20184_();
            // Minecraft lifts an entity that is on the ground by up to 0.4 and keeps the vertical
            // motion of one in the air; this stub always sets vertical motion to 0.
            m_20256_(new net.minecraft.world.phys.Vec3(motion.f_82479_ / 2 - push.f_82479_, 0, motion.f_82481_ / 2 - push.f_82481_));
        }
    }

    @Override
    protected void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
        tag.m_128344_("HurtTime", (byte) f_20916_);
        tag.m_128405_("DeathTime", f_20919_);
        net.minecraft.nbt.ListTag effects = new net.minecraft.nbt.ListTag();
        for (net.minecraft.world.effect.MobEffectInstance effect : activeEffects.values()) {
            net.minecraft.nbt.CompoundTag entry = new net.minecraft.nbt.CompoundTag();
            entry.m_128359_("Id", String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_256974_.m_7981_(effect.m_19544_())));
            entry.m_128405_("Amplifier", effect.m_19564_());
            entry.m_128405_("Duration", effect.m_19557_());
            entry.m_128379_("Ambient", effect.m_19571_());
            entry.m_128379_("ShowParticles", effect.m_19572_());
            effects.add(entry);
        }
        tag.m_128365_("ActiveEffects", effects);
        tag.m_128365_("Attributes", attributes.m_22180_());
        tag.m_128365_("Brain", m_6274_().saveMemories());
    }

    @Override
    protected void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        attributes.m_22168_(tag.m_128437_("Attributes", 10));
        if (tag.m_128425_("Health", 99)) {
            m_21153_(tag.m_128457_("Health"));
        }
        f_20916_ = tag.m_128445_("HurtTime");
        f_20919_ = tag.m_128451_("DeathTime");
        net.minecraft.nbt.ListTag effects = tag.m_128437_("ActiveEffects", 10);
        for (int i = 0; i < effects.size(); i++) {
            net.minecraft.nbt.CompoundTag entry = effects.m_128728_(i);
            net.minecraft.world.effect.MobEffect effect = net.minecraft.core.registries.BuiltInRegistries.f_256974_.m_7745_(
                    net.minecraft.resources.ResourceLocation.m_135820_(entry.m_128461_("Id")));
            if (effect != null) {
                m_7292_(new net.minecraft.world.effect.MobEffectInstance(effect, entry.m_128451_("Duration"), entry.m_128451_("Amplifier"),
                        entry.m_128471_("Ambient"), entry.m_128471_("ShowParticles")));
            }
        }
        if (tag.m_128425_("Brain", 10)) {
            m_6274_().loadMemories(tag.m_128469_("Brain"));
        }
    }
}
