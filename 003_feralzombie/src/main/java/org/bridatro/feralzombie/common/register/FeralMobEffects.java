/*
 * Registers two harmful mob effects, panic and terror, in a deferred register that
 * register(eventBus) attaches to the bus.
 */
package org.bridatro.feralzombie.common.register;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.bridatro.feralzombie.common.mobeffect.PanicEffect;
import org.bridatro.feralzombie.common.mobeffect.TerrorEffect;

public class FeralMobEffects {
    public static DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "feralzombie");

    /**
     * 0x5F7719 and 0x03AAAF are the effect colors handed to MobEffect. PanicEffect attaches its
     * modifier inside its constructor, so that happens only when the register runs this supplier.
     */
    public static final RegistryObject<MobEffect> PANIC = MOB_EFFECTS.register("panic",
            () -> new PanicEffect(MobEffectCategory.HARMFUL, 0x5F7719));

    public static final RegistryObject<MobEffect> TERROR = MOB_EFFECTS.register("terror",
            () -> new TerrorEffect(MobEffectCategory.HARMFUL, 0x03AAAF));

    public static void register(IEventBus eventBus){
        MOB_EFFECTS.register(eventBus);
    };
}
