// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.client.config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;

// Answers a config interface from the run's settings (key = method name), else from the interface's default method.
public class ConfigManager {
    private final Map<String, String> settings;
    // a setting's value is made once, so what a run changes in it (a withdrawn loadout) stays
    private final Map<String, Object> values = new HashMap<>();

    /**
     * Takes the run's settings as a map, whereas RuneLite's ConfigManager loads its values from
     * the stored profile.
     */
    public ConfigManager(Map<String, String> settings) {
        this.settings = new HashMap<>(settings);
    }

    public <T> T getConfig(Class<T> type) {
        InvocationHandler handler = (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return type.getSimpleName() + settings;
                }
            }
            // Settings are found by the method's name alone, whereas RuneLite keys each value by
            // the config group and the keyName of the method's @ConfigItem.
            String value = settings.get(method.getName());
            if (value != null) {
                return values.computeIfAbsent(method.getName(),
                        key -> convert(key, value.trim(), method.getGenericReturnType()));
            }
            if (method.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            return empty(method.getReturnType());
        };
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }

    private static Object convert(String key, String value, Type type) {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        Type arg = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
        if (raw == String.class) {
            return value;
        } else if (raw == boolean.class || raw == Boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (raw == int.class || raw == Integer.class) {
            return Integer.parseInt(value);
        } else if (raw == long.class || raw == Long.class) {
            return Long.parseLong(value);
        } else if (raw == double.class || raw == Double.class) {
            return Double.parseDouble(value);
        } else if (raw.isEnum()) {
            return enumConstant(raw, value);
        } else if (raw == List.class) {
            List<Object> list = new ArrayList<>();
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty()) {
                    list.add(arg == Integer.class ? Integer.parseInt(part.trim()) : part.trim());
                }
            }
            return list;
        } else if (raw == ConfigStorageBox.class) {
            if (value.isEmpty()) {
                return new ConfigStorageBox<>();
            } else if (arg == BankLoadout.class) {
                return new ConfigStorageBox<>(new BankLoadout(Boolean.parseBoolean(value)));
            }
            String[] parts = value.split(",");
            int[] ids = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                ids[i] = Integer.parseInt(parts[i].trim());
            }
            return new ConfigStorageBox<>(new EquipmentSetup(ids));
        }
        throw new IllegalArgumentException("setting " + key + ": cannot make a " + type.getTypeName() + " from '" + value + "'");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumConstant(Class<?> type, String name) {
        return Enum.valueOf((Class) type, name);
    }

    private static Object empty(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == double.class) {
            return 0d;
        } else if (type == ConfigStorageBox.class) {
            return new ConfigStorageBox<>();
        }
        return null;
    }
}
