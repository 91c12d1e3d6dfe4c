/*
 * A harmful mob effect that attaches one attribute modifier when constructed and, whenever the
 * duration is a multiple of 400, deals panic damage scaled by amplifier. The victim's motion is
 * left unchanged by that damage.
 */
package org.bridatro.feralzombie.common.mobeffect;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.bridatro.feralzombie.common.register.FeralDamageTypes;

public class PanicEffect extends MobEffect {
    /**
     * Seed for a name-based UUID, so the modifier gets the same id on every run.
     */
    private static final String EFFECT_UUID = "bro's really panicing is he smh";

    public PanicEffect(MobEffectCategory pCategory, int pColor) {
        super(pCategory, pColor);
        // With MULTIPLY_BASE, the 0.01 amount adds one percent of the attribute's base value to
        // Attributes.f_22279_ before any amplifier scaling.
        this.m_19472_(Attributes.f_22279_, UUID.nameUUIDFromBytes(EFFECT_UUID.getBytes()).toString(), 0.01, AttributeModifier.Operation.MULTIPLY_BASE);
    }

    public boolean m_6584_(int duration, int amplifier) {
        int interval = 400;
        // Durations 800, 400 and 0 give true and 799 gives false, so the damage step fires once
        // per 400 ticks of duration.
        return duration % interval == 0;
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
        // Amplifier 0 gives 1.0 damage, and amplifier 2 gives 3.0.
        float damageAmount = 1F * (amplifier + 1);
        // If feralzombie:panic is absent from the level's damage type registry, the Optional is
        // empty and no damage is dealt.
        entity.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                .m_203636_(FeralDamageTypes.PANIC_DAMAGE)
                .ifPresent(holder -> {
                    DamageSource source = new DamageSource(holder, entity);
                    // Keep the entity's motion so the damage causes no knockback
                    Vec3 velocity = entity.m_20184_();
                    entity.m_6469_(source, damageAmount);
                    entity.m_20256_(velocity);
                    entity.f_19864_ = true;
                });
    }
}
