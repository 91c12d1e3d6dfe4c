/*
 * Checks the drone and warrior zombies, and the dodge shared by the feral, drone and warrior
 * zombies, on midnight servers from FeralZombieTest.startAtNight. Mobs are placed with
 * FeralZombieTest.spawn. Each behaviour is awaited with tickUntil on a brain memory from
 * FeralMemoryTypes and then checked through velocity, health, targets or animation trigger
 * history. Separate groups of mobs and players are set about 60 blocks apart in x. meleeUntilPanic
 * holds the player at 20 health while it waits, so a long wait for a chance effect cannot end in a
 * death.
 */
package org.bridatro.feralzombie;

import static org.bridatro.feralzombie.FeralZombieTest.spawn;
import static org.bridatro.feralzombie.FeralZombieTest.startAtNight;
import static org.bridatro.feralzombie.FeralZombieTest.tickUntil;
import static org.bridatro.feralzombie.FeralZombieTest.triggered;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import host.Client;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.tslat.smartbrainlib.util.BrainUtils;
import org.bridatro.feralzombie.common.entity.DroneZombieEntity;
import org.bridatro.feralzombie.common.entity.WarriorZombieEntity;
import org.bridatro.feralzombie.common.register.FeralEntities;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;
import org.bridatro.feralzombie.common.register.FeralMobEffects;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The drone zombie and the warrior zombie, and the dodge all three zombies share. */
class DroneWarriorTest {
    /**
     * Runs once before the class's tests, as FeralZombieTest.load does, so the client side is
     * started before any server.
     */
    @BeforeAll
    static void load() {
        Client.start();
    }

    /** Ticks (the player kept alive) until the player has Panic; a melee hit gives it only by chance. */
    static boolean meleeUntilPanic(MinecraftServer server, ServerPlayer player) {
        // Gives up after 3000 ticks; the supplier resets the player to 20 health before every
        // check, including the extra check tickUntil makes after its loop, and reports whether
        // PANIC is active.
        return tickUntil(server, 3000, () -> {
            player.m_21153_(20.0F);
            return player.m_21023_(FeralMobEffects.PANIC.get());
        });
    }

    @Test
    void droneLeapsHitsWithPanicAndLeapsUpAtAPillaringPlayer(@TempDir Path world) {
        MinecraftServer server = startAtNight(world);
        ServerPlayer player = server.m_6846_().join("Bait");
        DroneZombieEntity drone = spawn(FeralEntities.DRONE_ZOMBIE.get(), server, 0.5, 1, 6.5);
        // The leap must start within 20 ticks, and a z velocity below -0.3 shows the drone heading
        // toward smaller z, away from its spawn at z 6.5.
        assertTrue(tickUntil(server, 20, () -> BrainUtils.hasMemory(drone, FeralMemoryTypes.IS_LEAPING.get())));
        assertTrue(drone.m_20184_().f_82481_ < -0.3);
        ServerPlayer pillar = server.m_6846_().join("Pillar");
        // Places f_50652_ at y 1, 2 and 3 on column x 60, z 0, so the player set at y 4 stands on
        // a three-block pillar.
        for (int y = 1; y <= 3; y++) {
            server.m_129783_().m_46597_(new BlockPos(60, y, 0), Blocks.f_50652_.m_49966_());
        }
        pillar.m_6034_(60.5, 4, 0.5);
        // a rooted drone (no speed): its navigation is stuck, it can only leap
        DroneZombieEntity below = spawn(FeralEntities.DRONE_ZOMBIE.get(), server, 58.5, 1, 0.5);
        below.m_21051_(Attributes.f_22279_).m_22100_(0.0);
        assertTrue(tickUntil(server, 40, () -> below.m_20186_() > 2.5)); // a plain jump tops out near 2.2
        // The rooted drone, 2 blocks from the pillar in x, must have the pillar player as its
        // target, not Bait.
        assertSame(pillar, BrainUtils.getTargetOfEntity(below));
        // Back to the first drone: its hits must eventually give Bait PANIC, and the first attack
        // animation it fired must be attack_1.
        assertTrue(meleeUntilPanic(server, player));
        assertEquals("attack_1", triggered(drone, "attack_controller").get(0));
        // Remaining PANIC time above the drone's configured duration minus 100 allows up to 100
        // ticks of the effect to have run down.
        assertTrue(player.m_21124_(FeralMobEffects.PANIC.get()).m_19557_() > FeralConfig.droneMeleePanicDurationTicks() - 100);
    }

