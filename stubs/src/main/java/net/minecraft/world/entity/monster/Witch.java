// Stand-in for Minecraft's Witch: a raider that targets players.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.Level;

public class Witch extends Raider {
    public Witch(EntityType<? extends Witch> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_34155_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 26.0).m_22268_(Attributes.f_22279_, 0.25);
    }

    /**
     * Only target goals are added, with no movement or ranged-attack goals, unlike Minecraft's
     * Witch, which also heals raiders.
     */
    @Override
    protected void m_8099_() {
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
}
