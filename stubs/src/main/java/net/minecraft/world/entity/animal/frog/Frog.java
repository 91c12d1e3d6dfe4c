// Stand-in for Minecraft's Frog: an animal whose brain senses the living entities around it and the prey it may attack, and holds its attack target.
package net.minecraft.world.entity.animal.frog;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.Sensor;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Frog extends Animal {
    public Frog(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_218699_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22279_, 1.0).m_22268_(Attributes.f_22276_, 10.0).m_22268_(Attributes.f_22281_, 10.0);
    }

    @Override
    protected Brain.Provider<Frog> m_5490_() {
        // Only two sensors and one memory are registered here; Minecraft's Frog registers several
        // more of each.
        return Brain.provider(List.of(MemoryModuleType.f_26372_), List.<SensorType<? extends Sensor<? super Frog>>>of(SensorType.NEAREST_LIVING_ENTITIES,
                SensorType.FROG_ATTACKABLES));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void m_8024_() {
        ((Brain<Frog>) m_6274_()).tick((ServerLevel) m_9236_(), this);
        super.m_8024_();
    }
}
