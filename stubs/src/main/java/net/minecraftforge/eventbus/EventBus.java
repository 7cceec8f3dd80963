// Stand-in for the loader's event bus: listeners by priority, supertype dispatch, cancellation.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> eventType, EventPriority priority, boolean receiveCanceled, Object owner,
                            Consumer<Event> call, String name, long order) {
    }

    private final String name;
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<Class<?>, List<Listener>> byType = new ConcurrentHashMap<>();
    private long counter;

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : allMethods(cls)) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
            }
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            add(params[0], sub.priority(), sub.receiveCanceled(), target, e -> invoke(m, receiver, e),
                    cls.getSimpleName() + "." + m.getName());
        }
    }

    private static List<Method> allMethods(Class<?> cls) {
        List<Method> out = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) out.add(m);
        }
        return out;
    }

    /**
     * A listener's exception is rethrown at once with no exception handler called, unlike the
     * loader's bus, which passes it to its handler before rethrowing.
     */
    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == null || type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalStateException("Cannot resolve the event type of listener " + consumer
                    + "; use addListener(priority, receiveCanceled, eventType, consumer)");
        }
        addListener(priority, receiveCanceled, (Class<T>) type, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                              Consumer<T> consumer) {
        add(eventType, priority, receiveCanceled, consumer, e -> ((Consumer<Event>) consumer).accept(e),
                eventType.getSimpleName() + " listener");
    }

    private synchronized void add(Class<?> type, EventPriority priority, boolean receiveCanceled, Object owner,
                                  Consumer<Event> call, String label) {
        listeners.add(new Listener(type, priority, receiveCanceled, owner, call, label, counter++));
        byType.clear();
    }

    private List<Listener> listenersFor(Class<?> eventClass) {
        List<Listener> cached = byType.get(eventClass);
        if (cached != null) return cached;
        synchronized (this) {
            List<Listener> list = new ArrayList<>();
            for (Listener l : listeners) {
                if (l.eventType().isAssignableFrom(eventClass)) list.add(l);
            }
            list.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
            List<Listener> result = List.copyOf(list);
            byType.put(eventClass, result);
            return result;
        }
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listenersFor(event.getClass())) {
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.call().accept(event);
        }
        return event.isCanceled();
    }
}
