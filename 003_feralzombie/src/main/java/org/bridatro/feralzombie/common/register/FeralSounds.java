/*
 * Registers one sound event, feralzombie:whistle, through a deferred register that register(bus)
 * attaches to the mod event bus.
 */
package org.bridatro.feralzombie.common.register;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class FeralSounds {

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "feralzombie");

    /**
     * The registry name and the ResourceLocation given to SoundEvent.m_262824_ both spell
     * feralzombie:whistle; renaming one without the other makes them differ.
     */
    public static final RegistryObject<SoundEvent> WHISTLE =
            SOUND_EVENTS.register("whistle", () -> SoundEvent.m_262824_(new ResourceLocation("feralzombie", "whistle")));

    public static void register(IEventBus bus) {
        SOUND_EVENTS.register(bus);
    }
}
