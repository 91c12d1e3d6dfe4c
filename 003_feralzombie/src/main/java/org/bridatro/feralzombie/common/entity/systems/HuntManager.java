/*
 * Runs hunts in which a dog mob chases one player, each kept in a static map keyed by the dog's
 * UUID and advanced by tick(level). Each hunt step keeps a chunk ticket at the dog's current chunk
 * and sets or clears brain memories for forced attack, retreat, stealth and walk targets. It can
 * also teleport the dog: to a 60–80 block ring around the player when low on health, or to a ring
 * about 100 blocks out when the hunt times out or the player stays unreachable. The position
 * helpers sample random points around a centre, take the heightmap top and return the first point
 * that passes their checks. registerHunt must run before tick sees a hunt, and unregister(level,
 * id) is the form that also releases a held ticket.
 */
package org.bridatro.feralzombie.common.entity.systems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.registry.SBLMemoryTypes;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.Feralzombie;
import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;

public class HuntManager {
    /**
     * Retreat needs current health divided by max health to be at or below this, e.g. 7 of 20
     * gives 0.35 and qualifies.
     */
    private static final float RETREAT_HEALTH_RATIO = 0.35f;
    private static final int RETREAT_DURATION_TICKS = 200;
    /**
     * Counted from the tick the retreat starts, not when it ends, so with a 200-tick retreat the
     * next one can begin 400 ticks after the previous one ends.
     */
    private static final int RETREAT_COOLDOWN_TICKS = 200 * 3;
    private static final double RETREAT_MIN_RADIUS = 60.0;
    private static final double RETREAT_MAX_RADIUS = 80.0;
    /**
     * Measured from startTick, which a ring teleport resets, so that teleport also delays the next
     * support group.
     */
    private static final int SUPPORT_SPAWN_DELAY_TICKS = 200;
    private static final int SUPPORT_SPAWN_COOLDOWN_TICKS = 200 * 3;
    /**
     * The group size is MIN plus a random draw below MAX - MIN + 1, so 3 or 4 zombies are
     * attempted.
     */
    private static final int SUPPORT_GROUP_MIN = 3;
    private static final int SUPPORT_GROUP_MAX = 4;
    private static final int SUPPORT_MIN_RADIUS = 40;
    private static final int SUPPORT_MAX_RADIUS = 60;
    /**
     * 60 seconds at 20 ticks per second, i.e. 1200 ticks after startTick; after this the target
     * always counts as vulnerable.
     */
    private static final int FORCE_ATTACK_TICKS = 60 * 20;

    /**
     * Mutable per-hunt record; -1 and Long.MIN_VALUE mark values that are not set yet.
     */
    private static class HuntState {
        UUID playerId;
        long startTick;
        int unreachableTicks;
        /**
         * Long.MIN_VALUE means no ticket is held; every path that releases the ticket resets it to
         * this.
         */
        long lastChunkKey;
        ServerLevel ticketLevel; // the level whose chunk at lastChunkKey holds the ticket
        /**
         * Where the player was on the last tick the dog had line of sight, with lastSeenTick as
         * that tick.
         */
        Vec3 lastKnownPos;
        long lastSeenTick;
        /**
         * Cached stalk point, reused for 40 ticks after lastStalkTick.
         */
        Vec3 lastStalkPos;
        long lastStalkTick;
        /**
         * Retreat end tick; -1 when no retreat is running, which the expiry check in tick relies
         * on.
         */
        long retreatUntilTick;
        long retreatCooldownUntilTick;
        long lastSupportSpawnTick;

        /**
         * A negative startTick means the hunt clock starts on the first tick that finds both the
         * dog and its player in the same level.
         */
        HuntState(UUID playerId, long startTick) {
            this.playerId = playerId;
            this.startTick = startTick;
            this.unreachableTicks = 0;
            this.lastChunkKey = Long.MIN_VALUE;
            this.lastKnownPos = null;
            this.lastSeenTick = -1;
            this.lastStalkPos = null;
            this.lastStalkTick = -1;
            this.retreatUntilTick = -1;
            this.retreatCooldownUntilTick = -1;
            this.lastSupportSpawnTick = -1;
        }
    }

