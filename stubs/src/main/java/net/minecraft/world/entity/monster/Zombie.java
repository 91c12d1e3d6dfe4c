// Stand-in for Minecraft's Zombie: attacks players in melee, fights back with its kind, burns in sunlight.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_34328_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22277_, 35.0).m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22281_, 3.0).m_22268_(Attributes.f_22284_, 2.0).m_22266_(Attributes.f_22287_);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        // No villager, iron golem or turtle targets are added here, unlike Minecraft's Zombie.
        f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    private boolean canBreakDoors;

    @Override
    public net.minecraft.world.entity.MobType m_6336_() {
        return net.minecraft.world.entity.MobType.f_21641_;
    }

    public boolean m_34330_() {
        return canBreakDoors;
    }

    /**
     * Only the flag is stored; Minecraft's setter also adds or removes the door-breaking goal.
     */
    public void m_34336_(boolean value) {
        canBreakDoors = value && m_7586_();
    }

    protected boolean m_7586_() {
        return true;
    }

    public boolean m_7593_() {
        return true;
    }

    protected void m_7572_() {
        m_21051_(Attributes.f_22287_).m_22100_(m_217043_().m_188500_() * 0.1);
    }

    @Override
    public net.minecraft.world.entity.SpawnGroupData m_6518_(net.minecraft.world.level.ServerLevelAccessor level,
            net.minecraft.world.DifficultyInstance difficulty, net.minecraft.world.entity.MobSpawnType reason,
            net.minecraft.world.entity.SpawnGroupData data, CompoundTag tag) {
        // Skips the baby chance, equipment and door-breaking setup that Minecraft's spawn code
        // does.
        data = super.m_6518_(level, difficulty, reason, data, tag);
        m_34339_(difficulty.m_19057_());
        return data;
    }

    /** Spawn bonuses: knockback resistance, and more follow range by chance and difficulty. */
    protected void m_34339_(float difficulty) {
        // Only knockback resistance is added and the difficulty argument goes unused; Minecraft's
        // version also raises follow range.
        m_7572_();
        m_21051_(Attributes.f_22278_).m_22125_(new net.minecraft.world.entity.ai.attributes.AttributeModifier("Random spawn bonus",
                m_217043_().m_188500_() * 0.05, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION));
    }

    @Override
    public boolean m_6162_() {
        return baby;
    }

    @Override
    public void m_6863_(boolean value) {
        baby = value;
    }

    /** In sunlight a zombie burns, unless a helmet takes the wear. */
    @Override
    public void m_8107_() {
        if (m_6084_() && m_21527_()) {
            ItemStack helmet = m_6844_(EquipmentSlot.HEAD);
            if (helmet.m_41619_()) {
                m_20254_(8);
            } else if (helmet.m_41763_()) {
                helmet.m_41721_(helmet.m_41773_() + m_9236_().f_46441_.m_188503_(2));
                if (helmet.m_41773_() >= helmet.m_41776_()) {
                    m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
                }
            }
        }
        super.m_8107_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("IsBaby", baby);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        baby = tag.m_128471_("IsBaby");
    }
}
