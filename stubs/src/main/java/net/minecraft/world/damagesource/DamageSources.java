// Stand-in for Minecraft's DamageSources: makes the damage sources of the common damage types.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Map<String, Holder<DamageType>> types = new HashMap<>();

    /**
     * Only holders are cached; each call builds a new DamageSource, where Minecraft reuses one for
     * entity-less types.
     */
    private Holder<DamageType> type(String id, String msgId) {
        return types.computeIfAbsent(id, key -> new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(key)),
                new DamageType(msgId), Set.of()));
    }

    public DamageSource m_269264_() {
        return new DamageSource(type("generic", "generic"));
    }

    public DamageSource m_287172_() {
        return new DamageSource(type("generic_kill", "genericKill"));
    }

    public DamageSource m_269387_() {
        return new DamageSource(type("on_fire", "onFire"));
    }

    public DamageSource m_268989_() {
        return new DamageSource(type("fall", "fall"));
    }

    public DamageSource m_269425_() {
        return new DamageSource(type("magic", "magic"));
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(type("mob_attack", "mob"), mob);
    }

    /**
     * Always the explosion type; Minecraft picks player_explosion when both entities are given.
     */
    public DamageSource m_269093_(Entity source, Entity attacker) {
        return new DamageSource(type("explosion", "explosion"), source, attacker);
    }

    public DamageSource m_269390_(Entity projectile, Entity thrower) {
        return new DamageSource(type("thrown", "thrown"), projectile, thrower);
    }

    public DamageSource m_269075_(Player player) {
        return new DamageSource(type("player_attack", "player"), player);
    }
}
