// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.client.config;

public class ConfigStorageBox<T> {
    private final T value;

    public ConfigStorageBox() {
        this(null);
    }

    public ConfigStorageBox(T value) {
        this.value = value;
    }

    public boolean isSelected() {
        return value != null;
    }

    public T selected(Class<T> type) {
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
