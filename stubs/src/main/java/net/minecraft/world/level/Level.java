// Stand-in for Minecraft's Level: its side, its entities and its clock.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public abstract class Level {
    public final boolean f_46443_;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private long gameTime;

    protected Level(boolean isClientSide) {
        f_46443_ = isClientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public boolean m_7967_(Entity entity) {
        entity.m_284535_(this);
        entities.add(entity);
        return true;
    }

    /** The live entities of this level (the host's own view of its entity storage). */
    public List<Entity> entities() {
        entities.removeIf(Entity::m_213877_);
        return entities;
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    public long m_46467_() {
        return gameTime;
    }

    /** Advances the clock and ticks every entity. */
    protected void tickEntities() {
        gameTime++;
        for (Entity entity : entities()) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
    }
}
