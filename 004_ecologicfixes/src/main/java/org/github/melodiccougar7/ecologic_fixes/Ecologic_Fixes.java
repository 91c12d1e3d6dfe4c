/*
 * Mod entry point for the identifier ecologic_fixes: the loader builds this class from the @Mod
 * annotation, and its constructor registers the instance on the Forge event bus.
 */
package org.github.melodiccougar7.ecologic_fixes;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(Ecologic_Fixes.MODID)
public class Ecologic_Fixes {
    public static final String MODID = "ecologic_fixes";
    private static final Logger LOGGER = LogUtils.getLogger();
    public Ecologic_Fixes(){
        FMLJavaModLoadingContext.get().getModEventBus();
        MinecraftForge.EVENT_BUS.register(this);
    }
}
