package com.cyvatra.mobcontrol.iface;

import com.cyvatra.mobcontrol.data.ServerSavedData;

/**
 * ServerLevelMix makes every ServerLevel implement this: the server's tick count in saved data.
 */
public interface IServerLevel {
	ServerSavedData mobControl$savedData();
}
