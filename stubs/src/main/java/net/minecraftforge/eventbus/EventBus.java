// Stand-in for Forge's event bus: listeners by event type and priority, from lambdas or @SubscribeEvent methods.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCancelled, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final java.util.Set<Object> registered = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Registers the target's @SubscribeEvent methods; a target already registered is left as it is (as in Forge). */
    @Override
    public void register(Object target) {
        if (!registered.add(target)) {
            return;
        }
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            // A method that is static on an instance target, not static on a class target, or that
            // takes other than one argument is skipped silently here, where Forge throws
            // IllegalArgumentException for each.
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != isClass || method.getParameterCount() != 1) {
                continue;
            }
            Object receiver = isClass ? null : target;
            // The parameter type is taken as the event type without Forge's check that it is a
            // subclass of Event.
            add(method.getParameterTypes()[0], subscribe.priority(), subscribe.receiveCanceled(), event -> {
                try {
                    method.invoke(receiver, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class) {
            throw new IllegalArgumentException("Cannot find the event type of " + consumer);
        }
        add(type, priority, false, event -> consumer.accept((T) event));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(eventType, priority, receiveCancelled, event -> consumer.accept((T) event));
    }

    private void add(Class<?> type, EventPriority priority, boolean receiveCancelled, Consumer<Event> call) {
        listeners.add(new Listener(type, priority, receiveCancelled, call));
    }

    /** Runs every listener of the event's type, highest priority first; returns whether the event was cancelled. */
    @Override
    public boolean post(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Listener listener : listeners) {
                if (listener.priority == priority && listener.type.isInstance(event)
                        && (listener.receiveCancelled || !event.isCanceled())) {
                    listener.call.accept(event);
                }
            }
        }
        return event.isCanceled();
    }
}
