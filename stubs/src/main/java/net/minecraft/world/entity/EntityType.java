// Stand-in for Minecraft's EntityType: a factory and a size for one kind of entity.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = register(new EntityType<>("minecraft:player", null, 0.6F, 1.8F));
    public static final EntityType<ItemEntity> f_20461_ = register(new EntityType<>("minecraft:item", ItemEntity::new, 0.25F, 0.25F));
    public static final EntityType<Zombie> f_20501_ = register(new EntityType<>("minecraft:zombie", Zombie::new, 0.6F, 1.95F));
    public static final EntityType<Pig> f_20510_ = register(new EntityType<>("minecraft:pig", Pig::new, 0.9F, 0.9F));
    public static final EntityType<Bat> f_20549_ = register(new EntityType<>("minecraft:bat", Bat::new, 0.5F, 0.9F));
    public static final EntityType<Witch> f_20495_ = register(new EntityType<>("minecraft:witch", Witch::new, 0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.npc.Villager> f_20492_ = register(new EntityType<>("minecraft:villager",
            net.minecraft.world.entity.npc.Villager::new, 0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.animal.IronGolem> f_20460_ = register(new EntityType<>("minecraft:iron_golem",
            net.minecraft.world.entity.animal.IronGolem::new, 1.4F, 2.7F));
    public static final EntityType<net.minecraft.world.entity.vehicle.Boat> f_20552_ = register(new EntityType<>("minecraft:boat",
            net.minecraft.world.entity.vehicle.Boat::new, 1.375F, 0.5625F));
    public static final EntityType<AreaEffectCloud> f_20476_ = register(new EntityType<>("minecraft:area_effect_cloud", AreaEffectCloud::new, 6.0F, 0.5F));
    public static final EntityType<net.minecraft.world.entity.animal.frog.Frog> f_217012_ = register(
            new EntityType<>("minecraft:frog", net.minecraft.world.entity.animal.frog.Frog::new, 0.5F, 0.5F));
    public static final EntityType<EnderDragon> f_20565_ = register(new EntityType<>("minecraft:ender_dragon", EnderDragon::new, 16.0F, 8.0F));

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

    private static <T extends Entity> EntityType<T> register(EntityType<T> type) {
        return Registry.m_122961_(BuiltInRegistries.f_256780_, type.id, type);
    }

    public static ResourceLocation m_20613_(EntityType<?> type) {
        return BuiltInRegistries.f_256780_.m_7981_(type);
    }

    public static Optional<EntityType<?>> m_20632_(String id) {
        return BuiltInRegistries.f_256780_.m_6612_(ResourceLocation.m_135820_(id));
    }

    public static Optional<EntityType<?>> m_20637_(CompoundTag tag) {
        return m_20632_(tag.m_128461_("id"));
    }

    /** A new entity of the tag's type, loaded from the tag. */
    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
        return m_20637_(tag).map(type -> type.m_20615_(level)).map(entity -> {
            entity.m_20258_(tag);
            return entity;
        });
    }

    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> onLoaded) {
        // Passengers stored in the tag are not loaded; Minecraft's recursive load also creates
        // each one and seats it on the loaded entity.
        return m_20642_(tag, level).map(onLoaded).orElse(null);
    }

    public Component m_20676_() {
        ResourceLocation key = m_20613_(this);
        String name = key == null ? id.replace(':', '.') : key.m_135827_() + "." + key.m_135815_();
        return Component.m_237115_("entity." + name);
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

    /** Builds a type (the stand-in keeps its factory and size; tracking and fire immunity are not modelled). */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            // The category is dropped; Minecraft's builder passes it on to the type it builds.
            return new Builder<>(factory);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> m_20719_() {
            return this;
        }

        public Builder<T> m_20702_(int range) {
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(id, factory, width, height);
        }
    }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }
}
