/*
 * Runs three hunt scenarios, each on a fresh server started from a world in a JUnit temp
 * directory. The static server and level fields are reassigned at the start of every test and read
 * by tick, join and huntingDog, so those helpers only work once a test has set them. huntingDog
 * spawns a dog and hands it a scrap through giveScent, which WhistleTest also reuses. Each
 * scenario then steps the server tick by tick and checks the dog's brain memories, HuntManager's
 * per-dog state, chunk tickets and the owner's messages.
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
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.tslat.smartbrainlib.util.BrainUtils;
import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.entity.systems.HuntManager;
import org.bridatro.feralzombie.common.register.FeralEntities;
import org.bridatro.feralzombie.common.register.FeralItems;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A tagged scrap given to a zombie dog starts a hunt that HuntManager drives each server tick. */
class HuntTest {
    /**
     * Set by each test and left pointing at that test's server afterwards; the static helpers read
     * it, so they must not be called before a test assigns it.
     */
    static MinecraftServer server;
    static ServerLevel level;

    @BeforeAll
    static void start() {
        Client.start(); // the mods load once per JVM, here as the client
    }

    /**
     * Calls the server's step once per requested tick, each time with a supplier that always
     * returns true; zero or a negative count does nothing.
     */
    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.m_5705_(() -> true);
        }
    }

    /** A dog at x, z (tamed by the giver when asked), given the quarry's scent. */
    static ZombieDogEntity huntingDog(ServerPlayer owner, ServerPlayer quarry, double x, double z, boolean tame) {
        // Taming happens before the dog is added to the level and before the scent is given, so
        // when tame is true the hunt starts on a dog that already has an owner.
        ZombieDogEntity dog = FeralEntities.ZOMBIE_DOG.get().m_20615_(level);
        dog.m_6034_(x, 1, z);
        if (tame) {
            dog.m_21828_(owner);
        }
        level.m_7967_(dog);
        giveScent(owner, quarry, dog);
        return dog;
    }

    /** The quarry tags a scrap to itself and the giver gives it to the dog, which then hunts the quarry. */
    static void giveScent(ServerPlayer owner, ServerPlayer quarry, ZombieDogEntity dog) {
        // The quarry uses a fresh scrap itself, so the scrap is tagged with the quarry's own UUID
        // (ScentTest shows that a plain use tags the user).
        quarry.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(FeralItems.SCENTED_SCRAP.get()));
        ItemStack scrap = quarry.m_21120_(InteractionHand.MAIN_HAND);
        scrap.m_41682_(quarry.m_9236_(), quarry, InteractionHand.MAIN_HAND);
        // The quarry's hand is cleared before the same stack object goes to the owner, so only one
        // player holds it.
        quarry.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        owner.m_21008_(InteractionHand.MAIN_HAND, scrap);
        // The hand-over must succeed and register the quarry's UUID as the dog's target in
        // HuntManager; a failed assertion here aborts the calling test.
        assertEquals(InteractionResult.SUCCESS, owner.f_8906_.interact(dog, InteractionHand.MAIN_HAND, dog.m_20182_()));
        assertTrue(scrap.m_41619_());
        assertEquals(quarry.m_20148_(), HuntManager.getTarget(dog.m_20148_()));
    }

    static ServerPlayer join(String name, double x, double z) {
        ServerPlayer player = server.m_6846_().join(name);
        player.m_6034_(x, 1, z);
        return player;
    }

    /**
     * Uses only the x and z offsets, ignoring height; for example, offsets of 3 and 4 give 5.
     */
    static double flatDistance(Entity a, Vec3 b) {
        return Math.hypot(a.m_20185_() - b.f_82479_, a.m_20189_() - b.f_82481_);
    }

    @Test
    void huntKeepsATicketSendsSupportAndForcesTheAttack(@TempDir Path world) {
        server = Main.startServer(world);
        level = server.m_129783_();
        ServerPlayer owner = join("Handler", 0.5, -20.5);
        owner.m_150110_().f_35937_ = true; // creative: the support zombies leave the owner alone
        ServerPlayer quarry = join("Quarry", 0.5, 20.5);
        quarry.m_20331_(true); // unhurt, so never vulnerable: the dog stalks
        ZombieDogEntity dog = huntingDog(owner, quarry, 0.5, -5.5, true);
        // Recorded before any tick, so the test can later see the ticket leave this chunk.
        ChunkPos start = new ChunkPos(dog.m_20183_());
        tick(1);
        assertTrue(level.m_7726_().hasTicket(start));
        List<Zombie> support = List.of();
        // && binds tighter than ||, so the loop runs at least to i = 199 and, if no support has
        // shown up by then, continues to at most i = 399.
        for (int i = 1; i < 200 || support.isEmpty() && i < 400; i++) {
            tick(1);
            // (zombies the dog howls up come near the dog; the support group comes 40 to 60 blocks from the target)
            support = level.m_45976_(Zombie.class, quarry.m_20191_().m_82400_(80)).stream()
                    .filter(zombie -> flatDistance(zombie, quarry.m_20182_()) >= 39).toList();
            // Counting the tick(1) above, i passes means i + 1 ticks, so no far zombie may appear
            // before the 200th tick.
            assertTrue(i >= 199 || support.isEmpty());
        }
        assertTrue(support.size() >= 3 && support.size() <= 4, support::toString);
        for (Zombie zombie : support) {
            // Each support zombie targets the quarry and is at most 61 blocks away; with the 39
            // filter, that makes a 39 to 61 band, one block of slack around 40 to 60.
            assertEquals(quarry, zombie.m_5448_());
            assertTrue(flatDistance(zombie, quarry.m_20182_()) <= 61);
        }
        // the dog stalked into another chunk: the ticket followed it
        assertFalse(level.m_7726_().hasTicket(start));
        assertTrue(level.m_7726_().hasTicket(new ChunkPos(dog.m_20183_())));
        // getStartTick is read on every pass, and the forced attack must stay unset until 1200
        // ticks after it.
        while (HuntManager.getStartTick(dog.m_20148_()) + 1200 > level.m_46467_()) {
            assertNull(BrainUtils.getMemory(dog, FeralMemoryTypes.FORCE_ATTACK.get()));
            tick(1);
        }
        assertEquals(Boolean.TRUE, BrainUtils.getMemory(dog, FeralMemoryTypes.FORCE_ATTACK.get()));
        tick(20);
        // Twenty ticks after the attack is forced, the dog targets the quarry even though the
        // quarry is invulnerable.
        assertEquals(quarry, BrainUtils.getTargetOfEntity(dog));
    }

    @Test
    void aLowDogRetreatsFromAVulnerableTarget(@TempDir Path world) {
        server = Main.startServer(world);
        level = server.m_129783_();
        ServerPlayer owner = join("Keeper", 0.5, 0.5);
        ServerPlayer quarry = join("Prey", 150.5, 0.5); // beyond the dog's 128-block scent range: no attack target
        // Six health points make the quarry vulnerable, the opposite case from the first test; the
        // dog starts 148 blocks from it.
        quarry.m_21153_(6.0F);
        ZombieDogEntity dog = huntingDog(owner, quarry, 2.5, 0.5, true);
        tick(1);
        dog.m_6469_(dog.m_269291_().m_269264_(), 21.0F);
        tick(1);
        // The retreat is set on the very next tick after the 21-point hit.
        assertEquals(Boolean.TRUE, BrainUtils.getMemory(dog, FeralMemoryTypes.IS_RETREATING.get()));
        double distance = flatDistance(dog, quarry.m_20182_());
        // The retreat puts the dog in a band of about 60 to 80 blocks, with one block of slack on
        // each side.
        assertTrue(distance >= 59 && distance <= 81, () -> "retreated to " + distance);
        // The retreat lasts exactly 200 ticks from the tick that set it: it is still set after 199
        // more ticks and cleared on the 200th.
        tick(199);
        assertEquals(Boolean.TRUE, BrainUtils.getMemory(dog, FeralMemoryTypes.IS_RETREATING.get()));
        tick(1);
        assertNull(BrainUtils.getMemory(dog, FeralMemoryTypes.IS_RETREATING.get()));
    }

    @Test
    void aWalledInTargetIsStalkedSearchedAndGivenUpOn(@TempDir Path world) {
        server = Main.startServer(world);
        level = server.m_129783_();
        ServerPlayer owner = join("Master", -20.5, 0.5);
        ServerPlayer quarry = join("Hermit", 0.5, 0.5);
        // The tamed dog and the wild dog each start about 40 blocks from the quarry, on opposite
        // sides.
        ZombieDogEntity tamed = huntingDog(owner, quarry, 40.5, 0.5, true);
        ZombieDogEntity wild = huntingDog(owner, quarry, -39.5, 0.5, false);
        tick(1); // both dogs see the quarry, who then walls itself in further on
        // The position seen before the move is kept, so the search point can be measured against
        // it rather than against the quarry's new spot.
        Vec3 seen = quarry.m_20182_();
        // Builds a 3 by 3 ring of wall blocks two high around (0, 30), leaving the centre column
        // open, and then moves the quarry into it.
        for (int x = -1; x <= 1; x++) {
            for (int z = 29; z <= 31; z++) {
                for (int y = 1; y <= 2; y++) {
                    if (x != 0 || z != 30) {
                        level.m_46597_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_());
                    }
                }
            }
        }
        quarry.m_6034_(0.5, 1, 30.5);
        // The stalking message must arrive on exactly the 40th tick after the quarry is walled in,
        // and not before.
        tick(39);
        assertTrue(owner.messages.isEmpty());
        tick(1);
        assertEquals(List.of("[zog] is stalking Hermit"), owner.messages.stream().map(Component::getString).toList());
        assertEquals(Boolean.TRUE, BrainUtils.getMemory(tamed, FeralMemoryTypes.IS_STEALTH.get()));
        WalkTarget search = BrainUtils.getMemory(tamed, MemoryModuleType.f_26370_);
        // The search walk uses speed 1.2 and aims 3 to 9 blocks from the last seen position, not
        // 30 blocks further at the walled cell.
        assertEquals(1.2F, search.getSpeedModifier());
        double fromSeen = search.m_26420_().m_7024_().m_82554_(seen);
        assertTrue(fromSeen >= 3 && fromSeen <= 9, () -> "searches at " + fromSeen);
        tick(21); // more than 60 ticks unreachable
        // the tamed dog in stealth gives up and returns to its owner; the wild one is sent to the ring round the target
        assertFalse(HuntManager.isHunting(tamed.m_20148_()));
        // Giving up places the tamed dog on the owner's exact position.
        assertEquals(owner.m_20182_(), tamed.m_20182_());
        assertNull(BrainUtils.getMemory(tamed, FeralMemoryTypes.IS_HUNTING.get()));
        assertTrue(HuntManager.isHunting(wild.m_20148_()));
        double ring = flatDistance(wild, quarry.m_20182_());
        // The wild dog keeps hunting and ends 94 to 106 blocks from the quarry, a ring of about
        // 100 blocks.
        assertTrue(ring >= 94 && ring <= 106, () -> "teleported to " + ring);
    }
}



