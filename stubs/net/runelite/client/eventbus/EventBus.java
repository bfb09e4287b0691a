// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.client.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventBus {
    private final List<Object> registered = new ArrayList<>();
    private final Map<Class<?>, List<Method>> subscribers = new HashMap<>();

    public void register(Object object) {
        for (Object o : registered) {
            if (o == object) {
                return;
            }
        }
        registered.add(object);
    }

    public void unregister(Object object) {
        registered.removeIf(o -> o == object);
    }

    public void post(Object event) {
        for (Object object : new ArrayList<>(registered)) {
            for (Method method : subscribersOf(object.getClass())) {
                // An event reaches every subscriber whose parameter type it is an instance of,
                // whereas RuneLite picks handlers by the event's exact class.
                if (!method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                try {
                    method.invoke(object, event);
                } catch (InvocationTargetException e) {
                    System.out.println("subscriber " + object.getClass().getSimpleName() + "." + method.getName()
                            + " failed: " + e.getCause());
                } catch (IllegalAccessException e) {
                    System.out.println("subscriber " + object.getClass().getSimpleName() + "." + method.getName()
                            + " not callable: " + e);
                }
            }
        }
    }

    // @Subscribe methods of the class and its superclasses; an overridden method counts once
    private List<Method> subscribersOf(Class<?> type) {
        return subscribers.computeIfAbsent(type, t -> {
            List<Method> found = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (Class<?> c = t; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getParameterCount() != 1) {
                        continue;
                    }
                    String key = m.getName() + "(" + m.getParameterTypes()[0].getName() + ")";
                    if (!seen.add(key) || !m.isAnnotationPresent(Subscribe.class)) {
                        continue;
                    }
                    m.setAccessible(true);
                    // Handlers stay in reflection order; RuneLite sorts them by @Subscribe
                    // priority.
                    found.add(m);
                }
            }
            return found;
        });
    }
}
