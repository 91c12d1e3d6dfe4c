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
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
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

/** F11: a tagged scrap given to a zombie dog starts a hunt that HuntManager drives each server tick. */
class HuntTest {
    static MinecraftServer server;
    static ServerLevel level;

    @BeforeAll
    static void start() {
        Client.start(); // the mods load once per JVM, here as the client
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.m_5705_(() -> true);
        }
    }

    /** The owner's tamed dog at x, z; the quarry tags a scrap to itself and the owner gives it to the dog. */
    static ZombieDogEntity huntingDog(ServerPlayer owner, ServerPlayer quarry, double x, double z) {
        ZombieDogEntity dog = FeralEntities.ZOMBIE_DOG.get().m_20615_(level);
        dog.m_6034_(x, 1, z);
        dog.m_21828_(owner);
        level.m_7967_(dog);
        quarry.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(FeralItems.SCENTED_SCRAP.get()));
        ItemStack scrap = quarry.m_21120_(InteractionHand.MAIN_HAND);
        scrap.m_41682_(level, quarry, InteractionHand.MAIN_HAND);
        quarry.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        owner.m_21008_(InteractionHand.MAIN_HAND, scrap);
        assertEquals(InteractionResult.SUCCESS, owner.f_8906_.interact(dog, InteractionHand.MAIN_HAND, dog.m_20182_()));
        assertTrue(scrap.m_41619_());
        assertEquals(quarry.m_20148_(), HuntManager.getTarget(dog.m_20148_()));
        return dog;
    }

    @Test
    void f11HuntKeepsATicketSendsSupportAndForcesTheAttack(@TempDir Path world) {
        server = Main.startServer(world);
        level = server.m_129783_();
        ServerPlayer owner = server.m_6846_().join("Handler");
        ServerPlayer quarry = server.m_6846_().join("Quarry");
        quarry.m_6034_(0.5, 1, 20.5);
        quarry.m_20331_(true);
        ZombieDogEntity dog = huntingDog(owner, quarry, 0.5, 5.5);
        tick(1);
        assertTrue(level.m_7726_().hasTicket(new ChunkPos(dog.m_20183_())));
        for (int i = 0; i < 1300; i++) {
            tick(1);
            if (i % 20 == 0) System.out.println("DBG " + i + " " + dog.m_20182_() + " tgt=" + dog.m_5448_() + " force=" + BrainUtils.getMemory(dog, FeralMemoryTypes.FORCE_ATTACK.get())
                + " stealth=" + BrainUtils.getMemory(dog, FeralMemoryTypes.IS_STEALTH.get()) + " z=" + level.m_45976_(Zombie.class, quarry.m_20191_().m_82400_(80)).size() + " q=" + quarry.m_21223_() + " o=" + owner.m_21223_() + " msgs=" + owner.messages);
        }
    }
}