    /**
     * One hunt per dog; registering the same dog again replaces its state, restarting every timer.
     */
    private static final Map<UUID, HuntState> HUNTS = new HashMap<>();
    /**
     * Ticket keyed by the dog's UUID and ordered with compareTo, so tickets of different dogs on
     * the same chunk stay apart.
     */
    private static final TicketType<UUID> HUNT_TICKET = TicketType.m_9462_(
            "feralzombie_hunt",
            (a, b) -> a.compareTo(b)
    );

    public static void registerHunt(UUID dogId, UUID playerId) {
        // startTick -1 defers the clock to the first tick that finds dog and player together.
        HUNTS.put(dogId, new HuntState(playerId, -1));
    }

    /**
     * Drops the hunt without touching any ticket; the level overload is needed when a ticket may
     * be held.
     */
    public static void unregister(UUID dogId) {
        HUNTS.remove(dogId);
    }

    public static void unregister(ServerLevel level, UUID dogId) {
        HuntState state = HUNTS.remove(dogId);
        if (state != null && state.lastChunkKey != Long.MIN_VALUE) {
            ChunkPos prev = new ChunkPos(state.lastChunkKey);
            // Released with the same value 2 and key used when the ticket was added in tick; the
            // release is issued on the level passed in.
            level.m_7726_().m_8438_(HUNT_TICKET, prev, 2, dogId);
        }
    }

    public static UUID getTarget(UUID dogId) {
        HuntState state = HUNTS.get(dogId);
        return state == null ? null : state.playerId;
    }

    public static boolean isHunting(UUID dogId) {
        return HUNTS.containsKey(dogId);
    }

    /**
     * Returns 0 for a dog that is not hunting, the same as for a reachable target.
     */
    public static int getUnreachableTicks(UUID dogId) {
        HuntState state = HUNTS.get(dogId);
        return state == null ? 0 : state.unreachableTicks;
    }

    /**
     * -1 means either no hunt or a hunt whose clock has not started yet.
     */
    public static long getStartTick(UUID dogId) {
        HuntState state = HUNTS.get(dogId);
        return state == null ? -1 : state.startTick;
    }

