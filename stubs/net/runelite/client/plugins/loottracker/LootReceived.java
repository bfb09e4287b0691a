// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.client.plugins.loottracker;

import java.util.Collection;
import net.runelite.client.game.ItemStack;

public class LootReceived {
    private final String name;
    private final Collection<ItemStack> items;

    public LootReceived(String name, Collection<ItemStack> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public Collection<ItemStack> getItems() {
        return items;
    }
}
