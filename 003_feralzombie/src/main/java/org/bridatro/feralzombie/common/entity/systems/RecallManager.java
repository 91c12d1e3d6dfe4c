package org.bridatro.feralzombie.common.entity.systems;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.level.pathfinder.Path;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;
import org.bridatro.feralzombie.common.register.FeralSounds;

/**
 * Tracks pending player-initiated recalls for Zombie Dogs (whistle).
 *
 * Rules, checked each tick:
 * - If the dog can path to its owner and is within 8 blocks => success.
 * - If no player within 32 blocks can see the dog => teleport to owner.
 * - If within 4 blocks => success.
 * - If the 30 second deadline has passed => teleport to owner.
 * - Otherwise keep walking toward the owner.
 * Pending recalls are dropped if the owner is not online or not in the dog's level.
 */
public class RecallManager {
    /**
     * Both maps are keyed by dog UUID and kept in step: every path that removes a dog removes it
     * from both. They live in static memory only, so pending recalls do not survive a restart.
     */
    private static final Map<UUID, Long> RECALL_DEADLINES = new HashMap<>(); // dogId -> deadline tick
    private static final Map<UUID, UUID> RECALL_OWNER = new HashMap<>(); // dogId -> ownerId

    /**
     * Plays the whistle, then scans the caller's level for dogs in a 512-block box around the
     * caller's bounds whose owner UUID matches the caller. Whistling again replaces any pending
     * deadline.
     */
    public static void scheduleRecall(ServerPlayer caller) {
        if (caller.m_20194_() == null) return; // Should always be server-side
        caller.m_9236_().m_5594_(null, caller.m_20183_(), FeralSounds.WHISTLE.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        // Find all our dogs owned by this player and schedule a 30s recall for each
        for (ServerLevel level : caller.m_20194_().m_129785_()) {
            // A dog in another level can neither walk nor be teleported to the caller.
            if (level != caller.m_9236_()) continue;
            List<ZombieDogEntity> dogs = level.m_45976_(ZombieDogEntity.class, caller.m_20191_().m_82400_(512));
            for (ZombieDogEntity dog : dogs) {
                if (!dog.m_21824_()) continue;
                if (caller.m_20148_().equals(dog.m_21805_())) {
                    // 10 * 60 = 600 ticks, which is 30 s at 20 ticks per second. For example, a
                    // whistle at tick 1000 gives a deadline of 1600 in that dog's level.
                    long deadline = level.m_46467_() + 10 * 60; // 30 seconds worth of ticks
                    RECALL_DEADLINES.put(dog.m_20148_(), deadline);
                    RECALL_OWNER.put(dog.m_20148_(), caller.m_20148_());
                    // Ensure no hunts interfere
                    BrainUtils.clearMemory(dog, FeralMemoryTypes.HUNTING_TARGET_UUID.get());
                    BrainUtils.clearMemory(dog, FeralMemoryTypes.IS_HUNTING.get());
                    HuntManager.unregister(level, dog.m_20148_());
                    // Issue an initial manual walk order
                    BrainUtils.setMemory(dog, MemoryModuleType.f_26370_, new WalkTarget(caller, 1.3f, 2));
                }
            }
        }
    }

    /**
     * Removing an id that is not pending changes nothing.
     */
    public static void cancelRecall(UUID dogId) {
        RECALL_DEADLINES.remove(dogId);
        RECALL_OWNER.remove(dogId);
    }

    public static boolean isRecallPending(UUID dogId) {
        return RECALL_DEADLINES.containsKey(dogId);
    }

    /**
     * Null when no recall is pending for this dog.
     */
    public static Long getRecallDeadline(UUID dogId) {
        return RECALL_DEADLINES.get(dogId);
    }

    /**
     * Runs per level. A dog not found in this level stays pending, so the tick of whichever level
     * holds it resolves it. Check order matters: a close dog that can path succeeds before the
     * sight test, so it is not teleported. Removal goes through it.remove() to avoid a
     * ConcurrentModificationException.
     */
    public static void tick(ServerLevel level) {
        if (RECALL_DEADLINES.isEmpty()) return;
        long now = level.m_46467_();
        Iterator<Map.Entry<UUID, Long>> it = RECALL_DEADLINES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            UUID dogId = entry.getKey();
            ZombieDogEntity dog = (ZombieDogEntity) level.m_8791_(dogId);
            if (dog == null) {
                continue; // Not loaded; try again later
            }
            UUID ownerId = RECALL_OWNER.get(dogId);
            // A deadline with no owner entry can't be resolved, so it is dropped.
            if (ownerId == null) { it.remove(); RECALL_OWNER.remove(dogId); continue; }
            ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(ownerId);
            // Owner offline or in another level: the recall is dropped rather than waited on.
            if (owner == null || owner.m_9236_() != level) { it.remove(); RECALL_OWNER.remove(dogId); continue; }
            double distSqr = dog.m_20280_(owner);
            // Try to path to the owner first
            Path path = dog.m_21573_().m_6570_(owner, 0);
            // canPath needs a non-null path that also passes m_77403_.
            boolean canPath = path != null && path.m_77403_();
            // If we can path to the owner and are close, recall is successful.
            if (canPath && distSqr < 64.0) { // 8 blocks
                it.remove(); RECALL_OWNER.remove(dogId); continue;
            }
            // If the dog is not visible, teleport.
            if (isOutOfSight(level, dog)) {
                dog.m_6021_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
                it.remove(); RECALL_OWNER.remove(dogId); continue;
            }
            // Success if close enough.
            if (distSqr < 16.0) { // 4 blocks
                it.remove(); RECALL_OWNER.remove(dogId); continue;
            }
            // Timeout -> teleport
            if (now >= entry.getValue()) {
                dog.m_6021_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
                it.remove(); RECALL_OWNER.remove(dogId); continue;
            }
            // Continue walking toward owner
            BrainUtils.setMemory(dog, MemoryModuleType.f_26370_, new WalkTarget(owner, 1.3f, 2));
        }
    }

    /**
     * The owner counts too: the dog is out of sight only when no player within 32 blocks passes
     * m_142582_.
     */
    private static boolean isOutOfSight(ServerLevel level, ZombieDogEntity dog) {
        // If no player can see the dog within 32 blocks, we consider it out of sight.
        return level.m_6443_(ServerPlayer.class, dog.m_20191_().m_82400_(32.0), player -> player.m_142582_(dog)).isEmpty();
    }
}
