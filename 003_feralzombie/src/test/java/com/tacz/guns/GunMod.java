package com.tacz.guns;

import com.tacz.guns.init.ModAttributes;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** Stands in for the TaCZ mod installed beside feralzombie: loading, it registers TaCZ's attributes. */
@Mod("tacz")
public class GunMod {
    public GunMod() {
        ModAttributes.ATTRIBUTES.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
