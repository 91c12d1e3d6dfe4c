// Stand-in for Minecraft's Mob: a living entity with goals, a target, navigation, equipment drop chances and a leash.
package net.minecraft.world.entity;


import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.core.BlockPos;

public abstract class Mob extends LivingEntity {
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};

    protected int f_21364_;
    protected LookControl f_21365_;
    protected PathNavigation f_21344_;
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    private LivingEntity f_21362_;
    protected final float[] f_21347_ = {0.085F, 0.085F};
    protected final float[] f_21348_ = {0.085F, 0.085F, 0.085F, 0.085F};
    private boolean f_21353_;
    private boolean noAi;
    private Entity f_21356_;
    private float xxa;
    private float yya;

    protected net.minecraft.world.entity.ai.control.MoveControl f_21342_;
    protected final net.minecraft.world.entity.ai.control.JumpControl f_21343_;
    private final java.util.Map<net.minecraft.world.level.pathfinder.BlockPathTypes, Float> pathfindingMalus = new java.util.EnumMap<>(
            net.minecraft.world.level.pathfinder.BlockPathTypes.class);
    private boolean aggressive;
    public int f_21363_;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        f_21342_ = new net.minecraft.world.entity.ai.control.MoveControl(this);
        f_21343_ = new net.minecraft.world.entity.ai.control.JumpControl(this);
        f_21365_ = new LookControl(this);
        f_21344_ = m_6037_(level);
        if (level != null && !level.m_5776_()) {
            m_8099_();
        }
    }

    protected void m_8099_() {
    }

    public net.minecraft.world.entity.ai.control.MoveControl m_21566_() {
        return f_21342_;
    }

    public net.minecraft.world.entity.ai.control.JumpControl m_21569_() {
        return f_21343_;
    }

    public float m_21439_(net.minecraft.world.level.pathfinder.BlockPathTypes type) {
        return pathfindingMalus.getOrDefault(type, type.m_77124_());
    }

    public void m_21441_(net.minecraft.world.level.pathfinder.BlockPathTypes type, float malus) {
        pathfindingMalus.put(type, malus);
    }

    public void m_21561_(boolean value) {
        aggressive = value;
    }

    public LivingEntity m_6688_() {
        return null;
    }

    protected net.minecraft.sounds.SoundEvent m_7515_() {
        return null;
    }

    public int m_8100_() {
        return 80;
    }

    public void m_8032_() {
        net.minecraft.sounds.SoundEvent sound = m_7515_();
        if (sound != null) {
            m_5496_(sound, m_6121_(), m_6100_());
        }
    }

    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    public LivingEntity m_5448_() {
        return f_21362_;
    }

    public void m_6710_(LivingEntity target) {
        f_21362_ = target;
    }

    public PathNavigation m_21573_() {
        return f_21344_;
    }

    public LookControl m_21563_() {
        return f_21365_;
    }

    public boolean m_21525_() {
        return noAi;
    }

    public void m_21557_(boolean value) {
        noAi = value;
    }

    public void m_21570_(float value) {
        xxa = value;
    }

    public void m_21567_(float value) {
        yya = value;
    }

    public void m_6863_(boolean baby) {
    }

    public void m_21530_() {
        f_21353_ = true;
    }

    // ---- leash and interaction

    public boolean m_21523_() {
        return f_21356_ != null;
    }

    public Entity m_21524_() {
        return f_21356_;
    }

    /**
     * This stub ignores the broadcast flag, while Minecraft sends the leash link to clients when
     * it is set on the server.
     */
    public void m_21463_(Entity holder, boolean broadcast) {
        f_21356_ = holder;
    }

    public void m_21455_(boolean broadcast, boolean dropLead) {
        if (f_21356_ != null) {
            f_21356_ = null;
            if (dropLead && !m_9236_().m_5776_()) {
                m_19983_(new ItemStack(Items.f_42655_));
            }
        }
    }

    public boolean m_6573_(Player player) {
        return !m_21523_() && !(this instanceof net.minecraft.world.entity.monster.Enemy);
    }

    @Override
    public final InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!m_6084_()) {
            return InteractionResult.PASS;
        }
        if (m_21524_() == player) {
            m_21455_(true, !player.m_7500_());
            return InteractionResult.m_19078_(m_9236_().m_5776_());
        }
        // Minecraft's matching step also handles name tags and spawn eggs; this stub's m_21500_
        // handles only leads.
        InteractionResult result = m_21500_(player, hand);
        if (result.m_19077_()) {
            return result;
        }
        return m_6071_(player, hand);
    }

    private InteractionResult m_21500_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_150930_(Items.f_42655_) && m_6573_(player)) {
            m_21463_(player, true);
            stack.m_41774_(1);
            return InteractionResult.m_19078_(m_9236_().m_5776_());
        }
        return InteractionResult.PASS;
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ---- spawning

    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        // Vanilla gives random armour only on high regional difficulty; the stand-in's difficulty never reaches it.
    }

    public boolean m_6914_(LevelReader level) {
        return BlockPos.m_121921_(m_20191_().m_82400_(-1.0E-4)).noneMatch(pos -> level.m_8055_(pos).m_60815_());
    }

    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data,
                                  CompoundTag tag) {
        // Minecraft also adds a random follow-range bonus and may make the mob left-handed here;
        // this stub returns the data unchanged.
        return data;
    }

    /** Replaces this mob with a new one of the type, at its place, keeping its name, and its equipment if asked. */
    public <T extends Mob> T m_21406_(EntityType<T> type, boolean transferInventory) {
        if (m_213877_()) {
            return null;
        }
        T mob = type.m_20615_(m_9236_());
        if (mob == null) {
            return null;
        }
        mob.m_20084_(java.util.UUID.randomUUID());
        mob.m_6034_(m_20185_(), m_20186_(), m_20189_());
        mob.m_6863_(m_6162_());
        mob.m_21557_(m_21525_());
        if (m_8077_()) {
            mob.m_6593_(m_7770_());
            mob.m_20340_(m_20151_());
        }
        // Unlike Minecraft, this stub does not copy drop chances, rotation or persistence to the
        // new mob.
        if (transferInventory) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                mob.m_8061_(slot, m_6844_(slot).m_41777_());
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
        m_9236_().m_7967_(mob);
        m_146870_();
        return mob;
    }

    // ---- ticking

    /** Now and then (the longer since the last, the likelier) the mob makes its ambient sound. */
    @Override
    public void m_6075_() {
        super.m_6075_();
        if (m_6084_() && m_217043_().m_188503_(1000) < f_21363_++) {
            f_21363_ = -m_8100_();
            m_8032_();
        }
    }

    protected boolean m_21527_() {
        if (m_9236_().m_46461_() && !m_9236_().m_5776_()) {
            BlockPos eyes = BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_());
            // Minecraft adds a random roll weighted by light level, so sunlight burns the mob only
            // on some ticks; this stub's test has no chance in it.
            return m_9236_().m_46803_(eyes) > 7 && !m_20071_() && !f_146808_ && !f_146809_ && m_9236_().m_45527_(eyes);
        }
        return false;
    }

    @Override
    protected void m_6140_() {
        if (noAi) {
            return;
        }
        // Minecraft runs full goal-selector updates only every other tick and ticks just the
        // running goals in between; this stub does full updates every tick.
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
        f_21343_.m_8124_();
    }

    protected void m_8024_() {
    }

    public boolean m_217066_(LivingEntity target) {
        return m_20280_(target) <= m_142593_(target);
    }

    public double m_142593_(LivingEntity target) {
        return m_20205_() * 2.0 * m_20205_() * 2.0 + target.m_20205_();
    }

    /** Hits the target for the attack damage attribute, with the attack knockback. */
    public boolean m_7327_(Entity target) {
        float damage = (float) m_21133_(Attributes.f_22281_);
        double knockback = m_21204_().m_22171_(Attributes.f_22282_) ? m_21133_(Attributes.f_22282_) : 0;
        // Unlike Minecraft, this stub adds no enchantment damage and no fire aspect, and the
        // attacker is not slowed after dealing knockback.
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hurt) {
            if (knockback > 0 && target instanceof LivingEntity living) {
                double angle = Math.toRadians(m_146908_());
                living.m_147240_(knockback * 0.5, Math.sin(angle), -Math.cos(angle));
            }
            m_21335_(target);
        }
        return hurt;
    }

    // ---- equipment drops and saving

    public void m_21409_(EquipmentSlot slot, float chance) {
        if (slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND) {
            f_21347_[slot == EquipmentSlot.MAINHAND ? 0 : 1] = chance;
        } else {
            f_21348_[armorIndex(slot)] = chance;
        }
    }

    protected float m_21519_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND ? f_21347_[slot == EquipmentSlot.MAINHAND ? 0 : 1]
                : f_21348_[armorIndex(slot)];
    }

    private static int armorIndex(EquipmentSlot slot) {
        return java.util.Arrays.asList(ARMOR).indexOf(slot);
    }

    /** Each equipped item drops with its slot's chance (over 1: always). */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = m_21519_(slot);
            // Minecraft also skips items with the curse of vanishing, lets looting raise the
            // chance and damages drops that are not guaranteed; this stub does none of these.
            if (!stack.m_41619_() && (chance > 1.0F || recentlyHit && m_9236_().f_46441_.m_188501_() < chance)) {
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("ArmorItems", items(ARMOR));
        tag.m_128365_("HandItems", items(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND));
        tag.m_128365_("ArmorDropChances", floats(f_21348_));
        tag.m_128365_("HandDropChances", floats(f_21347_));
        tag.m_128379_("PersistenceRequired", f_21353_);
        if (noAi) {
            tag.m_128379_("NoAI", true);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        readItems(tag.m_128437_("ArmorItems", 10), ARMOR);
        readItems(tag.m_128437_("HandItems", 10), EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND);
        ListTag armorChances = tag.m_128437_("ArmorDropChances", 5);
        for (int i = 0; i < armorChances.size() && i < f_21348_.length; i++) {
            f_21348_[i] = armorChances.m_128775_(i);
        }
        ListTag handChances = tag.m_128437_("HandDropChances", 5);
        for (int i = 0; i < handChances.size() && i < f_21347_.length; i++) {
            f_21347_[i] = handChances.m_128775_(i);
        }
        f_21353_ = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
    }

    private ListTag items(EquipmentSlot... slots) {
        ListTag list = new ListTag();
        for (EquipmentSlot slot : slots) {
            ItemStack stack = m_6844_(slot);
            list.add(stack.m_41619_() ? new CompoundTag() : stack.m_41739_(new CompoundTag()));
        }
        return list;
    }

    private void readItems(ListTag list, EquipmentSlot... slots) {
        for (int i = 0; i < list.size() && i < slots.length; i++) {
            CompoundTag entry = list.m_128728_(i);
            m_8061_(slots[i], entry.m_128456_() ? ItemStack.f_41583_ : ItemStack.m_41712_(entry));
        }
    }

    private static ListTag floats(float[] values) {
        ListTag list = new ListTag();
        for (float value : values) {
            list.add(FloatTag.m_128566_(value));
        }
        return list;
    }
}
