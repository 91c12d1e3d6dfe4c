// Stand-in for Minecraft's Boat: a vehicle that breaks when hurt enough.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    private float damage;

    public Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
    }

    /** Each hit adds ten times its amount; over 40 the boat breaks. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().m_5776_() || m_213877_()) {
            return false;
        }
        damage += amount * 10.0F;
        if (damage > 40.0F) {
            m_146870_();
        }
        return true;
    }
}
