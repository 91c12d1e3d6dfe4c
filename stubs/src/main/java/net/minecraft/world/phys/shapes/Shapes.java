// Stand-in for Minecraft's Shapes: making and combining shapes.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    public static VoxelShape m_83064_(AABB box) {
        return new VoxelShape(List.of(box));
    }

    /** Whether the combination is non-empty: for AND, some box of one overlaps some box of the other. */
    public static boolean m_83157_(VoxelShape first, VoxelShape second, BooleanOp op) {
        boolean overlap = first.m_83299_().stream().anyMatch(a -> second.m_83299_().stream().anyMatch(a::m_82381_));
        if (op == BooleanOp.f_82689_) {
            return overlap;
        }
        return op.m_82701_(!first.m_83281_(), !second.m_83281_());
    }
}
