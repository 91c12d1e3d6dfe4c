/*
 * Integrates with the tacz mod's bullet resistance attribute: registerAttributes adds it to all
 * four of this mod's zombie types during attribute modification, and applyResistances later
 * applies a per-type value from FeralConfig to a given entity. applyResistances has an effect only
 * once the attribute was added, which ModAttributeEvents does only when tacz is loaded.
 */
package org.bridatro.feralzombie.compat;

import com.tacz.guns.init.ModAttributes;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;

import org.bridatro.feralzombie.FeralConfig;
import org.bridatro.feralzombie.common.entity.DroneZombieEntity;
import org.bridatro.feralzombie.common.entity.FeralZombieEntity;
import org.bridatro.feralzombie.common.entity.SpitterZombieEntity;
import org.bridatro.feralzombie.common.entity.WarriorZombieEntity;
import org.bridatro.feralzombie.common.register.FeralEntities;

public class TaczCompat {

    public static void registerAttributes(EntityAttributeModificationEvent event) {
        event.add(FeralEntities.FERAL_ZOMBIE.get(), ModAttributes.BULLET_RESISTANCE.get());
        event.add(FeralEntities.DRONE_ZOMBIE.get(), ModAttributes.BULLET_RESISTANCE.get());
        event.add(FeralEntities.WARRIOR_ZOMBIE.get(), ModAttributes.BULLET_RESISTANCE.get());
        event.add(FeralEntities.SPITTER_ZOMBIE.get(), ModAttributes.BULLET_RESISTANCE.get());
    }

    public static void applyResistances(LivingEntity entity) {
        // Entities whose attribute map lacks the attribute, as when registration never ran, are
        // left unchanged; in the else-if chain only the first matching type's FeralConfig value is
        // applied through m_22100_, and an entity matching none of the four keeps its current
        // value.
        if (entity.m_21204_().m_22171_(ModAttributes.BULLET_RESISTANCE.get())) {
            if (entity instanceof WarriorZombieEntity) {
                entity.m_21051_(ModAttributes.BULLET_RESISTANCE.get()).m_22100_(FeralConfig.warriorBulletMultiplier());
            }
            else if (entity instanceof DroneZombieEntity) {
                entity.m_21051_(ModAttributes.BULLET_RESISTANCE.get()).m_22100_(FeralConfig.droneBulletMultiplier());
            }
            else if (entity instanceof FeralZombieEntity) {
                entity.m_21051_(ModAttributes.BULLET_RESISTANCE.get()).m_22100_(FeralConfig.feralBulletMultiplier());
            }
            else if (entity instanceof SpitterZombieEntity) {
                entity.m_21051_(ModAttributes.BULLET_RESISTANCE.get()).m_22100_(FeralConfig.spitterBulletMultiplier());
            }
        }
    }

}
