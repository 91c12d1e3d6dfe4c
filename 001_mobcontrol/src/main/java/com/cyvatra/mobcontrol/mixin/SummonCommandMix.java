/*
 * Replaces the summon command's entity creation and spawning. Each inject cancels the method at
 * HEAD, and every path either sets a return value or throws. createEntity loads the entity from
 * the tag with its id set. It stamps any Mob with a MobSpawn carrying the COMMAND reason before
 * placing it. When asked, it runs m_6518_, then adds the entity through m_8860_. spawnEntity calls
 * m_269066_ and maps the result to a chat message and a count of 1 or 0.
 */
package com.cyvatra.mobcontrol.mixin;

import com.cyvatra.mobcontrol.data.MobSpawn;
import com.cyvatra.mobcontrol.iface.IMob;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.SummonCommand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SummonCommand.class)
public abstract class SummonCommandMix {

    /**
     * f_138812_ is thrown when m_46741_ rejects the position, f_138810_ when loading yields null,
     * and f_138811_ when m_8860_ returns false.
     */
    @Shadow @Final private static SimpleCommandExceptionType f_138812_;
    @Shadow @Final private static SimpleCommandExceptionType f_138811_;
    @Shadow @Final private static SimpleCommandExceptionType f_138810_;

    /**
     * Calls bind to SummonCommand's own m_269066_, so spawnEntity below reaches the createEntity
     * replacement through it.
     */
    @Shadow
    public static Entity m_269066_(CommandSourceStack source, Holder.Reference<EntityType<?>> type, Vec3 pos, CompoundTag tag, boolean randomizeProperties) {
        return null;
    }

    @Inject(method = "createEntity", at = @At("HEAD"), cancellable = true)
    private static void createEntity(CommandSourceStack source, Holder.Reference<EntityType<?>> type, Vec3 pos, CompoundTag tag, boolean randomizeProperties, CallbackInfoReturnable<Entity> cir) throws CommandSyntaxException {
        BlockPos blockpos = BlockPos.m_274446_(pos);
        if (!Level.m_46741_(blockpos)) {
            throw f_138812_.create();
        } else {
            // The loader receives the tag from m_6426_ with "id" set to the type's location
            // string.
            CompoundTag compoundtag = tag.m_6426_();
            compoundtag.m_128359_("id", type.m_205785_().m_135782_().toString());
            ServerLevel serverlevel = source.m_81372_();
            // The callback attaches the MobSpawn before the entity is positioned or added. It
            // moves the entity to the exact Vec3 coordinates and keeps its own m_146908_ and
            // m_146909_ values.
            Entity entity = EntityType.m_20645_(compoundtag, serverlevel, (entityLoad) -> {
                if (entityLoad instanceof Mob) {
                    ((IMob)entityLoad).mobControl$setMobSpawn(new MobSpawn(MobSpawnType.COMMAND.toString()));
                }
                entityLoad.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, entityLoad.m_146908_(), entityLoad.m_146909_());
                return entityLoad;
            });
            if (entity == null) {
                throw f_138810_.create();
            } else {
                if (entity instanceof Mob mob) {
                    // A mob failing m_6084_ gives a null return with no exception, which
                    // spawnEntity reports as failure. Entities that are not mobs skip this check
                    // and m_6518_.
                    if (!entity.m_6084_()) {
                        cir.setReturnValue(null);
                        return;
                    }

                    if (randomizeProperties) {
                        // This only happens when randomizeProperties is true; the two trailing
                        // arguments are passed as null.
                        mob.m_6518_(source.m_81372_(), source.m_81372_().m_6436_(entity.m_20183_()), MobSpawnType.COMMAND, null, null);
                    }
                }

                // A false result ends the command with f_138811_ instead of a null return.
                if (!serverlevel.m_8860_(entity)) {
                    throw f_138811_.create();
                } else {
                    cir.setReturnValue(entity);
                }
            }
        }
    }

    @Inject(method = "spawnEntity", at = @At("HEAD"), cancellable = true)
    private static void spawnEntity(CommandSourceStack source, Holder.Reference<EntityType<?>> type, Vec3 pos, CompoundTag tag, boolean randomizeProperties, CallbackInfoReturnable<Integer> cir) {
        // A null entity sends the failure message and returns 0. Otherwise the success text is
        // passed as a supplier capturing the entity, and the return is 1 for the single entity.
        Entity entity = m_269066_(source, type, pos, tag, randomizeProperties);
        if (entity != null) {
            source.m_288197_(() -> {
                return Component.m_237110_("commands.summon.success", new Object[]{entity.m_5446_()});
            }, true);
            cir.setReturnValue(1);
        } else {
            source.m_81352_(Component.m_237115_("commands.summon.failed"));
            cir.setReturnValue(0);
        }
    }
}
