package com.cyvatra.mobcontrol.mixin;

import com.cyvatra.mobcontrol.data.ServerSavedData;
import com.cyvatra.mobcontrol.iface.IServerLevel;

import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.class)
public abstract class ServerLevelMix implements IServerLevel {
	@Unique private ServerSavedData mobControl$savedData = null;

	/**
	 * The saved data lives with the overworld; every level shares it. Null until the server has an
	 * overworld.
	 */
	@Override
	public ServerSavedData mobControl$savedData() {
		if (mobControl$savedData == null) {
			ServerLevel level = (ServerLevel)(Object)this;
			if (level.m_7654_() != null && level.m_7654_().m_129880_(Level.f_46428_) != null) {
				mobControl$savedData = ServerSavedData.init(level.m_7654_());
			}
		}
		return mobControl$savedData;
	}

	/**
	 * Counts one tick per server tick, on the overworld only.
	 */
	@Inject(method = "tick", at = @At("HEAD"))
	private void tick(BooleanSupplier hasTimeLeft, CallbackInfo ci) {
		ServerLevel level = (ServerLevel)(Object)this;
		if (Level.f_46428_.equals(level.m_46472_()) && mobControl$savedData() != null) {
			mobControl$savedData.setTicks(mobControl$savedData.getTicks() + 1);
		}
	}
}
