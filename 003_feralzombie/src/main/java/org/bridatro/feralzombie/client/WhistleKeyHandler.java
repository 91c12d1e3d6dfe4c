/*
 * Handles the whistle on the client. A key mapping is registered during mod loading, and a
 * Forge-bus handler polls it once per client tick. When m_90859_() reports true, the whistle sound
 * plays locally at the player's position and a WhistleC2SPacket goes to the server. The server
 * side of the whistle is left to that packet.
 */
package org.bridatro.feralzombie.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bridatro.feralzombie.common.network.NetworkHandler;
import org.bridatro.feralzombie.common.network.WhistleC2SPacket;
import org.bridatro.feralzombie.common.register.FeralSounds;

@Mod.EventBusSubscriber(modid = "feralzombie", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class WhistleKeyHandler {

    /**
     * Null until RegisterKeyMappingsEvent fires, which is why the tick handler checks it before
     * use.
     */
    public static KeyMapping WHISTLE_KEY;

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        // Клавиша P, только в игре, без модификаторов
        WHISTLE_KEY = new KeyMapping(
                "key.feralzombie.whistle",
                KeyConflictContext.IN_GAME,
                KeyModifier.NONE,
                InputConstants.m_84851_("key.keyboard.p"),
                "key.categories.gameplay"
        );
        // The mapping is bound to P with the IN_GAME conflict context and no modifier, and is
        // listed under the gameplay category. Its label comes from the translation key.
        event.register(WHISTLE_KEY);
    }

    @Mod.EventBusSubscriber(modid = "feralzombie", value = Dist.CLIENT)
    public static class ClientEvents {

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Handling only the END phase keeps the check to once per tick instead of twice.
            if (event.phase != TickEvent.Phase.END) return;

            // This is an if, not a loop, so at most one whistle is handled per tick.
            if (WHISTLE_KEY != null && WHISTLE_KEY.m_90859_()) {
                var mc = Minecraft.m_91087_();
                LocalPlayer player = mc.f_91074_;
                if (player == null) return; // Нет локального игрока: в меню, на первом тике и т.п.

                // --- 1) Локальный клиентовый звук СВИСТКА ---
                if (player.m_9236_() != null) {
                    // Plays for the local client only, at volume 1 and pitch 1 in the PLAYERS
                    // source. Nothing here sends the sound to other players.
                    player.m_9236_().m_7785_(
                            player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            FeralSounds.WHISTLE.get(),
                            SoundSource.PLAYERS, 1.0F, 1.0F, false
                    );
                }

                // --- 2) Пакет на сервер ---
                NetworkHandler.CHANNEL.sendToServer(new WhistleC2SPacket());
            }
        }
    }
}
