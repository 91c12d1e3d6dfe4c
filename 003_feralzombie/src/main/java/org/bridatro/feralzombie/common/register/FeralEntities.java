/*
 * Declares seven entity types in one deferred register. Five use MobCategory.MONSTER: the drone,
 * feral, warrior and spitter zombies and the zombie dog. Two use MISC: the acid projectile and the
 * acid cloud. Each supplier pairs an entity constructor with its category, applies builder
 * options, and ends with m_20712_ given the same string as its registry name. The spawn eggs in
 * FeralItems hold these RegistryObjects, so each type must be registered before its egg resolves
 * it.
 */
package org.bridatro.feralzombie.common.register;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.bridatro.feralzombie.common.entity.AcidCloudEntity;
import org.bridatro.feralzombie.common.entity.DroneZombieEntity;
import org.bridatro.feralzombie.common.entity.FeralZombieEntity;
import org.bridatro.feralzombie.common.entity.SpitterZombieEntity;
import org.bridatro.feralzombie.common.entity.WarriorZombieEntity;
import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.entity.projectile.AcidProjectileEntity;

public class FeralEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "feralzombie");

    /**
     * The drone and feral zombies share the pair 0.6f, 1.95f, while the warrior, spitter and dog
     * each pass their own pair.
     */
    public static final RegistryObject<EntityType<DroneZombieEntity>> DRONE_ZOMBIE = ENTITY_TYPES.register("drone_zombie",
            () -> EntityType.Builder.m_20704_(DroneZombieEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.95f)
                    .m_20712_("drone_zombie"));

    public static final RegistryObject<EntityType<FeralZombieEntity>> FERAL_ZOMBIE = ENTITY_TYPES.register("feral_zombie",
            () -> EntityType.Builder.m_20704_(FeralZombieEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.95f)
                    .m_20712_("feral_zombie"));

    public static final RegistryObject<EntityType<WarriorZombieEntity>> WARRIOR_ZOMBIE = ENTITY_TYPES.register("warrior_zombie",
            () -> EntityType.Builder.m_20704_(WarriorZombieEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.78f, 2.53f)
                    .m_20712_("warrior_zombie"));

    public static final RegistryObject<EntityType<SpitterZombieEntity>> SPITTER_ZOMBIE = ENTITY_TYPES.register("spitter_zombie",
            () -> EntityType.Builder.m_20704_(SpitterZombieEntity::new, MobCategory.MONSTER)
                    .m_20699_(2.0f, 3.0f)
                    .m_20712_("spitter_zombie"));

    /**
     * The explicit <AcidProjectileEntity> type argument pins the builder's type, so the built
     * result matches the declared EntityType<AcidProjectileEntity>.
     */
    public static final RegistryObject<EntityType<AcidProjectileEntity>> ACID_PROJECTILE = ENTITY_TYPES.register("acid_projectile",
            () -> EntityType.Builder.<AcidProjectileEntity>m_20704_(AcidProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f)
                    .m_20712_("acid_projectile"));

    /**
     * Only the cloud's builder adds m_20719_(), m_20702_(10) and m_20717_(Integer.MAX_VALUE)
     * before m_20712_.
     */
    public static final RegistryObject<EntityType<AcidCloudEntity>> ACID_CLOUD = ENTITY_TYPES.register("acid_cloud",
            () -> EntityType.Builder.<AcidCloudEntity>m_20704_(AcidCloudEntity::new, MobCategory.MISC)
                    .m_20719_()
                    .m_20699_(5.0f, 0.5f)
                    .m_20702_(10)
                    .m_20717_(Integer.MAX_VALUE)
                    .m_20712_("acid_cloud"));

    public static final RegistryObject<EntityType<ZombieDogEntity>> ZOMBIE_DOG = ENTITY_TYPES.register("zombie_dog",
            () -> EntityType.Builder.m_20704_(ZombieDogEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 0.85f)
                    .m_20712_("zombie_dog"));
}
