// Stand-in for the TaCZ mod: loading, it registers TaCZ's attributes.
package com.tacz.guns;

import com.tacz.guns.init.ModAttributes;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("tacz")
public class GunMod {
    public GunMod() {
        ModAttributes.ATTRIBUTES.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
