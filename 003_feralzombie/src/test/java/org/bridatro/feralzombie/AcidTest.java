/*
 * Exercises the acid cloud and acid puddle on a fresh server per test. Entities are summoned
 * through SpitterTest.summon, the server is stepped with m_5705_ or SpitterTest.tickUntil, and
 * results are read back from health, effects and item damage. puddles only scans the box from
 * (-8,0,-8) to (8,2,8), so the player is moved well outside it before waiting on puddles.
 */
package org.bridatro.feralzombie;

import static org.bridatro.feralzombie.SpitterTest.summon;
import static org.bridatro.feralzombie.SpitterTest.tickUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import host.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.bridatro.feralzombie.common.entity.AcidCloudEntity;
import org.bridatro.feralzombie.common.register.FeralBlocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AcidTest {
    static List<BlockPos> puddles(ServerLevel level) {
        // Returns an empty list when no puddle is in range, which the first test compares against
        // List.of().
        return BlockPos.m_121921_(new net.minecraft.world.phys.AABB(-8, 0, -8, 8, 2, 8))
                .filter(pos -> level.m_8055_(pos).m_60713_(FeralBlocks.ACID_PUDDLE.get())).map(BlockPos::m_7949_).toList();
    }

    /** On its first tick the cloud hurts and poisons all but depth zombies; it lays puddles, and takes them away when it ends. */
    @Test
    void acidCloudHitsOnceAndLaysPuddlesItTakesAway(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        ServerLevel level = server.m_129783_();
        level.m_8615_(18000);
        ServerPlayer player = server.m_6846_().join("Bait");
        player.m_6034_(6.5, 1, 0.5);
        LivingEntity drone = (LivingEntity) summon(server, player, "feralzombie:drone_zombie", 1.5, 1, 0.5);
        // The drone stands 1 block and the player 1.5 blocks from the cloud's centre at (0.5, 1,
        // 0.5), so both are inside it on its first tick.
        player.m_6034_(0.5, 1, 2.0);
        AcidCloudEntity cloud = (AcidCloudEntity) summon(server, player, "feralzombie:acid_cloud", 0.5, 1, 0.5);
        cloud.m_19734_(40);
        server.m_5705_(() -> true);
        // After a single tick, the player must read 16.0 health and carry f_19614_, while the
        // drone keeps full health and no f_19614_.
        assertEquals(16.0F, player.m_21223_());
        assertTrue(player.m_21023_(MobEffects.f_19614_));
        assertEquals(drone.m_21233_(), drone.m_21223_());
        assertFalse(drone.m_21023_(MobEffects.f_19614_));
        player.m_6034_(20.5, 1, 20.5);
        tickUntil(server, 20, () -> !puddles(level).isEmpty());
        // Every puddle must sit at y 1 with m_123331_ to (0,1,0) of at most 18; on failure, the
        // supplier prints the puddle list.
        assertTrue(puddles(level).stream().allMatch(pos -> pos.m_123342_() == 1 && pos.m_123331_(new BlockPos(0, 1, 0)) <= 18), puddles(level)::toString);
        // Up to 60 ticks for the cloud to stop reporting m_6084_, then one more tick before no
        // puddle may remain.
        tickUntil(server, 60, () -> !cloud.m_6084_());
        server.m_5705_(() -> true);
        assertEquals(List.of(), puddles(level));
    }

    /** A puddle hurts a player inside and wears their armour till it breaks, spares the undead, and vanishes on a random tick. */
    @Test
    void acidPuddleHurtsWearsArmourSparesUndeadAndVanishes(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        ServerLevel level = server.m_129783_();
        level.m_8615_(18000);
        ServerPlayer player = server.m_6846_().join("Bait");
        player.m_6034_(6.5, 1, 6.5);
        LivingEntity dog = (LivingEntity) summon(server, player, "feralzombie:zombie_dog", 3.5, 1, 0.5);
        server.m_5705_(() -> true);
        player.m_6034_(0.5, 1, 0.5);
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42471_));
        level.m_46597_(new BlockPos(0, 1, 0), FeralBlocks.ACID_PUDDLE.get().m_49966_());
        // One puddle goes under the player at (0,1,0) and one at the dog's m_20183_.
        level.m_46597_(dog.m_20183_(), FeralBlocks.ACID_PUDDLE.get().m_49966_());
        server.m_5705_(() -> true);
        // One tick in the puddle leaves the player at 19.0 and puts 1 damage on each worn piece,
        // while the dog keeps full health.
        assertEquals(19.0F, player.m_21223_());
        assertEquals(1, player.m_6844_(EquipmentSlot.HEAD).m_41773_());
        assertEquals(1, player.m_6844_(EquipmentSlot.FEET).m_41773_());
        assertEquals(dog.m_21233_(), dog.m_21223_());
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        // Setting the helmet's damage to m_41776_ minus 1 leaves it one point from its limit, so
        // the next puddle tick must empty the slot.
        helmet.m_41721_(helmet.m_41776_() - 1);
        server.m_5705_(() -> true);
        assertTrue(player.m_6844_(EquipmentSlot.HEAD).m_41619_()); // worn out: broken
        player.m_6034_(30.5, 1, 30.5);
        // Up to 30000 ticks are allowed, because a puddle only vanishes on a random tick and
        // either of the two may go first.
        tickUntil(server, 30000, () -> puddles(level).size() < 2);
    }
}