    @Test
    void warriorPoundsTheGroundLeapsAndHitsWithPanic(@TempDir Path world) {
        MinecraftServer server = startAtNight(world);
        ServerPlayer player = server.m_6846_().join("Bait");
        WarriorZombieEntity warrior = spawn(FeralEntities.WARRIOR_ZOMBIE.get(), server, 0.5, 1, 9.5);
        // The later checks take 20 as the bystander's starting health.
        LivingEntity bystander = spawn(EntityType.f_20492_, server, 0.5, 1, -1.5);
        ServerPlayer near = server.m_6846_().join("Near");
        near.m_6034_(60.5, 1, 0.5);
        WarriorZombieEntity leaper = spawn(FeralEntities.WARRIOR_ZOMBIE.get(), server, 60.5, 1, 6.5);
        // 9 blocks away: out of leaping range, in ground-pound range; the landing hurts all around, the villager too
        assertTrue(tickUntil(server, 10, () -> BrainUtils.hasMemory(warrior, FeralMemoryTypes.GROUND_POUND_COOLDOWN.get())));
        // Within 10 ticks GROUND_POUND_COOLDOWN must be set and the warrior must be rising, its y
        // velocity above 0.4.
        assertTrue(warrior.m_20184_().f_82480_ > 0.4);
        assertTrue(tickUntil(server, 40, () -> bystander.m_21223_() < 20.0F));
        // The landing takes off exactly the warrior's f_22281_ value: with 3.0 the bystander is
        // left with 17.0.
        assertEquals(20.0 - warrior.m_21133_(Attributes.f_22281_), bystander.m_21223_(), 1e-6);
        // Negative z velocity means the bystander was pushed toward smaller z, away from the
        // warrior at z 9.5.
        assertTrue(bystander.m_20184_().f_82481_ < 0);
        // Near stands 6 blocks from the second warrior, so that warrior must already hold
        // LEAP_COOLDOWN by the time the bystander is hurt.
        assertTrue(BrainUtils.hasMemory(leaper, FeralMemoryTypes.LEAP_COOLDOWN.get()));
        assertTrue(meleeUntilPanic(server, player));
        assertTrue(player.m_21124_(FeralMobEffects.PANIC.get()).m_19557_() > FeralConfig.warriorMeleePanicDurationTicks() - 100);
    }

    @Test
    void aBlockingWarriorTakesATenthOfTheDamage(@TempDir Path world) {
        MinecraftServer server = startAtNight(world);
        ServerPlayer player = server.m_6846_().join("Hitter");
        WarriorZombieEntity warrior = spawn(FeralEntities.WARRIOR_ZOMBIE.get(), server, 0.5, 1, 14.5);
        // Waits up to 200 ticks for IS_BLOCKING, keeping Hitter at 20 health at every check.
        assertTrue(tickUntil(server, 200, () -> {
            player.m_21153_(20.0F);
            return BrainUtils.hasMemory(warrior, FeralMemoryTypes.IS_BLOCKING.get());
        }));
        float health = warrior.m_21223_();
        warrior.m_6469_(player.m_269291_().m_269075_(player), 10.0F);
        // A 10 damage m_269075_ hit on a blocking warrior costs exactly 1 health, a tenth.
        assertEquals(health - 1.0F, warrior.m_21223_(), 1e-5);
        // Once IS_BLOCKING clears, within 60 ticks, the same hit costs the full 10, so health ends
        // 11 below its value before the first hit; any regeneration or other damage in between
        // breaks the exact comparison.
        assertTrue(tickUntil(server, 60, () -> !BrainUtils.hasMemory(warrior, FeralMemoryTypes.IS_BLOCKING.get())));
        warrior.m_6469_(player.m_269291_().m_269075_(player), 10.0F);
        assertEquals(health - 11.0F, warrior.m_21223_(), 1e-5);
    }

    @Test
    void everyZombieDodgesAPlayerAimingARangedWeaponAtIt(@TempDir Path world) {
        MinecraftServer server = startAtNight(world);
        List<EntityType<? extends Mob>> types = List.of(FeralEntities.FERAL_ZOMBIE.get(), FeralEntities.DRONE_ZOMBIE.get(), FeralEntities.WARRIOR_ZOMBIE.get());
        for (int i = 0; i < types.size(); i++) {
            ServerPlayer archer = server.m_6846_().join("Archer" + i);
            // Each archer and its zombie share x, at 0, 60.5 and 121, with the zombie 13 blocks
            // off in z; the archer holds f_42717_ in the main hand.
            archer.m_6034_(60.5 * i, 1, 0.5);
            archer.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42717_));
            Mob zombie = spawn(types.get(i), server, 60.5 * i, 1, 13.5);
            // Within 5 ticks the zombie must hold IS_DODGING; zombie::toString names the failing
            // type in the message.
            assertTrue(tickUntil(server, 5, () -> BrainUtils.hasMemory(zombie, FeralMemoryTypes.IS_DODGING.get())), zombie::toString);
            // Archer and zombie lie along z, so an x speed above 1 means the dodge carries the
            // zombie sideways to the line of aim.
            assertTrue(Math.abs(zombie.m_20184_().f_82479_) > 1.0, zombie::toString);
        }
    }
}
