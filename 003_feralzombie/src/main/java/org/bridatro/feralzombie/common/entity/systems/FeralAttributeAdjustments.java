/*
 * Pushes configured base attributes onto the mod's four mob types and rescales their health to fit
 * a new maximum. After a config reload, scheduleConfigReloadRefresh only sets a flag; the next
 * tick call gathers every loaded matching mob from all server levels into a queue, then drains it
 * at most 64 per call and logs a total once it empties. applyTo can also be called directly for
 * one entity. The queue, its UUID set, the flag and the counter are static and shared by all
 * calls.
 */
package org.bridatro.feralzombie.common.entity.systems;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.fml.ModList;

import org.bridatro.feralzombie.FeralConfig;
import org.bridatro.feralzombie.Feralzombie;
import org.bridatro.feralzombie.common.entity.DroneZombieEntity;
import org.bridatro.feralzombie.common.entity.FeralZombieEntity;
import org.bridatro.feralzombie.common.entity.SpitterZombieEntity;
import org.bridatro.feralzombie.common.entity.WarriorZombieEntity;
import org.bridatro.feralzombie.compat.TaczCompat;

public final class FeralAttributeAdjustments {
    /**
     * Mobs handled per tick call; e.g. 200 queued mobs finish over four calls as 64, 64, 64 and 8.
     */
    private static final int CONFIG_RELOAD_BATCH_SIZE = 64;
    private static final Queue<LivingEntity> PENDING_ADJUSTMENTS = new ArrayDeque<>();
    /**
     * UUIDs of queued entities, kept beside the queue so one entity is not queued twice; tick
     * removes an id when it polls that entity.
     */
    private static final Set<UUID> QUEUED_ENTITY_IDS = new HashSet<>();
    private static boolean reloadPending;
    /**
     * Queue size at rebuild time, used only for the completion log; it counts mobs queued,
     * including any that tick later skips.
     */
    private static int queuedThisReload;

    private FeralAttributeAdjustments() {
    }

    public static void scheduleConfigReloadRefresh() {
        reloadPending = true;
    }

    public static void tick(MinecraftServer server) {
        // The flag is cleared before rebuilding, so a reload scheduled while the queue drains
        // causes one more rebuild on a later tick, which discards what remains and starts over.
        if (reloadPending) {
            reloadPending = false;
            rebuildQueue(server);
        }

        for (int adjusted = 0; adjusted < CONFIG_RELOAD_BATCH_SIZE && !PENDING_ADJUSTMENTS.isEmpty(); adjusted++) {
            LivingEntity entity = PENDING_ADJUSTMENTS.poll();
            QUEUED_ENTITY_IDS.remove(entity.m_20148_());
            // Entities may have changed since queuing, so each is rechecked with m_213877_,
            // m_6084_ and isConfigurableMob before applying; skipped ones still count toward the
            // 64.
            if (entity.m_213877_() || !entity.m_6084_() || !isConfigurableMob(entity)) {
                continue;
            }

            applyTo(entity);
        }

        // Runs on the first call that leaves the queue empty and then resets the counter, so the
        // message is logged once per rebuild.
        if (queuedThisReload > 0 && PENDING_ADJUSTMENTS.isEmpty()) {
            Feralzombie.LOGGER.info("Applied config attribute refresh to {} loaded FeralZombie mobs.", queuedThisReload);
            queuedThisReload = 0;
        }
    }

