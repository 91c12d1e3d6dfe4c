// Stand-in for Minecraft's AgeableMob: a mob that is born a baby and grows up (age below 0: baby).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_6162_() {
        return age < 0;
    }

    @Override
    public void m_6863_(boolean baby) {
        age = baby ? -24000 : 0;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (age < 0) {
            age++;
        } else if (age > 0) {
            age--;
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only Age is written here; Minecraft's AgeableMob also writes a ForcedAge tag and reads
        // it back on load.
        tag.m_128405_("Age", age);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        age = tag.m_128451_("Age");
    }

    public static class AgeableMobGroupData implements SpawnGroupData {
        private final boolean shouldSpawnBaby;

        public AgeableMobGroupData(boolean shouldSpawnBaby) {
            this.shouldSpawnBaby = shouldSpawnBaby;
        }
    }
}
