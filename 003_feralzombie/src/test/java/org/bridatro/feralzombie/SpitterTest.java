package org.bridatro.feralzombie;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import host.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import org.bridatro.feralzombie.common.entity.SpitterZombieEntity;
import org.bridatro.feralzombie.common.entity.projectile.AcidProjectileEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpitterTest {
    @Test
    void explore(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.m_6846_().join("Bait");
        player.m_6034_(0.5, 1, 10.5);
        assertEquals(1, server.m_129892_().m_230957_(player.m_20203_(), "summon feralzombie:spitter_zombie 0.5 1 0.5"));
        SpitterZombieEntity spitter = level.m_45976_(SpitterZombieEntity.class, player.m_20191_().m_82400_(20)).get(0);
        for (int t = 0; t < 200; t++) {
            server.m_5705_(() -> true);
            List<Entity> others = level.entities().stream().filter(e -> e != spitter && e != player).toList();
            System.out.println("t" + t + " sp=" + spitter.m_20182_() + " target=" + spitter.m_5448_() + " pl=" + player.m_20182_() + " hp=" + player.m_21223_()
                + " poison=" + player.m_21023_(MobEffects.f_19614_) + " others=" + others);
        }
    }
}
