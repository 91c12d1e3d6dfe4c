// Stand-in for Minecraft's ChunkProgressListener: told how spawn-area generation goes.
package net.minecraft.server.level.progress;

public interface ChunkProgressListener {
    void m_9662_();

    void m_7646_();
}
