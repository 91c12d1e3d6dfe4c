package org.bridatro.feralzombie;

import java.nio.file.Path;

import host.Client;
import host.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.tslat.smartbrainlib.util.BrainUtils;
import org.bridatro.feralzombie.common.entity.FeralZombieEntity;
import org.bridatro.feralzombie.common.register.FeralEntities;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FeralZombieTest {
    @Test
    void explore(@TempDir Path world) {
        Client.start();
        MinecraftServer server = Main.startServer(world);
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.m_6846_().join("Bait");
        FeralZombieEntity feral = FeralEntities.FERAL_ZOMBIE.get().m_20615_(level);
        feral.m_6034_(0.5, 1, 9.5);
        level.m_7967_(feral);
        for (int t = 0; t < 200; t++) {
            server.m_5705_(() -> true);
            System.out.printf("t%d feral %s mot %s target=%s crawl=%s leap=%s grab=%s hp=%.1f riding=%s fx=%s anims=%s%n", t, feral.m_20182_(), feral.m_20184_(),
                BrainUtils.getTargetOfEntity(feral) != null, feral.isCrawling(), BrainUtils.hasMemory(feral, FeralMemoryTypes.IS_LEAPING.get()),
                feral.getGrabbedTarget() != null, player.m_21223_(), player.m_20202_() != null, player.m_21220_(), feral.getAnimatableInstanceCache().getManagerForId(feral.m_19879_()).getAnimationControllers().get("attack_controller").getTriggerHistory());
        }
    }
}
