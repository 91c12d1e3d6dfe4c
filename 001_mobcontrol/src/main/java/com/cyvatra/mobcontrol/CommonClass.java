package com.cyvatra.mobcontrol;

/**
 * Setup shared by every loader: reads config/mobcontrol.toml (copying the bundled example when
 * it is missing). Without it no mob has a rule, so every mob would be removed.
 */
public class CommonClass {
	public static void init() {
		Constants.LOG.info("{} {} starting", Constants.MOD_NAME, Constants.MOD_VERSION);
		try {
			if (!Config.load()) {
				Constants.LOG.warn("WARNING: {} could not read its configuration", Constants.MOD_NAME);
			}
		} catch (RuntimeException ex) {
			// A failure Config does not handle while reading stops the load.
			Constants.LOG.error("ERROR: {} configuration has a bad value: {}", Constants.MOD_NAME, ex.toString());
		}
	}
}
