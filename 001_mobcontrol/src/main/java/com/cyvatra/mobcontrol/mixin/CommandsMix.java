/*
 * After every Commands constructor finishes, registers this mod's commands through
 * GenericCommand.register on the same dispatcher f_82090_, passing along the CommandBuildContext
 * the constructor received.
 */
package com.cyvatra.mobcontrol.mixin;

import com.cyvatra.mobcontrol.command.GenericCommand;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Commands.class)
public abstract class CommandsMix {
	@Shadow @Final private CommandDispatcher<CommandSourceStack> f_82090_;

	/**
	 * TAIL runs this after the rest of the constructor body, once per Commands instance.
	 */
	@Inject(at = @At("TAIL"), method = "<init>")
	private void init (Commands.CommandSelection commandSelection, CommandBuildContext commandBuildContext, CallbackInfo ci) {
		GenericCommand.register(this.f_82090_, commandBuildContext);
	}
}
