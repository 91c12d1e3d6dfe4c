// Stand-in for Minecraft's VoxelShape: a shape made of boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = boxes;
    }

    public List<AABB> m_83299_() {
        return boxes;
    }

    /** The highest coordinate along the axis (-infinity when empty). */
    public double m_83297_(net.minecraft.core.Direction.Axis axis) {
        return boxes.stream().mapToDouble(box -> axis == net.minecraft.core.Direction.Axis.X ? box.f_82291_
                : axis == net.minecraft.core.Direction.Axis.Y ? box.f_82292_ : box.f_82293_).max().orElse(Double.NEGATIVE_INFINITY);
    }

    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    public VoxelShape m_83216_(double x, double y, double z) {
        return new VoxelShape(boxes.stream().map(b -> b.m_82386_(x, y, z)).toList());
    }
}
