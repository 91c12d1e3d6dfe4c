// Stand-in for Minecraft's DifficultyInstance: the difficulty felt at a place, growing slowly with the days played.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long dayTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        float growth = Math.min(0.25F, Math.max(0, dayTime - 72000) / 1440000.0F) + Math.min(0.25F, chunkInhabitedTime / 3600000.0F);
        this.effectiveDifficulty = base == Difficulty.PEACEFUL ? 0 : base.m_19028_() * (0.75F + growth);
    }

    public float m_19057_() {
        return effectiveDifficulty < 2 ? 0 : effectiveDifficulty > 4 ? 1 : (effectiveDifficulty - 2) / 2;
    }
}
