// Stand-in for Minecraft's SpawnData: the entity a spawner makes next.
package net.minecraft.world.level;

import net.minecraft.nbt.CompoundTag;

public class SpawnData {
    private final CompoundTag entityToSpawn;

    public SpawnData() {
        this(new CompoundTag());
    }

    public SpawnData(CompoundTag entityToSpawn) {
        this.entityToSpawn = entityToSpawn;
    }

    public CompoundTag m_186567_() {
        return entityToSpawn;
    }
}
