// Stand-in for Minecraft's Activity: a named group of brain behaviours (core, idle, fight...).
package net.minecraft.world.entity.schedule;

public class Activity {
    public static final Activity CORE = new Activity("core");
    public static final Activity IDLE = new Activity("idle");
    public static final Activity REST = new Activity("rest");
    public static final Activity PANIC = new Activity("panic");
    public static final Activity FIGHT = new Activity("fight");

    private final String name;

    public Activity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
