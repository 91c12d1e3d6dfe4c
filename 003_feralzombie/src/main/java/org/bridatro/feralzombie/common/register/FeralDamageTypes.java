/*
 * Holds the key for the panic damage type and a helper that turns any damage type key into a
 * DamageSource with no entity, using the level's registry.
 */
package org.bridatro.feralzombie.common.register;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.LevelAccessor;

public class FeralDamageTypes {
    private static final String MODID = "feralzombie";

    /**
     * Key feralzombie:panic in the damage type registry; it only names the type and does not
     * create it.
     */
    public static final ResourceKey<DamageType> PANIC_DAMAGE = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation(MODID, "panic")
    );

    public static DamageSource get(LevelAccessor level, ResourceKey<DamageType> key) {
        Registry<DamageType> registry = level.m_9598_().m_175515_(Registries.f_268580_);
        // Unlike the Optional lookup in PanicEffect, the result of m_246971_ goes straight to the
        // constructor, with no branch for a missing key.
        return new DamageSource(registry.m_246971_(key));
    }
}
