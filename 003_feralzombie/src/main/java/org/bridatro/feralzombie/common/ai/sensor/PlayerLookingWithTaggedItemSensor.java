/*
 * Sensor that looks through the mob's nearby-player memory for the first player who is within
 * range, holds an item in the configured tag and is aiming at the mob, then stores that player in
 * AIMING_PLAYER, or clears AIMING_PLAYER when no player matches. The two builder methods set the
 * tag and range before use. findTarget applies the three filters in order, and isLookingAt does
 * the line-of-sight and angle test.
 */
package org.bridatro.feralzombie.common.ai.sensor;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.Feralzombie;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;
import org.bridatro.feralzombie.common.register.FeralSensors;
import org.bridatro.feralzombie.common.register.FeralTags;

public class PlayerLookingWithTaggedItemSensor<E extends Mob> extends ExtendedSensor<E> {

    /**
     * Memory types this sensor declares: the first is read as the list of nearby players, and the
     * second is written with the result.
     */
    private static final List<MemoryModuleType<?>> MEMORIES = ObjectArrayList.of(
            MemoryModuleType.f_26367_,
            FeralMemoryTypes.AIMING_PLAYER.get()
    );

    protected TagKey<Item> itemTag;
    /**
     * The range is stored squared so the per-player check needs no square root; the default of 256
     * corresponds to a range of 16.
     */
    protected double scanRangeSqr = 256.0;

    public PlayerLookingWithTaggedItemSensor() {
        this.itemTag = FeralTags.RANGED_WEAPON;
    }

    public PlayerLookingWithTaggedItemSensor<E> withItemTag(TagKey<Item> tag) {
        this.itemTag = tag;
        return this;
    }

    /**
     * Squares the argument, so setScanRange(16) gives 256, the same as the default, and a negative
     * range gives the same value as its positive counterpart.
     */
    public PlayerLookingWithTaggedItemSensor<E> setScanRange(double range) {
        this.scanRangeSqr = range * range;
        return this;
    }

    @Override
    public List<MemoryModuleType<?>> memoriesUsed() {
        return MEMORIES;
    }

    @Override
    public SensorType<? extends ExtendedSensor<?>> type() {
        return FeralSensors.PLAYER_LOOKING_WITH_TAGGED_ITEM.get();
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        findTarget(entity).ifPresentOrElse(
                player -> BrainUtils.setMemory(entity, FeralMemoryTypes.AIMING_PLAYER.get(), player),
                () -> BrainUtils.clearMemory(entity, FeralMemoryTypes.AIMING_PLAYER.get())
        );
        Feralzombie.LOGGER.trace("[TaggedItemSensor] scanned for aiming players for {}", entity.m_20148_());
    }

    /**
     * Returns empty when the memory is absent or empty. Otherwise it returns the first player in
     * list order that passes all three filters, so when several players qualify, the earliest
     * listed one wins.
     */
    private Optional<Player> findTarget(E entity) {
        List<Player> nearbyPlayers = BrainUtils.getMemory(entity, MemoryModuleType.f_26367_);
        if (nearbyPlayers == null || nearbyPlayers.isEmpty()) {
            return Optional.empty();
        }

        return nearbyPlayers.stream()
                .filter(player -> entity.m_20280_(player) <= this.scanRangeSqr)
                .filter(player -> player.m_21205_().m_204117_(this.itemTag))
                .filter(player -> isLookingAt(player, entity))
                .findFirst();
    }

    private boolean isLookingAt(Player player, LivingEntity target) {
        if (!player.m_142582_(target)) {
            return false;
        }

        Vec3 playerViewVector = player.m_20252_(1.0F).m_82541_();
        Vec3 vectorToTarget = new Vec3(target.m_20185_() - player.m_20185_(), target.m_20188_() - player.m_20188_(), target.m_20189_() - player.m_20189_()).m_82541_();
        double dotProduct = playerViewVector.m_82526_(vectorToTarget);

        // Roughly a 28 degree cone around the view direction
        return dotProduct > 0.88; 
    }
}
