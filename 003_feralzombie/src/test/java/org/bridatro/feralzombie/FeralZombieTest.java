/*
 * Tests the feral zombie on a server from Main.startServer, and its static helpers form the
 * harness that DroneWarriorTest imports. startAtNight makes the server and spawn places an entity
 * in its m_129783_ level. tickUntil advances the server until a condition holds, and triggered
 * reads a GeckoLib controller's trigger history. Each test spawns mobs and players, waits on
 * memories from FeralMemoryTypes, then checks targets, health, velocity, attributes or saved NBT.
 * Nothing moves except through explicit server ticks, so each wait's tick budget bounds how long a
 * behaviour may take.
 */
package org.bridatro.feralzombie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.Client;
import host.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.util.BrainUtils;
import org.bridatro.feralzombie.common.entity.FeralZombieEntity;
import org.bridatro.feralzombie.common.register.FeralEntities;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import software.bernie.geckolib.animatable.GeoEntity;

/** The feral zombie, driven by its brain on the stand-in server. */
class FeralZombieTest {
    /**
     * Starts the client once before the tests; DroneWarriorTest.load does the same.
     */
    @BeforeAll
    static void load() {
        Client.start();
    }

    /** A server at midnight, so that no zombie burns in the sun. */
    static MinecraftServer startAtNight(Path world) {
        MinecraftServer server = Main.startServer(world);
        server.m_129783_().m_8615_(18000);
        return server;
    }

    /**
     * Returns the entity typed by its EntityType, so callers get a FeralZombieEntity or
     * DroneZombieEntity without a cast; the position is set before m_7967_ is called.
     */
    static <T extends Entity> T spawn(EntityType<T> type, MinecraftServer server, double x, double y, double z) {
        T entity = type.m_20615_(server.m_129783_());
        entity.m_6034_(x, y, z);
        server.m_129783_().m_7967_(entity);
        return entity;
    }

    /** Ticks the server until done (true) or the ticks run out (false). */
    static boolean tickUntil(MinecraftServer server, int ticks, BooleanSupplier done) {
        // done is checked before every tick, so a condition already true runs no tick at all; with
        // ticks 20 and done first true after the fifth tick, exactly 5 ticks run.
        for (int i = 0; i < ticks && !done.getAsBoolean(); i++) {
            server.m_5705_(() -> true);
        }
        // Calls done once more, so a supplier with side effects, such as the health reset in
        // DroneWarriorTest.meleeUntilPanic, runs an extra time; with a supplier that is always
        // false the helper is just a fixed run of ticks.
        return done.getAsBoolean();
    }

    static List<String> triggered(GeoEntity mob, String controller) {
        // The manager is found by the entity's m_19879_ and the controller by name; the tests read
        // index 0 as the first trigger and the last index as the latest.
        return mob.getAnimatableInstanceCache().getManagerForId(((Entity) mob).m_19879_()).getAnimationControllers().get(controller).getTriggerHistory();
    }

    @Test
    void feralLeapsCrawlsBitesThenGrabsAWeakenedPlayer(@TempDir Path world) {
        MinecraftServer server = startAtNight(world);
        ServerPlayer player = server.m_6846_().join("Bait");
        FeralZombieEntity feral = spawn(FeralEntities.FERAL_ZOMBIE.get(), server, 0.5, 1, 9.5);
        // The leap must start within 20 ticks; the target is then Bait, and a velocity below -0.5
        // in z and above 0 in y shows the leap heading toward smaller z and upward.
        assertTrue(tickUntil(server, 20, () -> BrainUtils.hasMemory(feral, FeralMemoryTypes.IS_LEAPING.get())));
        assertSame(player, BrainUtils.getTargetOfEntity(feral));
        assertTrue(feral.isCrawling());
        assertEquals(0.6F, feral.m_20206_());
        assertTrue(feral.m_20184_().f_82481_ < -0.5 && feral.m_20184_().f_82480_ > 0);
        // bites until the player is down to 70 %, then grabs: the player rides the feral
        assertTrue(tickUntil(server, 100, () -> player.m_20202_() == feral));
        // At most 14.0, which is 70 % of a player's 20 health.
        assertTrue(player.m_21223_() <= 14.0F);
        List<String> attacks = triggered(feral, "attack_controller");
        assertEquals("attack", attacks.get(0));
        // The first trigger must be the plain attack and the last the grab; the grab string
        // compared ends with a space.
        assertEquals("grab ", attacks.get(attacks.size() - 1));
        // Health goes back to 20 so the next check counts only the damage dealt while the player
        // rides the feral.
        player.m_21153_(20.0F);
        assertTrue(tickUntil(server, 60, () -> player.m_20202_() == null));
        // Off the feral, the player must be exactly three attack damages below 20: with an
        // f_22281_ of 3.0, 20 - 9 = 11.
        assertEquals(20.0 - 3 * feral.m_21133_(Attributes.f_22281_), player.m_21223_(), 1e-6);
        assertTrue(player.m_21023_(MobEffects.f_19597_));
        // After the grab the feral must also hold GRAB_ATTACK_COOLDOWN.
        assertTrue(BrainUtils.hasMemory(feral, FeralMemoryTypes.GRAB_ATTACK_COOLDOWN.get()));
    }

