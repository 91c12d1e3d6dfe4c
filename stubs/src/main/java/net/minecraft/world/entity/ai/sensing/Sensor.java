// Stand-in for Minecraft's Sensor: scans the world every few ticks and writes what it finds into its owner's brain.
package net.minecraft.world.entity.ai.sensing;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;

public abstract class Sensor<E extends LivingEntity> {
    /** Range within which a sensor notices entities. */
    public static final double TARGETING_RANGE = 16.0D;

    private final int scanRate;
    private long timeToTick;

    public Sensor(int scanRate) {
        this.scanRate = scanRate;
        this.timeToTick = 1;
    }

    public Sensor() {
        this(20);
    }

    /** One brain tick: scans when the scan rate has come round (the first tick scans at once). */
    public void m_26806_(ServerLevel level, E entity) {
        if (--timeToTick <= 0L) {
            timeToTick = scanRate;
            m_5578_(level, entity);
        }
    }

    protected abstract void m_5578_(ServerLevel level, E entity);

    /** The memories this sensor writes. */
    public abstract Set<MemoryModuleType<?>> m_7163_();

    /** The entity can notice the target: alive, in range, in the same level, and seen (the current attack target needs no sight). */
    public static boolean m_26803_(LivingEntity entity, LivingEntity target) {
        return isTargetable(entity, target, false);
    }

    /** As {@link #m_26803_} and the target may be attacked: not a creative player, and the entity is allowed to attack it. */
    public static boolean m_148312_(LivingEntity attacker, LivingEntity target) {
        return isTargetable(attacker, target, true);
    }

    private static boolean isTargetable(LivingEntity entity, LivingEntity target, boolean attack) {
        if (target == null || target == entity || !target.m_6084_() || target.m_9236_() != entity.m_9236_()) {
            return false;
        }
        if (entity.m_20280_(target) > TARGETING_RANGE * TARGETING_RANGE) {
            return false;
        }
        if (attack) {
            if (target instanceof Player player && player.m_7500_()) {
                return false;
            }
            if (!entity.m_6779_(target)) {
                return false;
            }
        }
        boolean remembered = entity.m_6274_() != null && entity.m_6274_().isMemoryValue(MemoryModuleType.f_26372_, target);
        return remembered || entity.m_142582_(target);
    }
}
