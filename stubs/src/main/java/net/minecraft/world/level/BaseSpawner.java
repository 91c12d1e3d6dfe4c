// Stand-in for Minecraft's BaseSpawner: a mob spawner's logic: near a player, every 200-800 ticks it spawns its entity close by.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/**
 * Each spawn places one entity at the spawner's height with no spawn-rule check or nearby-mob
 * limit, where Minecraft makes up to four tries within a range.
 */
public abstract class BaseSpawner {
    private int f_45442_ = 20;
    private SpawnData f_45444_;
    private int f_45452_ = 16;

    public void m_253197_(EntityType<?> type, Level level, RandomSource random, BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", EntityType.m_20613_(type).toString());
        f_45444_ = new SpawnData(tag);
    }

    private boolean m_151343_(Level level, BlockPos pos) {
        for (Player player : level.m_6907_()) {
            if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) < (double) f_45452_ * f_45452_) {
                return true;
            }
        }
        return false;
    }

    private SpawnData m_253144_(Level level, RandomSource random, BlockPos pos) {
        if (f_45444_ == null) {
            f_45444_ = new SpawnData();
        }
        return f_45444_;
    }

    public void m_151311_(ServerLevel level, BlockPos pos) {
        if (!m_151343_(level, pos)) {
            return;
        }
        if (f_45442_ > 0) {
            f_45442_--;
            return;
        }
        RandomSource random = level.m_213780_();
        Optional<EntityType<?>> type = EntityType.m_20637_(m_253144_(level, random, pos).m_186567_());
        if (type.isPresent()) {
            Entity entity = type.get().m_20615_(level);
            if (entity != null) {
                entity.m_7678_(pos.m_123341_() + random.m_188500_() * 8 - 3.5, pos.m_123342_(), pos.m_123343_() + random.m_188500_() * 8 - 3.5,
                        random.m_188501_() * 360.0F, 0.0F);
                level.m_7967_(entity);
            }
        }
        f_45442_ = 200 + random.m_188503_(600);
        m_142523_(level, pos, 1);
    }

    public abstract void m_142523_(Level level, BlockPos pos, int event);
}