    /**
     * Each call handles every registered hunt against one level, so a dog or player absent from
     * that level only makes this level give up a ticket it holds.
     */
    public static void tick(ServerLevel level) {
        // Iterate a snapshot: a hunt may be unregistered while ticking.
        new HashMap<>(HUNTS).forEach((dogId, state) -> {
            // Null when no entity with this UUID is in this level.
            Mob dog = (Mob) level.m_8791_(dogId);
            // If the dog entity is not found, its ticket is released (by the level holding it, not
            // by the other levels the dog is not in) but the hunt stays registered. The next tick
            // that finds the dog adds a new ticket.
            if (dog == null) {
                if (state.lastChunkKey != Long.MIN_VALUE && state.ticketLevel == level) {
                    ChunkPos prev = new ChunkPos(state.lastChunkKey);
                    level.m_7726_().m_8438_(HUNT_TICKET, prev, 2, dogId);
                    state.lastChunkKey = Long.MIN_VALUE;
                }
                return;
            }
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(state.playerId);
            // If the player is offline or in another level, nothing else runs: the hunt stays
            // registered, but the dog's chunk ticket is released until the player is back.
            if (player == null || player.m_9236_() != level) {
                if (state.lastChunkKey != Long.MIN_VALUE) {
                    // Released through ticketLevel, because the ticket may sit in a different
                    // level than the one ticking now.
                    state.ticketLevel.m_7726_().m_8438_(HUNT_TICKET, new ChunkPos(state.lastChunkKey), 2, dogId);
                    state.lastChunkKey = Long.MIN_VALUE;
                }
                return;
            }
            long now = level.m_46467_();
            if (state.startTick < 0) state.startTick = now;
            // E.g. startTick 1000 and now 2200 give 1200, which reaches FORCE_ATTACK_TICKS; a ring
            // teleport resets startTick and so clears the forced attack again.
            boolean forceAttack = (now - state.startTick) >= FORCE_ATTACK_TICKS;
            if (forceAttack) {
                BrainUtils.setMemory(dog, FeralMemoryTypes.FORCE_ATTACK.get(), true);
            } else {
                BrainUtils.clearMemory(dog, FeralMemoryTypes.FORCE_ATTACK.get());
            }
            // The retreatUntilTick > 0 test keeps the -1 "no retreat" value from being treated as
            // an expired retreat.
            if (state.retreatUntilTick > 0 && now >= state.retreatUntilTick) {
                state.retreatUntilTick = -1;
                BrainUtils.clearMemory(dog, FeralMemoryTypes.IS_RETREATING.get());
            }
            // Keep the dog's current chunk loaded while it hunts.
            ChunkPos currentChunk = new ChunkPos(dog.m_20183_());
            long currentKey = currentChunk.m_45588_();
            // The ticket moves only when the dog changes chunk; releasing the old one before
            // adding the new one keeps at most one ticket per hunt.
            if (state.lastChunkKey != currentKey) {
                if (state.lastChunkKey != Long.MIN_VALUE) {
                    ChunkPos prev = new ChunkPos(state.lastChunkKey);
                    state.ticketLevel.m_7726_().m_8438_(HUNT_TICKET, prev, 2, dog.m_20148_());
                }
                level.m_7726_().m_8387_(HUNT_TICKET, currentChunk, 2, dog.m_20148_());
                state.lastChunkKey = currentKey;
                state.ticketLevel = level;
            }
            // While a retreat runs the step stops here each tick, so pathing, support spawns,
            // stealth and ring teleports all wait until it expires.
            if (state.retreatUntilTick > now) {
                BrainUtils.setMemory(dog, FeralMemoryTypes.IS_RETREATING.get(), true);
                BrainUtils.clearMemory(dog, MemoryModuleType.f_26372_);
                return;
            }

            double distSqr = dog.m_20280_(player);
            Path path = dog.m_21573_().m_6570_(player, 0);
            // canPath needs a path object and m_77403_ to be true on it; both feed the unreachable
            // counter below.
            boolean canPath = path != null && path.m_77403_();
            if (dog.m_142582_(player)) {
                state.lastKnownPos = player.m_20182_();
                state.lastSeenTick = now;
            }

            if (now % 40 == 0) {
                Feralzombie.LOGGER.debug("[Hunt] dog={} target={} dist={} canPath={} unreachableTicks={}", dogId, state.playerId,
                        Math.round(Math.sqrt(distSqr)), canPath, state.unreachableTicks);
            }

            // 100 * 100 compares squared distance, so this fires beyond 100 blocks; later steps in
            // the same tick may overwrite this walk target.
            if (distSqr > 100 * 100 && canPath) {
                BrainUtils.setMemory(dog, MemoryModuleType.f_26370_, new WalkTarget(player, 1.35f, 2));
            }

            boolean targetMarkedUnreachable = BrainUtils.hasMemory(dog, SBLMemoryTypes.TARGET_UNREACHABLE.get());
            // Either a failed path or the library's unreachable memory counts; unreachableTicks
            // counts consecutive such ticks and any reachable tick resets it.
            boolean cannotPath = !canPath || targetMarkedUnreachable;
            if (cannotPath) {
                state.unreachableTicks++;
            } else {
                state.unreachableTicks = 0;
            }

            boolean hasAttackTarget = BrainUtils.getTargetOfEntity(dog) != null;
            // Forced attack skips the check, and a mob that is not a ZombieDogEntity always counts
            // as vulnerable.
            boolean targetVulnerable = forceAttack;
            if (!forceAttack) {
                if (dog instanceof ZombieDogEntity zombieDog) {
                    targetVulnerable = zombieDog.isTargetVulnerable(player);
                } else {
                    targetVulnerable = true;
                }
            }
            // The cooldown starts at -1, so the first retreat of a hunt is allowed at any tick.
            boolean canRetreat = now >= state.retreatCooldownUntilTick;
            // Math.max keeps a max health below 1 from giving a zero divisor or an inflated ratio;
            // a dog already holding an attack target never retreats.
            if (!hasAttackTarget && targetVulnerable && canRetreat && (dog.m_21223_() / Math.max(1.0f, dog.m_21233_())) <= RETREAT_HEALTH_RATIO) {
                Vec3 retreatTarget = findSafeTeleportAround(level, dog, player, RETREAT_MIN_RADIUS, RETREAT_MAX_RADIUS);
                // The fallback point skips all landing checks and keeps the player's Y, with a
                // random angle and a radius between 60 and 80.
                if (retreatTarget == null) {
                    double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
                    double radius = RETREAT_MIN_RADIUS + level.f_46441_.m_188500_() * (RETREAT_MAX_RADIUS - RETREAT_MIN_RADIUS);
                    retreatTarget = player.m_20182_().m_82520_(Math.cos(angle) * radius, 0.0, Math.sin(angle) * radius);
                }
                dog.m_6021_(retreatTarget.f_82479_, retreatTarget.f_82480_, retreatTarget.f_82481_);
                BrainUtils.clearMemory(dog, MemoryModuleType.f_26372_);
                BrainUtils.clearMemory(dog, MemoryModuleType.f_26370_);
                BrainUtils.setMemory(dog, FeralMemoryTypes.IS_RETREATING.get(), true);
                // E.g. now 5000 gives a retreat until 5200 and a cooldown until 5600.
                state.retreatUntilTick = now + RETREAT_DURATION_TICKS;
                state.retreatCooldownUntilTick = now + RETREAT_COOLDOWN_TICKS;
                Feralzombie.LOGGER.info("[Hunt] Retreat: dog {} low health -> ({}, {}, {})",
                        dogId,
                        String.format("%.1f", retreatTarget.f_82479_),
                        String.format("%.1f", retreatTarget.f_82480_),
                        String.format("%.1f", retreatTarget.f_82481_));
                return;
            }
            // Needs no retreat, at least 200 ticks of hunt, and either no earlier group or 600
            // ticks since it; only a group that spawned at least one zombie starts the cooldown,
            // so a fully failed attempt retries next tick.
            if (!BrainUtils.hasMemory(dog, FeralMemoryTypes.IS_RETREATING.get())
                    && now - state.startTick >= SUPPORT_SPAWN_DELAY_TICKS
                    && (state.lastSupportSpawnTick < 0 || now - state.lastSupportSpawnTick >= SUPPORT_SPAWN_COOLDOWN_TICKS)) {
                int spawned = spawnSupportGroup(level, player);
                if (spawned > 0) {
                    state.lastSupportSpawnTick = now;
                }
            }

            boolean wasStealth = BrainUtils.hasMemory(dog, FeralMemoryTypes.IS_STEALTH.get());
            // Stealth needs an unreachable player, no attack target, a distance above 3 and up to
            // 100 blocks, and at least 40 consecutive unreachable ticks.
            boolean shouldStealth = cannotPath && !hasAttackTarget && distSqr <= 100 * 100 && distSqr > 3 * 3 && state.unreachableTicks >= 40;
            if (shouldStealth) {
                // The owner message is sent only on the tick stealth starts, not while it
                // continues.
                if (!wasStealth) {
                    Feralzombie.LOGGER.debug("[Hunt] Enter stealth: dog {} stalking target {}", dogId, state.playerId);
                    if (dog instanceof ZombieDogEntity zombieDog && zombieDog.m_21824_()) {
                        LivingEntity ownerEntity = zombieDog.m_269323_();
                        if (ownerEntity instanceof ServerPlayer owner) {
                            owner.m_213846_(Component.m_237113_(
                                "[zog] is stalking " + player.m_36316_().getName()
                            ));
                        }
                    }
                }
                BrainUtils.setMemory(dog, FeralMemoryTypes.IS_STEALTH.get(), true);
                BlockPos stalkPos = findStalkPosition(level, dog, player, state, now);
                if (stalkPos != null) {
                    BrainUtils.setMemory(dog, MemoryModuleType.f_26370_, new WalkTarget(stalkPos, 1.15f, 2));
                }
            } else {
                if (wasStealth) {
                    Feralzombie.LOGGER.debug("[Hunt] Exit stealth: dog {} target {}", dogId, state.playerId);
                }
                BrainUtils.clearMemory(dog, FeralMemoryTypes.IS_STEALTH.get());
            }

            // A target that is not vulnerable within 100 blocks gets a slower stalk walk; it
            // reuses the cached stalk point and overwrites any walk target set above.
            if (!targetVulnerable && distSqr <= 100 * 100) {
                BlockPos stalkPos = findStalkPosition(level, dog, player, state, now);
                if (stalkPos != null) {
                    BrainUtils.setMemory(dog, MemoryModuleType.f_26370_, new WalkTarget(stalkPos, 1.05f, 2));
                }
            }

            // Searching only uses lastKnownPos, so a dog that never saw the player skips this
            // block.
            if (cannotPath && state.lastKnownPos != null) {
                long lastSeenAge = now - state.lastSeenTick;
                // A sighting up to 200 ticks old sends the dog 4–8 blocks around it while it is
                // over 6 blocks away; older sightings trigger a wider 6–12 block search only every
                // 40 ticks.
                if (lastSeenAge >= 0 && lastSeenAge <= 200) {
                    double lastDistSqr = dog.m_20238_(state.lastKnownPos);
                    if (lastDistSqr > 6 * 6) {
                        BlockPos searchPos = findGroundNear(level, state.lastKnownPos, 4, 8, dog);
                        if (searchPos != null) {
                            BrainUtils.setMemory(dog, MemoryModuleType.f_26370_, new WalkTarget(searchPos, 1.2f, 2));
                        }
                    }
                } else {
                    if (now % 40 == 0) {
                        BlockPos searchPos = findGroundNear(level, state.lastKnownPos, 6, 12, dog);
                        if (searchPos != null) {
                            BrainUtils.setMemory(dog, MemoryModuleType.f_26370_, new WalkTarget(searchPos, 1.1f, 2));
                        }
                    }
                }
            }

            // E.g. startTick 0, now 600 and the dog 120 blocks away times out; unreachableExceeded
            // needs 61 consecutive unreachable ticks.
            boolean timeExceeded = (now - state.startTick >= 600) && distSqr > 100 * 100;
            boolean unreachableExceeded = state.unreachableTicks > 60;
            if (timeExceeded || unreachableExceeded) {
                // An attack target postpones the teleport; the counters keep running, so it fires
                // once the target is gone.
                if (hasAttackTarget) {
                    return;
                }
                // A tamed dog in stealth returns to its owner instead, ending the hunt and
                // releasing its ticket through the level overload.
                if (BrainUtils.hasMemory(dog, FeralMemoryTypes.IS_STEALTH.get()) && dog instanceof ZombieDogEntity zombieDog && zombieDog.m_21824_()) {
                    LivingEntity ownerEntity = zombieDog.m_269323_();
                    if (ownerEntity instanceof ServerPlayer owner) {
                        dog.m_6021_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
                        BrainUtils.clearMemory(dog, FeralMemoryTypes.IS_HUNTING.get());
                        BrainUtils.clearMemory(dog, FeralMemoryTypes.HUNTING_TARGET_UUID.get());
                        HuntManager.unregister(level, dogId);
                        Feralzombie.LOGGER.info("[Hunt] Stealth return to owner: dog {} -> {}", dogId, owner.m_36316_().getName());
                        return;
                    }
                }
                Vec3 safeTarget = findSafeTeleportAround(level, dog, player, 95.0, 105.0);
                if (safeTarget == null) {
                    double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
                    // The fallback radius is 100 plus a draw from 0 to 10 minus 5, so 95 to 105
                    // blocks, at the player's Y with no landing check.
                    double radius = 100 + level.f_46441_.m_188503_(11) - 5;
                    safeTarget = player.m_20182_().m_82520_(Math.cos(angle) * radius, 0.0, Math.sin(angle) * radius);
                }
                dog.m_6021_(safeTarget.f_82479_, safeTarget.f_82480_, safeTarget.f_82481_);
                // Resetting startTick restarts the timeout, force-attack and support-delay clocks
                // together.
                state.startTick = now;
                state.unreachableTicks = 0;
                BrainUtils.setMemory(dog, MemoryModuleType.f_26370_, new WalkTarget(player, 1.3f, 2));
                Feralzombie.LOGGER.info("[Hunt] Teleport to ring: dog {} reason={} -> ({}, {}, {})",
                        dogId,
                        timeExceeded ? "timeout" : "unreachable",
                        String.format("%.1f", safeTarget.f_82479_),
                        String.format("%.1f", safeTarget.f_82480_),
                        String.format("%.1f", safeTarget.f_82481_));
            }
        });
    }

