/*
 * Persists one long tick counter under the key "ticks" in saved data named by MOD_ID, stored with
 * the level under ServerLevel.f_46428_; load reads an existing tag and create starts at 0.
 */
package com.cyvatra.mobcontrol.data;

import com.cyvatra.mobcontrol.Constants;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class ServerSavedData extends SavedData {
	private long ticks;

	protected ServerSavedData(long ticks) {
		this.ticks = ticks;
	}

	public static ServerSavedData init(MinecraftServer server) {
		// Throws NullPointerException if the server has no such level.
		return Objects.requireNonNull(server.m_129880_(ServerLevel.f_46428_)).m_8895_().m_164861_(ServerSavedData::load, ServerSavedData::create, Constants.MOD_ID);
	}

	public static ServerSavedData load(CompoundTag nbt) {
		return new ServerSavedData(nbt.m_128454_("ticks"));
	}
	public static ServerSavedData create() {
		return new ServerSavedData(0);
	}

	@Override
	public CompoundTag m_7176_(CompoundTag compoundTag) {
		compoundTag.m_128356_("ticks", this.ticks);
		return compoundTag;
	}

	public void setTicks(long ticks) {
		// Calls m_77762_ only on an actual change, so setting an equal value requests nothing.
		if (this.ticks != ticks) {
			this.ticks = ticks;
			this.m_77762_();
		}
	}

	public long getTicks() {
		return this.ticks;
	}
}
