/*
 * Registers the /mobcontrol command tree on a Brigadier dispatcher. One literal root is gated by a
 * permission check and has three branches, each reading the shared rule state held by Config or
 * Util and replying to the command source. Every branch returns 1 on success and 0 otherwise, and
 * that number is what the dispatcher hands back, so callers and tests can tell the outcomes apart.
 */
package com.cyvatra.mobcontrol.command;

import com.cyvatra.mobcontrol.Config;
import com.cyvatra.mobcontrol.Constants;
import com.cyvatra.mobcontrol.Util;
import com.cyvatra.mobcontrol.rule.MobExRule;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.MobSpawnType;

/**
 * /mobcontrol (permission level 2):
 * reload - reads the config again;
 * rule NAME - shows a rule as JSON;
 * valid ENTITY - whether a natural spawn of the entity would pass the rules where the source is.
 */
public class GenericCommand {
	/**
	 * Must be given the dispatcher the server registers its commands on; the build context is
	 * accepted but not read here.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) {
		dispatcher.register(Commands.m_82127_(Constants.MOD_ID).requires(source -> source.m_6761_(2))
			.then(Commands.m_82127_("reload").executes(ctx -> {
				// A false result does not roll anything back: the rules this load read stay
				// active, and the source only gets an error pointing to the log.
				if (Config.load()) {
					ctx.getSource().m_288197_(() -> Component.m_237113_("Mob Control config reloaded"), true);
					return 1;
				}
				ctx.getSource().m_81352_(Component.m_237113_("Mob Control config is missing or has errors, see the log"));
				return 0;
			}))
			.then(Commands.m_82127_("rule").then(Commands.m_82129_("name", StringArgumentType.string()).executes(ctx -> {
				String name = StringArgumentType.getString(ctx, "name");
				MobExRule rule = Config.findRuleByName(name);
				if (rule == null) {
					ctx.getSource().m_81352_(Component.m_237113_("No rule named " + name));
					return 0;
				}
				// The JSON text is built before the message supplier, so the supplier only wraps a
				// finished string.
				String json = Util.gson.toJson(rule);
				ctx.getSource().m_288197_(() -> Component.m_237113_(json), false);
				return 1;
			})))
			.then(Commands.m_82127_("valid").then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_()).executes(ctx -> {
				ResourceLocation id = ResourceLocationArgument.m_107011_(ctx, "entity");
				// The check runs as a NATURAL spawn at the source's block position, whatever
				// reason the mob would really spawn with; the reply prints that block's three
				// whole coordinates, e.g. 0 1 0.
				BlockPos pos = BlockPos.m_274446_(ctx.getSource().m_81371_());
				boolean valid = Util.isValidMob(ctx.getSource().m_81372_(), id, pos, MobSpawnType.NATURAL.toString());
				ctx.getSource().m_288197_(() -> Component.m_237113_(id + (valid ? " may spawn" : " may not spawn") + " at "
					+ pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_()), false);
				// The result mirrors the verdict, so a refused spawn also counts as a failed
				// command.
				return valid ? 1 : 0;
			}))));
	}
}
