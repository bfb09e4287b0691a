/*
 * Drinks the first inventory item whose name starts with "Sanguine" when the tracker's
 * isHealthAtMost() check passes. It uses the tracker's drink-only check rather than the
 * eat-and-drink one, and marks the drink in the shared tracker.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Drinking sanguine", priority = 240)
public class DrinkSanguineTask extends ToaTask {
    private final ItemTracker itemTracker;
    private final SquireAutoTOA plugin;

    @Inject
    protected DrinkSanguineTask(Client client, ItemTracker itemTracker, SquireAutoTOA plugin) {
        super(client);
        this.itemTracker = itemTracker;
        this.plugin = plugin;
    }

    @Override
    public boolean run() {
        // Unlike the other drink tasks, this one only requires an instanced region and does not
        // call isReadyToRun().
        if (this.plugin.isOverlayVisible() || !client.isInInstancedRegion()) {
            return false;
        }
        if (!this.itemTracker.isHealthAtMost()) {
            return false;
        }
        // one drink a tick; it may follow food in the same tick
        if (!this.itemTracker.canDrink()) {
            return false;
        }
        Item drink = Inventory.getFirst(item -> item.getName().startsWith("Sanguine"));
        if (drink == null) {
            return false;
        }
        drink.interact("Drink");
        this.itemTracker.markDrunk();
        return true;
    }
}
