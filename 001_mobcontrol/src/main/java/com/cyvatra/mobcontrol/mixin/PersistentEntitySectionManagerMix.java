/*
 * Keeps a running count of mobs per entity type in the static Constants.MOB_STATS map, keyed by
 * the type's resource location string. startTracking adds one for each mob and stopTracking
 * subtracts one, while non-mob entities are ignored. Because the map is static, every manager
 * instance adds into the same totals.
 */
package com.cyvatra.mobcontrol.mixin;

import com.cyvatra.mobcontrol.Constants;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PersistentEntitySectionManager.class)
public abstract class PersistentEntitySectionManagerMix<T extends EntityAccess> {

    @Unique
    public void mobControl$setMobStat(ResourceLocation resourceLocation, int count) {
        // The containsKey check keeps a missing key from unboxing null. For example, an absent key
        // with count 1 stores 1L, and an existing value of 3 with count -1 becomes 2.
        if (Constants.MOB_STATS.containsKey(resourceLocation.toString())) {
            Constants.MOB_STATS.put(resourceLocation.toString(), Constants.MOB_STATS.get(resourceLocation.toString()) + count);
        } else {
            Constants.MOB_STATS.put(resourceLocation.toString(), (long) count);
        }
    }

    @Inject(method = "startTracking", at = @At("HEAD"))
    private void startTracking(T entityAccess, CallbackInfo ci) {
        if (entityAccess instanceof Mob mob) {
            // The ResourceLocation from EntityType.m_20613_ is the map key. stopTracking builds it
            // the same way, so its decrement lands on the same entry.
            mobControl$setMobStat(EntityType.m_20613_(mob.m_6095_()), 1);
        }
    }

    @Inject(method = "stopTracking", at = @At("HEAD"))
    private void stopTracking(T entityAccess, CallbackInfo ci) {
        if (entityAccess instanceof Mob mob) {
            mobControl$setMobStat(EntityType.m_20613_(mob.m_6095_()), -1);
        }
    }
}
