/*
 * Static factories that build SmartBrainLib activity groups for brain-driven pathfinding mobs. The
 * two core variants differ only in whether a DodgeWhenLookedAt, built from the caller's speed,
 * duration and cooldown, heads the core list. The idle group pairs target or look-target selection
 * with either wandering or idling.
 */
package org.bridatro.feralzombie.common.ai.behavior;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.behavior.LookAtTargetSink;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.OneRandomBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.custom.misc.AvoidSun;
import net.tslat.smartbrainlib.api.core.behaviour.custom.misc.Idle;
import net.tslat.smartbrainlib.api.core.behaviour.custom.move.EscapeSun;
import net.tslat.smartbrainlib.api.core.behaviour.custom.move.MoveToWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetRandomWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetPlayerLookTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.SetRandomLookTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.TargetOrRetaliate;

public final class DepthZombieBrainPresets {
    /**
     * Private constructor, since the class holds only static factories.
     */
    private DepthZombieBrainPresets() {
    }

    /**
     * Puts the dodge first in the core list. Both tick arguments go straight to the dodge's
     * setters, and dodgeSpeed becomes the horizontal launch velocity it applies.
     */
    public static <E extends PathfinderMob & SmartBrainOwner<E>> BrainActivityGroup<E> coreWithDodge(
            float dodgeSpeed,
            int dodgeDurationTicks,
            int dodgeCooldownTicks
    ) {
        return BrainActivityGroup.coreTasks(
                new DodgeWhenLookedAt<E>().setDodgeSpeed(dodgeSpeed).setDodgeDuration(dodgeDurationTicks).setCooldown(dodgeCooldownTicks),
                new AvoidSun<>(),
                new EscapeSun<E>().cooldownFor(entity -> 20),
                new LookAtTargetSink(40, 300),
                new MoveToWalkTarget<>()
        );
    }

    /**
     * Same list as coreWithDodge minus the dodge. In both variants EscapeSun waits 20 ticks
     * between runs.
     */
    public static <E extends PathfinderMob & SmartBrainOwner<E>> BrainActivityGroup<E> coreNoDodge() {
        return BrainActivityGroup.coreTasks(
                new AvoidSun<>(),
                new EscapeSun<E>().cooldownFor(entity -> 20),
                new LookAtTargetSink(40, 300),
                new MoveToWalkTarget<>()
        );
    }

    /**
     * FirstApplicableBehaviour starts only the first child that can run, so retaliation outranks
     * looking at a player, which outranks a random look target. OneRandomBehaviour then picks
     * either a random walk at wanderSpeedModifier or an idle pause, whose length comes per entity
     * from idleMinTicks and idleMaxTicks.
     */
    public static <E extends PathfinderMob & SmartBrainOwner<E>> BrainActivityGroup<E> idleRetaliateLookAndWander(
            float wanderSpeedModifier,
            int idleMinTicks,
            int idleMaxTicks
    ) {
        return BrainActivityGroup.idleTasks(
                new FirstApplicableBehaviour<E>(
                        new TargetOrRetaliate<>(),
                        new SetPlayerLookTarget<>(),
                        new SetRandomLookTarget<>()
                ),
                new OneRandomBehaviour<E>(
                        new SetRandomWalkTarget<E>().speedModifier(wanderSpeedModifier),
                        new Idle<E>().runFor(entity -> entity.m_217043_().m_216339_(idleMinTicks, idleMaxTicks))
                )
        );
    }
}
