// Stand-in for Minecraft's ServerBossEvent: a boss bar's progress and visibility.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;

public class ServerBossEvent {
    private final Component name;
    private float progress = 1.0F;
    private boolean visible = true;

    public ServerBossEvent(Component name) {
        this.name = name;
    }

    public Component m_18861_() {
        return name;
    }

    public float m_142717_() {
        return progress;
    }

    public void m_142711_(float value) {
        progress = value;
    }

    public boolean m_8323_() {
        return visible;
    }

    public void m_8321_(boolean value) {
        visible = value;
    }
}
