// Stand-in for Minecraft's DefaultAttributes: each living entity type's attribute supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

public final class DefaultAttributes {
    private static Map<EntityType<?>, AttributeSupplier> suppliers;

    private DefaultAttributes() {
    }

    private static synchronized Map<EntityType<?>, AttributeSupplier> suppliers() {
        if (suppliers == null) {
            suppliers = new HashMap<>();
            // Only these seven types get attributes up front, while Minecraft's table covers every
            // vanilla living type; any other type here has none until put is called.
            suppliers.put(EntityType.f_20532_, Player.m_36340_().m_22265_());
            suppliers.put(EntityType.f_20501_, Zombie.m_34328_().m_22265_());
            suppliers.put(EntityType.f_20510_, Pig.m_29500_().m_22265_());
            suppliers.put(EntityType.f_20549_, Bat.m_27455_().m_22265_());
            suppliers.put(EntityType.f_20495_, Witch.m_34155_().m_22265_());
            suppliers.put(EntityType.f_20565_, EnderDragon.m_31167_().m_22265_());
            suppliers.put(EntityType.f_217012_, net.minecraft.world.entity.animal.frog.Frog.m_218699_().m_22265_());
        }
        return suppliers;
    }

    /** The type's supplier; a type nobody gave attributes gets the plain living ones. */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = suppliers().get(type);
        return supplier != null ? supplier : LivingEntity.m_21183_().m_22265_();
    }

    public static boolean m_22301_(EntityType<?> type) {
        return suppliers().containsKey(type);
    }

    /** Gives a type its attributes (how the loader applies Forge's EntityAttributeCreationEvent). */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        suppliers().put(type, supplier);
    }
}
