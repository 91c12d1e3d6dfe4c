// Stand-in for Minecraft's EntityType: a factory and a size for one kind of entity.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = new EntityType<>("minecraft:player", null, 0.6F, 1.8F);
    public static final EntityType<ItemEntity> f_20461_ = new EntityType<>("minecraft:item", ItemEntity::new, 0.25F, 0.25F);

    private final String id;
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    public EntityType(String id, EntityFactory<T> factory, float width, float height) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    public float m_20678_() {
        return width;
    }

    public float m_20679_() {
        return height;
    }

    @Override
    public String toString() {
        return id;
    }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }
}
