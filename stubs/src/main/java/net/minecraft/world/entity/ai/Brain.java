// Stand-in for Minecraft's Brain: an entity's memories (some with a time to live), its sensors, and its behaviours grouped by activity and priority. Each tick: memories age and expire, sensors scan, behaviours of the active activities start when they can, running ones tick or stop.
package net.minecraft.world.entity.ai;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import com.mojang.datafixers.util.Pair;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.ai.memory.ExpirableValue;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.sensing.Sensor;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraftforge.registries.ForgeRegistry;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Optional<? extends ExpirableValue<?>>> memories = new LinkedHashMap<>();
    private final Map<SensorType<? extends Sensor<? super E>>, Sensor<? super E>> sensors = new LinkedHashMap<>();
    private final Map<Integer, Map<Activity, Set<BehaviorControl<? super E>>>> availableBehaviorsByPriority = new TreeMap<>();
    private final Map<Activity, Set<Pair<MemoryModuleType<?>, MemoryStatus>>> activityRequirements = new HashMap<>();
    private final Map<Activity, Set<MemoryModuleType<?>>> activityMemoriesToEraseWhenStopped = new HashMap<>();
    private Set<Activity> coreActivities = new LinkedHashSet<>();
    private final Set<Activity> activeActivities = new LinkedHashSet<>();
    private Activity defaultActivity = Activity.IDLE;

    public Brain(Collection<? extends MemoryModuleType<?>> memoryTypes, Collection<? extends SensorType<? extends Sensor<? super E>>> sensorTypes) {
        for (MemoryModuleType<?> type : memoryTypes) {
            memories.put(type, Optional.empty());
        }
        for (SensorType<? extends Sensor<? super E>> type : sensorTypes) {
            Sensor<? super E> sensor = type.m_26827_();
            sensors.put(type, sensor);
            for (MemoryModuleType<?> required : sensor.m_7163_()) {
                memories.put(required, Optional.empty());
            }
        }
    }

    public static <E extends LivingEntity> Provider<E> provider(Collection<? extends MemoryModuleType<?>> memoryTypes,
                                                                Collection<? extends SensorType<? extends Sensor<? super E>>> sensorTypes) {
        return new Provider<>(memoryTypes, sensorTypes);
    }

    // ---- memories

    /** Adds a memory slot (empty) unless it is there already. */
    protected void registerMemory(MemoryModuleType<?> type) {
        memories.putIfAbsent(type, Optional.empty());
    }

    public boolean m_21874_(MemoryModuleType<?> type) {
        return checkMemory(type, MemoryStatus.VALUE_PRESENT);
    }

    public <U> void m_21879_(MemoryModuleType<U> type, U value) {
        setMemory(type, Optional.ofNullable(value));
    }

    public <U> void setMemory(MemoryModuleType<U> type, Optional<? extends U> value) {
        setMemoryInternal(type, value.map(ExpirableValue::of));
    }

    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long timeToLive) {
        setMemoryInternal(type, Optional.of(ExpirableValue.of(value, timeToLive)));
    }

    public <U> void eraseMemory(MemoryModuleType<U> type) {
        setMemory(type, Optional.empty());
    }

    /** Sets a memory; a memory type this brain has no slot for is ignored (as the game does). */
    protected <U> void setMemoryInternal(MemoryModuleType<U> type, Optional<? extends ExpirableValue<?>> value) {
        if (memories.containsKey(type)) {
            if (value.isPresent() && isEmptyCollection(value.get().getValue())) {
                memories.put(type, Optional.empty());
            } else {
                memories.put(type, value);
            }
        }
    }

    private static boolean isEmptyCollection(Object value) {
        return value instanceof Collection<?> collection && collection.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        Optional<? extends ExpirableValue<?>> value = memories.get(type);
        // An unregistered memory type gives an empty Optional in this stub, unlike Minecraft,
        // which throws an IllegalStateException when such a memory is fetched.
        if (value == null) {
            return Optional.empty();
        }
        return value.map(expirable -> (U) expirable.getValue());
    }

    public <U> boolean isMemoryValue(MemoryModuleType<U> type, U value) {
        return getMemory(type).map(present -> Objects.equals(present, value)).orElse(false);
    }

    public boolean checkMemory(MemoryModuleType<?> type, MemoryStatus status) {
        Optional<? extends ExpirableValue<?>> value = memories.get(type);
        if (value == null) {
            return false;
        }
        return status == MemoryStatus.REGISTERED
                || status == MemoryStatus.VALUE_PRESENT && value.isPresent()
                || status == MemoryStatus.VALUE_ABSENT && value.isEmpty();
    }

    /** Ages every memory by one tick and erases those whose time is up. */
    protected void forgetOutdatedMemories() {
        for (Map.Entry<MemoryModuleType<?>, Optional<? extends ExpirableValue<?>>> entry : memories.entrySet()) {
            if (entry.getValue().isPresent()) {
                ExpirableValue<?> value = entry.getValue().get();
                // This stub ticks a memory before checking whether it has expired. Minecraft
                // checks expiry first and ticks afterwards, so the two can erase a memory on
                // different ticks.
                value.tick();
                if (value.hasExpired()) {
                    entry.setValue(Optional.empty());
                }
            }
        }
    }

    // ---- saving

    /** The memories that have a codec, as the game saves them: {memories: {name: {value: ..., ttl: ...}}}. */
    @SuppressWarnings("unchecked")
    public CompoundTag saveMemories() {
        CompoundTag memoriesTag = new CompoundTag();
        for (Map.Entry<MemoryModuleType<?>, Optional<? extends ExpirableValue<?>>> entry : memories.entrySet()) {
            MemoryModuleType<Object> type = (MemoryModuleType<Object>) entry.getKey();
            String name = memoryName(type);
            if (entry.getValue().isPresent() && type.getCodec().isPresent() && name != null) {
                ExpirableValue<?> value = entry.getValue().get();
                CompoundTag memoryTag = new CompoundTag();
                memoryTag.m_128365_("value", toTag(type.getCodec().get().encode(value.getValue())));
                if (value.canExpire()) {
                    memoryTag.m_128356_("ttl", value.getTimeToLive());
                }
                memoriesTag.m_128365_(name, memoryTag);
            }
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("memories", memoriesTag);
        return tag;
    }

    /** Restores memories saved by {@link #saveMemories()}; names no memory type answers to are skipped. */
    @SuppressWarnings("unchecked")
    public void loadMemories(CompoundTag tag) {
        CompoundTag memoriesTag = tag.m_128469_("memories");
        for (String name : memoriesTag.m_128431_()) {
            MemoryModuleType<Object> type = (MemoryModuleType<Object>) memoryByName(name);
            if (type == null || type.getCodec().isEmpty()) {
                continue;
            }
            CompoundTag memoryTag = memoriesTag.m_128469_(name);
            Object value = type.getCodec().get().decode(fromTag(memoryTag.m_128423_("value")));
            registerMemory(type);
            if (memoryTag.m_128441_("ttl")) {
                setMemoryWithExpiry(type, value, memoryTag.m_128454_("ttl"));
            } else {
                m_21879_(type, value);
            }
        }
    }

    private static final ResourceLocation MEMORY_REGISTRY = new ResourceLocation("memory_module_type");

    private static String memoryName(MemoryModuleType<?> type) {
        if (type.vanillaName() != null) {
            return "minecraft:" + type.vanillaName();
        }
        ResourceLocation key = ForgeRegistry.<MemoryModuleType<?>>get(MEMORY_REGISTRY).getKey(type);
        return key == null ? null : key.toString();
    }

    private MemoryModuleType<?> memoryByName(String name) {
        for (MemoryModuleType<?> type : memories.keySet()) {
            if (name.equals(memoryName(type))) {
                return type;
            }
        }
        MemoryModuleType<?> registered = ForgeRegistry.<MemoryModuleType<?>>get(MEMORY_REGISTRY).getValue(new ResourceLocation(name));
        if (registered != null) {
            return registered;
        }
        for (java.lang.reflect.Field field : MemoryModuleType.class.getFields()) {
            try {
                if (field.get(null) instanceof MemoryModuleType<?> type && name.equals(memoryName(type))) {
                    return type;
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    private static Tag toTag(Object plain) {
        if (plain instanceof String string) {
            return StringTag.m_129297_(string);
        } else if (plain instanceof Long number) {
            return LongTag.m_128882_(number);
        } else if (plain instanceof Integer number) {
            return IntTag.m_128679_(number);
        } else if (plain instanceof Boolean bool) {
            return ByteTag.m_128266_((byte) (bool ? 1 : 0));
        } else if (plain instanceof Number number) {
            return DoubleTag.m_128500_(number.doubleValue());
        }
        // Only strings, numbers and booleans can be written here, and any other memory value
        // throws. Minecraft saves whatever the memory type's codec can encode.
        throw new IllegalArgumentException("Can't save memory value " + plain);
    }

    private static Object fromTag(Tag tag) {
        if (tag instanceof StringTag string) {
            return string.m_7916_();
        } else if (tag instanceof LongTag number) {
            return number.m_7046_();
        } else if (tag instanceof IntTag number) {
            return number.m_7047_();
        } else if (tag instanceof ByteTag number) {
            return number.m_7063_() != 0;
        } else if (tag instanceof NumericTag number) {
            return number.m_7061_();
        }
        return null;
    }

    // ---- activities

    public void setCoreActivities(Set<Activity> activities) {
        this.coreActivities = new LinkedHashSet<>(activities);
    }

    public void setDefaultActivity(Activity activity) {
        this.defaultActivity = activity;
    }

    public void useDefaultActivity() {
        setActiveActivity(defaultActivity);
    }

    public boolean isActive(Activity activity) {
        return activeActivities.contains(activity);
    }

    public Set<Activity> getActiveActivities() {
        return activeActivities;
    }

    public void setActiveActivityToFirstValid(List<Activity> activities) {
        for (Activity activity : activities) {
            if (activityRequirementsAreMet(activity)) {
                setActiveActivity(activity);
                return;
            }
        }
    }

    /** Makes the core activities and this one active; memories of the activities that stop are erased. */
    protected void setActiveActivity(Activity activity) {
        if (!isActive(activity)) {
            eraseMemoriesForOtherActivitiesThan(activity);
            activeActivities.clear();
            activeActivities.addAll(coreActivities);
            activeActivities.add(activity);
        }
    }

    private void eraseMemoriesForOtherActivitiesThan(Activity activity) {
        for (Activity active : activeActivities) {
            if (active != activity) {
                Set<MemoryModuleType<?>> erased = activityMemoriesToEraseWhenStopped.get(active);
                if (erased != null) {
                    for (MemoryModuleType<?> type : erased) {
                        eraseMemory(type);
                    }
                }
            }
        }
    }

    public boolean activityRequirementsAreMet(Activity activity) {
        Set<Pair<MemoryModuleType<?>, MemoryStatus>> requirements = activityRequirements.get(activity);
        if (requirements == null) {
            return false;
        }
        for (Pair<MemoryModuleType<?>, MemoryStatus> requirement : requirements) {
            if (!checkMemory(requirement.getFirst(), requirement.getSecond())) {
                return false;
            }
        }
        return true;
    }

    public void addActivityAndRemoveMemoriesWhenStopped(Activity activity, List<? extends Pair<Integer, ? extends BehaviorControl<? super E>>> behaviors,
                                                        Set<Pair<MemoryModuleType<?>, MemoryStatus>> conditions, Set<MemoryModuleType<?>> erasedWhenStopped) {
        activityRequirements.put(activity, new LinkedHashSet<>(conditions));
        for (Pair<MemoryModuleType<?>, MemoryStatus> condition : conditions) {
            registerMemory(condition.getFirst());
        }
        if (!erasedWhenStopped.isEmpty()) {
            activityMemoriesToEraseWhenStopped.put(activity, new LinkedHashSet<>(erasedWhenStopped));
        }
        for (Pair<Integer, ? extends BehaviorControl<? super E>> pair : behaviors) {
            availableBehaviorsByPriority.computeIfAbsent(pair.getFirst(), p -> new LinkedHashMap<>())
                    .computeIfAbsent(activity, a -> new LinkedHashSet<>())
                    .add(pair.getSecond());
        }
    }

    /** The behaviours of one activity, in priority order. */
    public List<BehaviorControl<? super E>> getBehaviors(Activity activity) {
        List<BehaviorControl<? super E>> list = new ArrayList<>();
        for (Map<Activity, Set<BehaviorControl<? super E>>> byActivity : availableBehaviorsByPriority.values()) {
            Set<BehaviorControl<? super E>> set = byActivity.get(activity);
            if (set != null) {
                list.addAll(set);
            }
        }
        return list;
    }

    public List<BehaviorControl<? super E>> getRunningBehaviors() {
        List<BehaviorControl<? super E>> running = new ArrayList<>();
        for (Map<Activity, Set<BehaviorControl<? super E>>> byActivity : availableBehaviorsByPriority.values()) {
            for (Set<BehaviorControl<? super E>> set : byActivity.values()) {
                for (BehaviorControl<? super E> behavior : set) {
                    if (behavior.m_22536_() == Behavior.Status.RUNNING) {
                        running.add(behavior);
                    }
                }
            }
        }
        return running;
    }

    // ---- ticking

    public void tick(ServerLevel level, E entity) {
        forgetOutdatedMemories();
        tickSensors(level, entity);
        startEachNonRunningBehavior(level, entity);
        tickEachRunningBehavior(level, entity);
    }

    @SuppressWarnings("unchecked")
    protected void tickSensors(ServerLevel level, E entity) {
        for (Sensor<? super E> sensor : sensors.values()) {
            ((Sensor<E>) sensor).m_26806_(level, entity);
        }
    }

    @SuppressWarnings("unchecked")
    protected void startEachNonRunningBehavior(ServerLevel level, E entity) {
        long gameTime = level.m_46467_();
        for (Map<Activity, Set<BehaviorControl<? super E>>> byActivity : availableBehaviorsByPriority.values()) {
            for (Map.Entry<Activity, Set<BehaviorControl<? super E>>> entry : byActivity.entrySet()) {
                if (activeActivities.contains(entry.getKey())) {
                    for (BehaviorControl<? super E> behavior : entry.getValue()) {
                        if (behavior.m_22536_() == Behavior.Status.STOPPED) {
                            ((BehaviorControl<E>) behavior).m_22554_(level, entity, gameTime);
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected void tickEachRunningBehavior(ServerLevel level, E entity) {
        long gameTime = level.m_46467_();
        for (BehaviorControl<? super E> behavior : getRunningBehaviors()) {
            ((BehaviorControl<E>) behavior).m_22558_(level, entity, gameTime);
        }
    }

    /** Makes brains of one kind: the memory slots and sensors they start with. */
    public static class Provider<E extends LivingEntity> {
        private final Collection<? extends MemoryModuleType<?>> memoryTypes;
        private final Collection<? extends SensorType<? extends Sensor<? super E>>> sensorTypes;

        protected Provider(Collection<? extends MemoryModuleType<?>> memoryTypes,
                           Collection<? extends SensorType<? extends Sensor<? super E>>> sensorTypes) {
            this.memoryTypes = memoryTypes;
            this.sensorTypes = sensorTypes;
        }

        public Brain<E> makeBrain() {
            return new Brain<>(memoryTypes, sensorTypes);
        }
    }
}