    @Test
    void aFeralDodgingInAGrabIsHurtAgainOnceTheTargetGetsOff(@TempDir Path world) {
        MinecraftServer server = startAtNight(world);
        FeralZombieEntity feral = spawn(FeralEntities.FERAL_ZOMBIE.get(), server, 0.5, 1, 2.5);
        ServerPlayer player = server.m_6846_().join("Held");
        // 14.0 is exactly 70 % of 20, the level the previous test reaches before its grab.
        player.m_21153_(14.0F); // weak enough to be grabbed
        assertTrue(tickUntil(server, 100, () -> player.m_20202_() == feral));
        // Forces IS_DODGING for 15 ticks and an upward velocity while the player rides, and one
        // tick passes before damage is tried.
        BrainUtils.setForgettableMemory(feral, FeralMemoryTypes.IS_DODGING.get(), true, 15);
        feral.m_20256_(new Vec3(0, 0.5, 0));
        server.m_5705_(() -> true);
        // While dodging in the grab, a 1 damage m_269264_ hit is refused.
        assertFalse(feral.m_6469_(feral.m_269291_().m_269264_(), 1.0F));
        player.m_8127_();
        // After m_8127_ the dodge memory must run out within 40 ticks, well past its 15, and then
        // the same hit must be accepted.
        assertTrue(tickUntil(server, 40, () -> !BrainUtils.hasMemory(feral, FeralMemoryTypes.IS_DODGING.get())));
        assertTrue(feral.m_6469_(feral.m_269291_().m_269264_(), 1.0F));
    }

    @Test
    void feralsAlsoTargetGolemsAndVillagers(@TempDir Path world) {
        MinecraftServer server = startAtNight(world);
        // Golem and villager sit 100 blocks apart in x, each 5 blocks in z from its own feral, so
        // each feral has only its own candidate close by.
        LivingEntity golem = spawn(EntityType.f_20460_, server, 0.5, 1, 5.5);
        LivingEntity villager = spawn(EntityType.f_20492_, server, 100.5, 1, 5.5);
        FeralZombieEntity nearGolem = spawn(FeralEntities.FERAL_ZOMBIE.get(), server, 0.5, 1, 0.5);
        FeralZombieEntity nearVillager = spawn(FeralEntities.FERAL_ZOMBIE.get(), server, 100.5, 1, 0.5);
        // Always false, so this runs exactly two ticks for the brains to choose targets.
        tickUntil(server, 2, () -> false);
        assertSame(golem, BrainUtils.getTargetOfEntity(nearGolem));
        assertSame(villager, BrainUtils.getTargetOfEntity(nearVillager));
    }

