package org.bridatro.feralzombie;

import java.nio.file.Path;

import host.Client;
import host.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.tslat.smartbrainlib.util.BrainUtils;
import org.bridatro.feralzombie.common.entity.WarriorZombieEntity;
import org.bridatro.feralzombie.common.register.FeralEntities;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DroneWarriorTest {
    @Test
    void explore(@TempDir Path world) {
        Client.start();
        MinecraftServer server = Main.startServer(world);
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.m_6846_().join("Bait");
        WarriorZombieEntity w = FeralEntities.WARRIOR_ZOMBIE.get().m_20615_(level);
        w.m_6034_(0.5, 1, 9.5);
        level.m_7967_(w);
        for (int t = 0; t < 60; t++) {
            server.m_5705_(() -> true);
            System.out.printf("t%d w %s mot %s gnd=%s target=%s pound=%s leap=%s block=%s hp=%.1f fx=%s%n", t, w.m_20182_(), w.m_20184_(), w.m_20096_(),
                BrainUtils.getTargetOfEntity(w) != null, BrainUtils.hasMemory(w, FeralMemoryTypes.GROUND_POUND_COOLDOWN.get()), BrainUtils.hasMemory(w, FeralMemoryTypes.LEAP_COOLDOWN.get()),
                BrainUtils.hasMemory(w, FeralMemoryTypes.IS_BLOCKING.get()), player.m_21223_(), player.m_21220_());
        }
    }
}