    /**
     * Returns the cached point while it is under 40 ticks old; otherwise tries 6 random points and
     * caches the first that passes isSafeLanding, or returns null.
     */
    private static BlockPos findStalkPosition(ServerLevel level, Mob dog, ServerPlayer player, HuntState state, long now) {
        if (state.lastStalkPos != null && now - state.lastStalkTick < 40) {
            return BlockPos.m_274446_(state.lastStalkPos);
        }
        for (int i = 0; i < 6; i++) {
            double radius = 8.0 + level.f_46441_.m_188503_(7);
            // baseAngle is the bearing from the player to the dog, so candidates stay on the dog's
            // side, within 0.6 radians either way, at 8 to 14 blocks from the player.
            double baseAngle = Math.atan2(dog.m_20189_() - player.m_20189_(), dog.m_20185_() - player.m_20185_());
            double angle = baseAngle + (level.f_46441_.m_188500_() - 0.5) * 1.2;
            double x = player.m_20185_() + Math.cos(angle) * radius;
            double z = player.m_20189_() + Math.sin(angle) * radius;
            // Y is the heightmap top ignoring leaves, so candidates start on the surface and not
            // inside caves.
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(x), Mth.m_14107_(z));
            BlockPos pos = new BlockPos(Mth.m_14107_(x), y, Mth.m_14107_(z));
            if (isSafeLanding(level, dog, pos)) {
                state.lastStalkPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
                state.lastStalkTick = now;
                return pos;
            }
        }
        return null;
    }

    /**
     * Up to 8 random points at an integer radius from minRadius to maxRadius inclusive; returns
     * the first that passes isSafeLanding, or null.
     */
    private static BlockPos findGroundNear(ServerLevel level, Vec3 around, int minRadius, int maxRadius, Mob dog) {
        for (int i = 0; i < 8; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double radius = minRadius + level.f_46441_.m_188503_(maxRadius - minRadius + 1);
            double x = around.f_82479_ + Math.cos(angle) * radius;
            double z = around.f_82481_ + Math.sin(angle) * radius;
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(x), Mth.m_14107_(z));
            BlockPos pos = new BlockPos(Mth.m_14107_(x), y, Mth.m_14107_(z));
            if (isSafeLanding(level, dog, pos)) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Up to 16 points with a continuous radius between the bounds; a hit is returned centred on
     * its block, x and z plus 0.5.
     */
    private static Vec3 findSafeTeleportAround(ServerLevel level, Mob dog, ServerPlayer player, double minRadius, double maxRadius) {
        int attempts = 16;
        for (int i = 0; i < attempts; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double radius = minRadius + level.f_46441_.m_188500_() * (maxRadius - minRadius);
            double x = player.m_20185_() + Math.cos(angle) * radius;
            double z = player.m_20189_() + Math.sin(angle) * radius;
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(x), Mth.m_14107_(z));
            BlockPos pos = new BlockPos(Mth.m_14107_(x), y, Mth.m_14107_(z));
            if (isSafeLanding(level, dog, pos)) {
                return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            }
        }
        return null;
    }

    /**
     * Four checks in order, each returning false on failure: fluid state at pos and the block
     * above, the block state at pos, the block below, and finally the dog's bounding box moved
     * onto pos.
     */
    private static boolean isSafeLanding(ServerLevel level, Mob dog, BlockPos pos) {
        if (!level.m_6425_(pos).m_76178_() || !level.m_6425_(pos.m_7494_()).m_76178_()) {
            return false;
        }
        if (level.m_8055_(pos).m_60838_(level, pos)) {
            return false;
        }
        BlockPos below = pos.m_7495_();
        if (!level.m_8055_(below).m_60804_(level, below)) {
            return false;
        }
        // The offset runs from the dog's current position to the block's bottom centre, so the box
        // keeps its size; e.g. dog at x 10.3 and pos x 20 shifts by 10.2.
        AABB shifted = dog.m_20191_().m_82386_(
            pos.m_123341_() + 0.5 - dog.m_20185_(),
            pos.m_123342_() - dog.m_20186_(),
            pos.m_123343_() + 0.5 - dog.m_20189_()
        );
        return level.m_45756_(dog, shifted);
    }

    /**
     * Returns how many zombies were actually added; a missing position, a null entity or a failed
     * check each skip one slot, so the result can be below the drawn count or 0.
     */
    private static int spawnSupportGroup(ServerLevel level, ServerPlayer player) {
        int count = SUPPORT_GROUP_MIN + level.f_46441_.m_188503_(SUPPORT_GROUP_MAX - SUPPORT_GROUP_MIN + 1);
        int spawned = 0;
        for (int i = 0; i < count; i++) {
            BlockPos pos = findSupportSpawn(level, player, SUPPORT_MIN_RADIUS, SUPPORT_MAX_RADIUS);
            if (pos == null) continue;
            Zombie zombie = EntityType.f_20501_.m_20615_(level);
            if (zombie == null) continue;
            zombie.m_20035_(pos, level.f_46441_.m_188501_() * 360.0f, 0.0f);
            if (!zombie.m_6914_(level)) {
                // The rejected zombie is discarded before it was ever added to the level.
                zombie.m_146870_();
                continue;
            }
            zombie.m_6518_(level, level.m_6436_(pos), MobSpawnType.MOB_SUMMONED, null, null);
            // The player is set as the target before the zombie is added to the level.
            zombie.m_6710_(player);
            level.m_7967_(zombie);
            spawned++;
        }
        if (spawned > 0) {
            Feralzombie.LOGGER.info("[Hunt] Support spawned: target={} count={}",
                    player.m_36316_().getName(),
                    spawned);
        }
        return spawned;
    }

    /**
     * Up to 10 points 40–60 blocks out; unlike isSafeLanding, this checks block states at pos and
     * above and the block below, but no bounding box, returning null if none fit.
     */
    private static BlockPos findSupportSpawn(ServerLevel level, ServerPlayer player, int minRadius, int maxRadius) {
        for (int i = 0; i < 10; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double radius = minRadius + level.f_46441_.m_188503_(maxRadius - minRadius + 1);
            double x = player.m_20185_() + Math.cos(angle) * radius;
            double z = player.m_20189_() + Math.sin(angle) * radius;
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(x), Mth.m_14107_(z));
            BlockPos pos = new BlockPos(Mth.m_14107_(x), y, Mth.m_14107_(z));
            if (!level.m_6425_(pos).m_76178_() || !level.m_6425_(pos.m_7494_()).m_76178_()) {
                continue;
            }
            if (!level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7494_()).m_60795_()) {
                continue;
            }
            BlockPos below = pos.m_7495_();
            if (!level.m_8055_(below).m_60804_(level, below)) {
                continue;
            }
            return pos;
        }
        return null;
    }
}