    @Test
    void anIdleFeralSidestepsTheFirstHitAndTakesTheNext(@TempDir Path world) {
        MinecraftServer server = startAtNight(world);
        ServerPlayer player = server.m_6846_().join("Poker");
        // Poker stands 30 blocks from the feral, far enough that after 3 ticks the feral is still
        // chilling.
        player.m_6034_(30.5, 1, 0.5);
        FeralZombieEntity feral = spawn(FeralEntities.FERAL_ZOMBIE.get(), server, 0.5, 1, 0.5);
        tickUntil(server, 3, () -> false);
        assertTrue(feral.isChilling());
        float health = feral.m_21223_();
        // An idle feral refuses the first hit; the hit still makes Poker its target and starts
        // IS_DODGING, and the same 4 damage then lands on the next call.
        assertFalse(feral.m_6469_(player.m_269291_().m_269075_(player), 4.0F));
        assertEquals(health, feral.m_21223_());
        // The sidestep leaves the velocity with an m_165924_ of exactly 0.9.
        assertEquals(0.9, feral.m_20184_().m_165924_(), 1e-6);
        assertSame(player, BrainUtils.getTargetOfEntity(feral));
        assertTrue(BrainUtils.hasMemory(feral, FeralMemoryTypes.IS_DODGING.get()));
        assertTrue(feral.m_6469_(player.m_269291_().m_269075_(player), 4.0F));
        assertEquals(health - 4.0F, feral.m_21223_());
        // Only the landed hit reaches hurt_controller: its history holds a single hurt and nothing
        // for the sidestep.
        assertEquals(List.of("hurt"), triggered(feral, "hurt_controller"));
    }

    @Test
    void aPlayerKillEmpowersTheFeralAndTheNbtKeepsItWithoutHealing(@TempDir Path world) {
        MinecraftServer server = startAtNight(world);
        ServerPlayer player = server.m_6846_().join("Victim");
        // With 1 health the player can be killed by the feral within the 60 tick wait below.
        player.m_21153_(1.0F);
        FeralZombieEntity feral = spawn(FeralEntities.FERAL_ZOMBIE.get(), server, 0.5, 1, 2.0);
        // Read before the kill so the multipliers can be checked: with 20 max health and a
        // multiplier of 1.5, max health becomes 30.
        float maxHealth = feral.m_21233_();
        double damage = feral.m_21133_(Attributes.f_22281_);
        assertTrue(tickUntil(server, 60, player::m_21224_));
        assertTrue(feral.isEmpoweredByPlayerKill());
        assertEquals(maxHealth * FeralConfig.feralPlayerKillHealthMultiplier(), feral.m_21233_(), 1e-4);
        assertEquals(damage * FeralConfig.feralPlayerKillDamageMultiplier(), feral.m_21133_(Attributes.f_22281_), 1e-6);
        // The kill also fills health to the new maximum.
        assertEquals(feral.m_21233_(), feral.m_21223_());
        // Health is lowered to 10 before saving, so loading can show the stored health comes back
        // as is rather than refilled.
        feral.m_21153_(10.0F);
        CompoundTag tag = feral.m_20240_(new CompoundTag());
        assertTrue(tag.m_128471_("EmpoweredByPlayerKill"));
        FeralZombieEntity loaded = FeralEntities.FERAL_ZOMBIE.get().m_20615_(server.m_129783_());
        loaded.m_20258_(tag);
        // A fresh entity reading the tag gets the flag, the raised maximum and the raised damage
        // back, yet keeps 10 health, so loading does not repeat the heal the kill gave.
        assertTrue(loaded.isEmpoweredByPlayerKill());
        assertEquals(feral.m_21233_(), loaded.m_21233_());
        assertEquals(feral.m_21133_(Attributes.f_22281_), loaded.m_21133_(Attributes.f_22281_));
        assertEquals(10.0F, loaded.m_21223_());
    }

    @Test
    void aFeralTakesEightLessFallDamageThanADrone(@TempDir Path world) {
        MinecraftServer server = startAtNight(world);
        // Both start at y 21, 60 blocks apart in x; the wait ends once both report m_20096_,
        // within 80 ticks.
        FeralZombieEntity feral = spawn(FeralEntities.FERAL_ZOMBIE.get(), server, 0.5, 21, 0.5);
        LivingEntity drone = spawn(FeralEntities.DRONE_ZOMBIE.get(), server, 60.5, 21, 0.5);
        assertTrue(tickUntil(server, 80, () -> feral.m_20096_() && drone.m_20096_()));
        float feralLoss = feral.m_21233_() - feral.m_21223_();
        assertTrue(feralLoss > 0);
        // Losses are measured from maximum health: if the feral lost 5, the drone must have lost
        // exactly 13.
        assertEquals(8.0F, drone.m_21233_() - drone.m_21223_() - feralLoss);
    }
}
