// Stand-in for SmartBrainLib's NearbyPlayersSensor: remembers the players within its radius (16 blocks across and up by default), nearest first, the nearest one it can see, and the nearest seen one it may attack.
package net.tslat.smartbrainlib.api.core.sensor.vanilla;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.Sensor;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraft.world.entity.player.Player;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.api.core.sensor.PredicateSensor;
import net.tslat.smartbrainlib.object.SquareRadius;
import net.tslat.smartbrainlib.registry.SBLSensors;
import net.tslat.smartbrainlib.util.BrainUtils;

public class NearbyPlayersSensor<E extends LivingEntity> extends PredicateSensor<Player, E> {
    private static final List<MemoryModuleType<?>> MEMORIES = List.of(MemoryModuleType.f_26367_,
            MemoryModuleType.NEAREST_VISIBLE_PLAYER, MemoryModuleType.NEAREST_VISIBLE_ATTACKABLE_PLAYER);

    /**
     * The stub fixes this radius with no setter, unlike the library's sensor, which lets callers
     * change it.
     */
    private static final SquareRadius RADIUS = new SquareRadius(16, 16);

    public NearbyPlayersSensor() {
        super((player, entity) -> player != entity && player.m_6084_());
    }

    @Override
    public List<MemoryModuleType<?>> memoriesUsed() {
        return MEMORIES;
    }

    @Override
    public SensorType<? extends ExtendedSensor<?>> type() {
        return SBLSensors.NEARBY_PLAYERS.get();
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        List<Player> players = new ArrayList<>();
        for (Player player : level.m_6907_()) {
            if (RADIUS.contains(entity, player) && predicate().test(player, entity)) {
                players.add(player);
            }
        }
        players.sort(Comparator.comparingDouble(entity::m_20280_));
        Player visible = null;
        Player attackable = null;
        for (Player player : players) {
            if (Sensor.m_26803_(entity, player)) {
                if (visible == null) {
                    visible = player;
                }
                if (attackable == null && Sensor.m_148312_(entity, player)) {
                    attackable = player;
                }
            }
        }
        BrainUtils.setMemory(entity, MemoryModuleType.f_26367_, players);
        BrainUtils.setMemory(entity, MemoryModuleType.NEAREST_VISIBLE_PLAYER, visible);
        BrainUtils.setMemory(entity, MemoryModuleType.NEAREST_VISIBLE_ATTACKABLE_PLAYER, attackable);
    }
}
