/*
 * Adds bullet resistance to this mod's entities during Forge's attribute-modification event, only
 * when the mod with id "tacz" is loaded, so TaczCompat and the tacz types it references are
 * reached only then.
 */
package org.bridatro.feralzombie.compat;

import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "feralzombie", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModAttributeEvents {

    @SubscribeEvent
    public static void modifyAttributes(EntityAttributeModificationEvent event) {
        if (ModList.get().isLoaded("tacz")) {
            TaczCompat.registerAttributes(event);
        }
    }

}