    public static void applyTo(LivingEntity entity) {
        if (!isConfigurableMob(entity)) {
            return;
        }

        // Captured before any base changes so adjustHealthToNewMaximum can work out the old health
        // fraction.
        double oldMaxHealth = entity.m_21233_();

        // The first matching branch wins: an entity matching several of these types gets only the
        // settings of the earliest branch, and only the FeralZombieEntity branch also refreshes
        // player-kill bonuses.
        if (entity instanceof WarriorZombieEntity) {
            setBase(entity, Attributes.f_22277_, FeralConfig.warriorFollowRange());
            setBase(entity, Attributes.f_22276_, FeralConfig.warriorMaxHealth());
            setBase(entity, Attributes.f_22279_, FeralConfig.warriorMovementSpeed());
            setBase(entity, Attributes.f_22281_, FeralConfig.warriorAttackDamage());
            setBase(entity, Attributes.f_22284_, FeralConfig.warriorArmor());
            setBase(entity, Attributes.f_22278_, FeralConfig.warriorKnockbackResistance());
            setBase(entity, Attributes.f_22285_, FeralConfig.warriorArmorToughness());
        } else if (entity instanceof DroneZombieEntity) {
            setBase(entity, Attributes.f_22277_, FeralConfig.droneFollowRange());
            setBase(entity, Attributes.f_22276_, FeralConfig.droneMaxHealth());
            setBase(entity, Attributes.f_22279_, FeralConfig.droneMovementSpeed());
            setBase(entity, Attributes.f_22281_, FeralConfig.droneAttackDamage());
            setBase(entity, Attributes.f_22284_, FeralConfig.droneArmor());
            setBase(entity, Attributes.f_22278_, FeralConfig.droneKnockbackResistance());
            setBase(entity, Attributes.f_22285_, FeralConfig.droneArmorToughness());
        } else if (entity instanceof FeralZombieEntity feral) {
            setBase(entity, Attributes.f_22277_, FeralConfig.feralFollowRange());
            setBase(entity, Attributes.f_22276_, FeralConfig.feralMaxHealth());
            setBase(entity, Attributes.f_22279_, FeralConfig.feralMovementSpeed());
            setBase(entity, Attributes.f_22281_, FeralConfig.feralAttackDamage());
            setBase(entity, Attributes.f_22284_, FeralConfig.feralArmor());
            setBase(entity, Attributes.f_22278_, FeralConfig.feralKnockbackResistance());
            setBase(entity, Attributes.f_22285_, FeralConfig.feralArmorToughness());
            feral.refreshPlayerKillBonusesAfterConfigReload();
        } else if (entity instanceof SpitterZombieEntity) {
            setBase(entity, Attributes.f_22277_, FeralConfig.spitterFollowRange());
            setBase(entity, Attributes.f_22276_, FeralConfig.spitterMaxHealth());
            setBase(entity, Attributes.f_22279_, FeralConfig.spitterMovementSpeed());
            setBase(entity, Attributes.f_22281_, FeralConfig.spitterAttackDamage());
            setBase(entity, Attributes.f_22284_, FeralConfig.spitterArmor());
            setBase(entity, Attributes.f_22278_, FeralConfig.spitterKnockbackResistance());
            setBase(entity, Attributes.f_22285_, FeralConfig.spitterArmorToughness());
        }

        // TaczCompat resistances are applied only when a mod with id tacz is loaded, and before
        // health is rescaled.
        if (ModList.get().isLoaded("tacz")) {
            TaczCompat.applyResistances(entity);
        }

        adjustHealthToNewMaximum(entity, oldMaxHealth);
    }

    private static void rebuildQueue(MinecraftServer server) {
        // Both collections are cleared together to keep the id set matching the queue.
        PENDING_ADJUSTMENTS.clear();
        QUEUED_ENTITY_IDS.clear();

        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                // Only configurable living mobs are queued, and queue drops any whose UUID is
                // already present.
                if (entity instanceof LivingEntity living && isConfigurableMob(living)) {
                    queue(living);
                }
            }
        }

        queuedThisReload = PENDING_ADJUSTMENTS.size();
        if (queuedThisReload > 0) {
            Feralzombie.LOGGER.info("Queued config attribute refresh for {} loaded FeralZombie mobs ({} per tick).",
                    queuedThisReload, CONFIG_RELOAD_BATCH_SIZE);
        }
    }

    private static void queue(LivingEntity entity) {
        if (QUEUED_ENTITY_IDS.add(entity.m_20148_())) {
            PENDING_ADJUSTMENTS.add(entity);
        }
    }

    private static boolean isConfigurableMob(LivingEntity entity) {
        return entity instanceof FeralZombieEntity
                || entity instanceof DroneZombieEntity
                || entity instanceof WarriorZombieEntity
                || entity instanceof SpitterZombieEntity;
    }

    private static void setBase(LivingEntity entity, Attribute attribute, double value) {
        AttributeInstance instance = entity.m_21051_(attribute);
        // Writes only when the base differs exactly, and skips an attribute the entity lacks,
        // where the instance is null.
        if (instance != null && instance.m_22115_() != value) {
            instance.m_22100_(value);
        }
    }

    // Keeps the same health fraction when the maximum health changes.
    private static void adjustHealthToNewMaximum(LivingEntity entity, double oldMaxHealth) {
        // No rescaling for an entity failing the m_21224_ check or a spitter in its death
        // sequence; their health is left as is.
        if (entity.m_21224_() || (entity instanceof SpitterZombieEntity spitter && spitter.isDeathSequenceActive())) {
            return;
        }

        float newMaxHealth = entity.m_21233_();
        if (newMaxHealth <= 0.0F) {
            return;
        }

        float currentHealth = entity.m_21223_();
        // Without a positive old maximum no fraction exists, so health is only capped at the new
        // maximum.
        if (oldMaxHealth <= 0.0D) {
            entity.m_21153_(Math.min(currentHealth, newMaxHealth));
            return;
        }

        // With the maximum effectively unchanged, health is only trimmed if it exceeds the
        // maximum, avoiding float drift from a ratio round trip.
        if (Math.abs(newMaxHealth - oldMaxHealth) < 1.0E-6D) {
            if (currentHealth > newMaxHealth) {
                entity.m_21153_(newMaxHealth);
            }
            return;
        }

        // Keeps the fraction: e.g. 10 of an old 20 becomes 20 of a new 40, and the result is
        // bounded between 0 and the new maximum by Mth.m_14036_.
        float healthRatio = currentHealth / (float) oldMaxHealth;
        entity.m_21153_(Mth.m_14036_(healthRatio * newMaxHealth, 0.0F, newMaxHealth));
    }
}
