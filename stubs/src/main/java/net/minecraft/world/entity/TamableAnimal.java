// Stand-in for Minecraft's TamableAnimal: an animal with an owner that may sit.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private UUID owner;
    private boolean tame;
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean m_21824_() {
        return tame;
    }

    public void m_7105_(boolean value) {
        tame = value;
    }

    public UUID m_21805_() {
        return owner;
    }

    public void m_21816_(UUID value) {
        owner = value;
    }

    public void m_21828_(net.minecraft.world.entity.player.Player player) {
        // Unlike Minecraft, no tame-animal advancement trigger fires for the player.
        m_7105_(true);
        m_21816_(player.m_20148_());
    }

    public LivingEntity m_269323_() {
        if (owner == null || !(m_9236_() instanceof ServerLevel level)) {
            return null;
        }
        return level.m_8791_(owner) instanceof LivingEntity living ? living : null;
    }

    public boolean m_21830_(LivingEntity entity) {
        return entity.m_20148_().equals(owner);
    }

    private boolean inSittingPose;

    public boolean m_21825_() {
        return inSittingPose;
    }

    public void m_21837_(boolean value) {
        inSittingPose = value;
    }

    public boolean m_21827_() {
        return orderedToSit;
    }

    public void m_21839_(boolean value) {
        orderedToSit = value;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (owner != null) {
            tag.m_128362_("Owner", owner);
        }
        tag.m_128379_("Sitting", orderedToSit);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            owner = tag.m_128342_("Owner");
            tame = true;
        }
        // The sitting pose keeps its old value, unlike Minecraft, which also sets it from this
        // flag on load.
        orderedToSit = tag.m_128471_("Sitting");
    }
}
