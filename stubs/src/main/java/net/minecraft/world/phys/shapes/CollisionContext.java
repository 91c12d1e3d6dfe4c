// Stand-in for Minecraft's CollisionContext: who a shape is asked for (the stand-in shapes depend on no one).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
