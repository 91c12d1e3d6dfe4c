// Stand-in for Minecraft's GameEvent: a named happening that sculk sensors hear (heard by nothing here).
package net.minecraft.world.level.gameevent;

public class GameEvent {
    public static final GameEvent f_157806_ = new GameEvent("eat");

    private final String name;

    public GameEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
