/*
 * Checks the whistle recall from end to end: the connected client presses a key, and after one
 * client tick and one server tick, RecallManager holds pending recalls for the owner's dogs. The
 * owner's four dogs cover four cases: in plain view, hit by the owner, sitting, and hidden behind
 * a wall. A neighbour's dog must be left alone. The walker is also given a hunt through
 * HuntTest.giveScent, to show that the recall drops it.
 */
package org.bridatro.feralzombie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.Client;
import host.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.tslat.smartbrainlib.util.BrainUtils;
import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.entity.systems.HuntManager;
import org.bridatro.feralzombie.common.entity.systems.RecallManager;
import org.bridatro.feralzombie.common.register.FeralEntities;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The whistle key on the client recalls the owner's dogs on the server. */
class WhistleTest {
    /**
     * Spawns a dog at height 1 that is already tamed to the given owner.
     */
    static ZombieDogEntity dog(ServerLevel level, ServerPlayer owner, double x, double z) {
        ZombieDogEntity dog = FeralEntities.ZOMBIE_DOG.get().m_20615_(level);
        dog.m_6034_(x, 1, z);
        dog.m_21828_(owner);
        level.m_7967_(dog);
        return dog;
    }

    static boolean pending(ZombieDogEntity dog) {
        return RecallManager.isRecallPending(dog.m_20148_());
    }

    @Test
    void theWhistleWalksOrTeleportsTheOwnersDogsBack(@TempDir Path world) {
        Client client = Client.start();
        MinecraftServer server = Main.startServer(world);
        ServerLevel level = server.m_129783_();
        ServerPlayer owner = client.connect(server, "Shepherd");
        ZombieDogEntity walker = dog(level, owner, 12.5, 0.5);
        ZombieDogEntity hit = dog(level, owner, -11.5, 0.5);
        ZombieDogEntity sitter = dog(level, owner, 0.5, 14.5);
        sitter.m_21839_(true);
        ZombieDogEntity hidden = dog(level, owner, 0.5, -12.5); // behind a wall
        // A wall two blocks high from x -3 to 3 at z -10 stands between the origin and the hidden
        // dog at z -12.5.
        for (int x = -3; x <= 3; x++) {
            level.m_46597_(new BlockPos(x, 1, -10), Blocks.f_50069_.m_49966_());
            level.m_46597_(new BlockPos(x, 2, -10), Blocks.f_50069_.m_49966_());
        }
        ZombieDogEntity others = dog(level, server.m_6846_().join("Neighbour"), 20.5, 20.5);
        ServerPlayer quarry = server.m_6846_().join("Quarry");
        quarry.m_6034_(100.5, 1, 0.5);
        quarry.m_20331_(true);
        HuntTest.giveScent(owner, quarry, walker);
        // The press must be sent by one client tick and handled by the single server tick that
        // follows.
        client.press("key.keyboard.p");
        client.tick();
        server.m_5705_(() -> true);
        // the unseen dog is teleported at once; the others are told to walk back, the hunt dropped
        assertEquals(owner.m_20182_(), hidden.m_20182_());
        assertFalse(pending(hidden));
        assertTrue(pending(walker) && pending(hit) && pending(sitter));
        assertFalse(pending(others));
        assertNull(BrainUtils.getMemory(walker, FeralMemoryTypes.IS_HUNTING.get()));
        assertNull(BrainUtils.getMemory(walker, FeralMemoryTypes.HUNTING_TARGET_UUID.get()));
        assertFalse(HuntManager.isHunting(walker.m_20148_()));
        // the owner hitting a dog cancels its recall
        owner.m_5706_(hit);
        assertFalse(pending(hit));
        // Gives the walker up to 40 ticks; it must end within 8 blocks of the owner but not on the
        // owner's exact spot, so it walked rather than being teleported.
        for (int tick = 0; tick < 40 && pending(walker); tick++) {
            server.m_5705_(() -> true);
        }
        assertFalse(pending(walker));
        assertTrue(walker.m_20270_(owner) < 8.0F);
        assertNotEquals(owner.m_20182_(), walker.m_20182_());
        // the sitting dog never comes: it is teleported when the 600 ticks are up
        long deadline = RecallManager.getRecallDeadline(sitter.m_20148_());
        while (level.m_46467_() < deadline - 1) {
            server.m_5705_(() -> true);
        }
        assertTrue(pending(sitter));
        server.m_5705_(() -> true);
        assertFalse(pending(sitter));
        assertEquals(owner.m_20182_(), sitter.m_20182_());
        // the recalled dog stayed with its owner, and no support was sent to the quarry
        assertTrue(walker.m_20270_(owner) < 8.0F, () -> "walker at " + walker.m_20270_(owner));
        // Support zombies, which HuntTest expects 40 to 60 blocks out, must be absent within 70
        // blocks of the quarry.
        assertTrue(level.m_45976_(Zombie.class, quarry.m_20191_().m_82400_(70)).isEmpty());
    }
}
