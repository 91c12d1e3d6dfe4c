// Stand-in for Minecraft's LoggerChunkProgressListener: counts the spawn chunks generated and logs the percentage.
package net.minecraft.server.level.progress;

public class LoggerChunkProgressListener implements ChunkProgressListener {
    private final int maxCount;
    private int count;

    public LoggerChunkProgressListener(int radius) {
        int diameter = radius * 2 + 1;
        maxCount = diameter * diameter;
    }

    @Override
    public void m_9662_() {
        count = 0;
    }

    /** One chunk of the spawn area is done (the host's generation step). */
    public void chunkDone() {
        count++;
    }

    public int m_9409_() {
        return Math.min(100, count * 100 / maxCount);
    }

    @Override
    public void m_7646_() {
        System.out.println("Time elapsed: spawn area prepared (" + m_9409_() + "%)");
    }
}
