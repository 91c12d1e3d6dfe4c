// Stand-in for Minecraft's SummonCommand: /summon <entity> [<pos>] makes the entity and adds it to the source's level.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SummonCommand {
    private static final SimpleCommandExceptionType f_138810_ = new SimpleCommandExceptionType(Component.m_237115_("commands.summon.failed"));
    private static final SimpleCommandExceptionType f_138811_ = new SimpleCommandExceptionType(Component.m_237115_("commands.summon.failed.uuid"));
    private static final SimpleCommandExceptionType f_138812_ = new SimpleCommandExceptionType(Component.m_237115_("commands.summon.invalidPosition"));

    public static void m_247210_(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) {
        // Only the entity and pos forms exist here, with no entity-type suggestions; Minecraft's
        // summon also takes an NBT argument for the entity's data, which this stub always leaves
        // empty.
        dispatcher.register(Commands.m_82127_("summon").requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("entity", ResourceArgument.m_247102_(context, Registries.f_256939_))
                        .executes(ctx -> m_138820_(ctx.getSource(), ResourceArgument.m_247713_(ctx, "entity"), ctx.getSource().m_81371_(),
                                new CompoundTag(), true))
                        .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                                .executes(ctx -> m_138820_(ctx.getSource(), ResourceArgument.m_247713_(ctx, "entity"),
                                        Vec3Argument.m_120844_(ctx, "pos"), new CompoundTag(), true)))));
    }

    public static Entity m_269066_(CommandSourceStack source, Holder.Reference<EntityType<?>> type, Vec3 pos, CompoundTag tag,
                                   boolean randomizeProperties) throws CommandSyntaxException {
        if (!Level.m_46741_(BlockPos.m_274446_(pos))) {
            throw f_138812_.create();
        }
        CompoundTag entityTag = tag.m_6426_();
        entityTag.m_128359_("id", type.m_205785_().m_135782_().toString());
        ServerLevel level = source.m_81372_();
        Entity entity = EntityType.m_20645_(entityTag, level, loaded -> {
            loaded.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, loaded.m_146908_(), loaded.m_146909_());
            return loaded;
        });
        if (entity == null) {
            throw f_138810_.create();
        }
        if (randomizeProperties && entity instanceof Mob mob) {
            mob.m_6518_(level, level.m_6436_(entity.m_20183_()), MobSpawnType.COMMAND, null, null);
        }
        if (!level.m_8860_(entity)) {
            throw f_138811_.create();
        }
        return entity;
    }

    private static int m_138820_(CommandSourceStack source, Holder.Reference<EntityType<?>> type, Vec3 pos, CompoundTag tag,
                                 boolean randomizeProperties) throws CommandSyntaxException {
        Entity entity = m_269066_(source, type, pos, tag, randomizeProperties);
        source.m_288197_(() -> Component.m_237110_("commands.summon.success", entity.m_5446_()), true);
        return 1;
    }
}
