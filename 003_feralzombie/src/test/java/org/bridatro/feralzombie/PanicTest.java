/*
 * Checks the Panic effect on both sides of one connected client session. The server half applies a
 * level-2 effect for 802 ticks and steps it down with FeralZombieTest's tickUntil, reading speed
 * and health on the ticks where damage lands. The client half calls fov once per frame and checks
 * how the field of view eases in and out.
 */
package org.bridatro.feralzombie;

import static org.bridatro.feralzombie.FeralZombieTest.startAtNight;
import static org.bridatro.feralzombie.FeralZombieTest.tickUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.Client;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.bridatro.feralzombie.common.register.FeralDamageTypes;
import org.bridatro.feralzombie.common.register.FeralMobEffects;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Panic effect on the server (speed, panic damage) and on the client (field of view). */
class PanicTest {
    @Test
    void panicSpeedsUpHurtsOnMultiplesOf400TicksAndWidensTheView(@TempDir Path world) {
        Client client = Client.start();
        MinecraftServer server = startAtNight(world);
        ServerPlayer player = client.connect(server, "Scared");
        double speed = player.m_21133_(Attributes.f_22279_);
        player.m_7292_(new MobEffectInstance(FeralMobEffects.PANIC.get(), 802, 1));
        // Amplifier 1 adds 2% to movement speed: speed times 1.02.
        assertEquals(speed * 1.02, player.m_21133_(Attributes.f_22279_), 1e-9);
        // 802 and 801 left: no hurt; 800 left: 2 points (level 2)
        tickUntil(server, 2, () -> false);
        assertEquals(20.0F, player.m_21223_());
        tickUntil(server, 1, () -> false);
        assertEquals(18.0F, player.m_21223_());
        assertTrue(player.m_21225_().m_276093_(FeralDamageTypes.PANIC_DAMAGE));
        // The next hit comes 400 ticks after the first: nothing after 399 ticks, then 2 more
        // points on the 400th.
        tickUntil(server, 399, () -> false);
        assertEquals(18.0F, player.m_21223_());
        tickUntil(server, 1, () -> false);
        assertEquals(16.0F, player.m_21223_());
        // Within 401 more ticks the effect ends with no further damage, and speed returns to the
        // value read before it.
        assertTrue(tickUntil(server, 401, () -> !player.m_21023_(FeralMobEffects.PANIC.get())));
        assertEquals(16.0F, player.m_21223_());
        assertEquals(speed, player.m_21133_(Attributes.f_22279_), 1e-9);
        // the client: the view widens by 0.1 + 0.025 a level, fading in and out over 20 frames
        LocalPlayer local = client.minecraft().f_91074_;
        // Twenty frames at 70 settle any easing before the effect is added.
        for (int frame = 0; frame < 20; frame++) {
            client.fov(70.0);
        }
        local.m_7292_(new MobEffectInstance(FeralMobEffects.PANIC.get(), 600, 2));
        // Amplifier 2 is level 3: 0.1 + 2 × 0.025 = 0.15; the first frame shows 5% of it, so 70 ×
        // 1.0075 = 70.525.
        assertEquals(70.0 * (1 + 0.15 * 0.05), client.fov(70.0), 1e-4);
        for (int frame = 2; frame < 20; frame++) {
            client.fov(70.0);
        }
        // After twenty frames in total, the full 15% applies: 70 × 1.15 = 80.5.
        assertEquals(80.5, client.fov(70.0), 1e-4);
        local.m_21195_(FeralMobEffects.PANIC.get());
        // On the first frame after removal, the expected widening is 0.1 scaled by 0.95, giving 70
        // × 1.095 = 76.65.
        assertEquals(70.0 * (1 + 0.1 * 0.95), client.fov(70.0), 1e-4);
        for (int frame = 2; frame < 20; frame++) {
            client.fov(70.0);
        }
        assertEquals(70.0, client.fov(70.0), 1e-6);
    }
}
