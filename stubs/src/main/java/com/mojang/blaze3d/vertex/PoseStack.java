// Stand-in for Mojang's PoseStack: a stack of transforms renderers push and pop; nothing is drawn with it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> scales = new ArrayDeque<>();

    public PoseStack() {
        scales.push(new float[] {1, 1, 1});
    }

    public void m_85836_() {
        scales.push(scales.peek().clone());
    }

    public void m_85849_() {
        scales.pop();
    }

    public void m_85841_(float x, float y, float z) {
        float[] top = scales.peek();
        top[0] *= x;
        top[1] *= y;
        top[2] *= z;
    }

    /** Rotations are not kept: nothing is drawn. */
    public void m_252781_(org.joml.Quaternionf rotation) {
    }

    /** True when every push has been popped. */
    public boolean m_85850_() {
        return scales.size() == 1;
    }
}
