/*
 * Mod entry point; its constructor only delegates setup to CommonClass.init.
 */
package com.cyvatra.mobcontrol;

import net.minecraftforge.fml.common.Mod;

@Mod("mobcontrol")

public class MobControl {
	public MobControl() {
		CommonClass.init();
	}
}
