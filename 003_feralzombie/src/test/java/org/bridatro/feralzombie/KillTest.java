/*
 * Checks two things a player's death next to a mod mob should do, each on a fresh server built
 * from a JUnit temp world. tickUntilDead steps the server at most 400 times and fails if the
 * victim is still alive. The first test only places a feral zombie beside a one-health player. The
 * second builds a hunt by tagging a scrap to the victim and handing it to a tamed dog, then checks
 * the dropped head, the dog's return and the cleared hunt state.
 */
package org.bridatro.feralzombie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import host.Client;
import host.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.tslat.smartbrainlib.util.BrainUtils;
import org.bridatro.feralzombie.common.entity.FeralZombieEntity;
import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.entity.systems.HuntManager;
import org.bridatro.feralzombie.common.register.FeralEntities;
import org.bridatro.feralzombie.common.register.FeralItems;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What a player's death by a feral zombie or by a zombie dog does (ScentEvents on LivingDeathEvent). */
class KillTest {
    @BeforeAll
    static void start() {
        Client.start(); // the mods load once per JVM, here as the client
    }

    static void tickUntilDead(MinecraftServer server, ServerPlayer victim) {
        // Stops as soon as the victim is dead, so the body is checked on the tick of death; if the
        // victim is still alive after 400 ticks, the test fails.
        for (int tick = 0; tick < 400 && !victim.m_21224_(); tick++) {
            server.m_5705_(() -> true);
        }
        assertTrue(victim.m_21224_());
    }

    @Test
    void aPlayerKilledByAFeralEmpowersIt(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        ServerLevel level = server.m_129783_();
        ServerPlayer victim = server.m_6846_().join("Snack");
        FeralZombieEntity feral = FeralEntities.FERAL_ZOMBIE.get().m_20615_(level);
        feral.m_6034_(3.5, 1, 0.5);
        level.m_7967_(feral);
        // Read before the kill so the growth can be compared; afterwards both health readings must
        // match, meaning the feral is left at its new full value.
        double baseHealth = feral.m_21233_();
        // One point, so the feral ends the player well inside tickUntilDead's limit.
        victim.m_21153_(1.0F);
        tickUntilDead(server, victim);
        assertTrue(feral.isEmpoweredByPlayerKill());
        assertTrue(feral.m_21233_() > baseHealth);
        assertEquals(feral.m_21233_(), feral.m_21223_());
    }

    @Test
    void aPlayerKilledByADogDropsItsHeadAndTheDogGoesHome(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        ServerLevel level = server.m_129783_();
        ServerPlayer owner = server.m_6846_().join("Breeder");
        owner.m_6034_(-40.5, 1, 0.5);
        ServerPlayer victim = server.m_6846_().join("Mark");
        ItemStack scrap = new ItemStack(FeralItems.SCENTED_SCRAP.get());
        victim.m_21008_(InteractionHand.MAIN_HAND, scrap);
        // The victim tags the scrap by using it; its hand is then cleared, and the same stack goes
        // to the owner.
        scrap.m_41682_(level, victim, InteractionHand.MAIN_HAND);
        victim.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        ZombieDogEntity dog = FeralEntities.ZOMBIE_DOG.get().m_20615_(level);
        dog.m_6034_(-36.5, 1, 0.5);
        dog.m_21828_(owner);
        level.m_7967_(dog);
        owner.m_21008_(InteractionHand.MAIN_HAND, scrap);
        owner.f_8906_.interact(dog, InteractionHand.MAIN_HAND, dog.m_20182_());
        assertTrue(HuntManager.isHunting(dog.m_20148_()));
        victim.m_21153_(2.0F); // weak: the dog runs in and attacks
        tickUntilDead(server, victim);
        // Taken from where the victim died; once the hunt ends, that chunk must hold no ticket.
        ChunkPos killedIn = new ChunkPos(victim.m_20183_());
        // Exactly one head item lies within 2 blocks of the body, carrying the victim's name in
        // its SkullOwner tag.
        List<ItemEntity> heads = level.m_45976_(ItemEntity.class, victim.m_20191_().m_82400_(2)).stream()
                .filter(item -> item.m_32055_().m_150930_(Items.f_42680_)).toList();
        assertEquals(1, heads.size());
        assertEquals("Mark", heads.get(0).m_32055_().m_41783_().m_128461_("SkullOwner"));
        // The owner stood 4 blocks from the dog's spawn; the dog must be back within 2 blocks of
        // it.
        assertTrue(dog.m_20270_(owner) < 2.0F);
        // The hunt is cleared in HuntManager and in the dog's brain, both the hunting flag and the
        // target UUID.
        assertFalse(HuntManager.isHunting(dog.m_20148_()));
        assertFalse(level.m_7726_().hasTicket(killedIn));
        assertNull(BrainUtils.getMemory(dog, FeralMemoryTypes.IS_HUNTING.get()));
        assertNull(BrainUtils.getMemory(dog, FeralMemoryTypes.HUNTING_TARGET_UUID.get()));
    }
}
