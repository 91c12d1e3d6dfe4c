// Stand-in for Minecraft's NodeEvaluator: turns block positions into path nodes for one mob.
package net.minecraft.world.level.pathfinder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.PathNavigationRegion;

public abstract class NodeEvaluator {
    protected PathNavigationRegion f_77312_;
    protected Mob f_77313_;
    private final Map<Long, Node> nodes = new HashMap<>();
    protected int f_77316_;
    private boolean canPassDoors;
    private boolean canOpenDoors;
    private boolean canFloat;

    public void m_6028_(PathNavigationRegion level, Mob mob) {
        f_77312_ = level;
        f_77313_ = mob;
        nodes.clear();
        // Only this one size is taken from the mob; vanilla also takes a width and depth from its
        // bounding box.
        f_77316_ = (int) Math.floor(mob.m_20206_() + 1.0F);
    }

    protected Node m_77349_(BlockPos pos) {
        return m_5676_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    protected Node m_5676_(int x, int y, int z) {
        return nodes.computeIfAbsent(new BlockPos(x, y, z).m_121878_(), key -> new Node(x, y, z));
    }

    public abstract Node m_7171_();

    public abstract int m_6065_(Node[] output, Node node);

    public abstract BlockPathTypes m_7209_(BlockGetter level, int x, int y, int z, Mob mob);

    public abstract BlockPathTypes m_8086_(BlockGetter level, int x, int y, int z);

    public void m_77351_(boolean canPassDoors) {
        this.canPassDoors = canPassDoors;
    }

    public void m_77355_(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    public void m_77358_(boolean canFloat) {
        this.canFloat = canFloat;
    }
}
