/*
 * Widens the field of view while the camera entity has the PANIC effect, easing in and out instead
 * of snapping. A static progress value moves by 0.05 per FOV computation: toward 1 while the
 * effect is present, toward 0 after it ends. That progress scales a multiplicative FOV boost.
 */
package org.bridatro.feralzombie.client.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bridatro.feralzombie.Feralzombie;
import org.bridatro.feralzombie.common.register.FeralMobEffects;

@Mod.EventBusSubscriber(modid = Feralzombie.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientEvents {
    /**
     * Shared across all calls and kept between effect applications. The clamps below hold it
     * within 0 to 1, so 20 calls take it from 0 to full.
     */
    private static float panicProgress = 0.0f;
    private static final float TRANSITION_SPEED = 0.05f;

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        if (event.getCamera().m_90592_() instanceof Player player) {
            boolean hasEffect = player.m_21023_(FeralMobEffects.PANIC.get());

            // Плавно увеличиваем или уменьшаем progress
            if (hasEffect) {
                panicProgress = Math.min(1.0f, panicProgress + TRANSITION_SPEED);
            } else {
                panicProgress = Math.max(0.0f, panicProgress - TRANSITION_SPEED);
            }

            // Если progress больше 0, то применяем изменение FOV
            if (panicProgress > 0) {
                // Once the effect is gone, amp is 0 and the fade-out uses the base 0.1 target.
                // Example: amp 2 gives a target of 0.15; at progress 0.5 the boost is 0.075, which
                // turns FOV 70 into 75.25.
                int amp = hasEffect ? player.m_21124_(FeralMobEffects.PANIC.get()).m_19564_() : 0;

                // Целевое увеличение FOV: 0.1 плюс 0.025 за каждый уровень эффекта
                double fovIncreaseTarget = 0.1 + 0.025 * amp;

                // Получаем текущий FOV
                double currentFOV = event.getFOV();

                // Плавно изменяем FOV в зависимости от progress
                double interpolatedIncrease = 0.0 + (fovIncreaseTarget - 0.0) * panicProgress; // Линейная интерполяция
                event.setFOV(currentFOV + (currentFOV * interpolatedIncrease)); // Мультипликативное изменение FOV
            }
        }
    }
}
