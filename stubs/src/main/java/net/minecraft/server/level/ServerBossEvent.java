// Stand-in for Minecraft's ServerBossEvent: a boss bar's progress and visibility.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;

/**
 * Changes are only stored; Minecraft also sends them to the players watching the bar.
 */
public class ServerBossEvent {
    private final Component name;
    private float progress = 1.0F;
    private boolean visible = true;

    public ServerBossEvent(Component name) {
        this.name = name;
    }

    public void m_142711_(float value) {
        progress = value;
    }

    public void m_8321_(boolean value) {
        visible = value;
    }

    public boolean visible() {
        return visible;
    }
}
