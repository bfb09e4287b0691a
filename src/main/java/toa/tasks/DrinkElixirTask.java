/*
 * Drinks liquid adrenaline only while the special attack is enabled, at most once every
 * EFFECT_TICKS game ticks, and only when the item tracker allows a drink. The tick of the last
 * drink lives only in this instance, so a new instance starts with no record of it.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Drinking liquid adrenaline", priority = 200)
public class DrinkElixirTask extends ToaTask {
    // ticks one dose lasts
    private static final int EFFECT_TICKS = 250;
    private final ItemTracker itemTracker;
    private final SquireAutoTOA plugin;
    /**
     * Starting at -EFFECT_TICKS lets the first check pass at any tick count of 0 or more, because
     * tick minus -250 is at least 250.
     */
    private int drunkAt = -EFFECT_TICKS;

    @Inject
    protected DrinkElixirTask(Client client, ItemTracker itemTracker, SquireAutoTOA plugin) {
        super(client);
        this.itemTracker = itemTracker;
        this.plugin = plugin;
    }

    @Override
    public boolean run() {
        if (this.plugin.isOverlayVisible() || !isReadyToRun()) {
            return false;
        }
        // only while a special attack is about to be used, and not while a dose still lasts
        if (!Combat.isSpecEnabled() || client.getTickCount() - this.drunkAt < EFFECT_TICKS) {
            return false;
        }
        // one drink a tick
        if (!this.itemTracker.canDrink()) {
            return false;
        }
        // Matched by item id, so only the ids listed under LIQUID_ADRENALINE count.
        Item elixir = Inventory.getFirst(item -> PotionType.LIQUID_ADRENALINE.matches(item.getId()));
        if (elixir == null) {
            return false;
        }
        elixir.interact("Drink");
        this.itemTracker.markDrunk();
        // Set only after a click is sent. When no elixir is found, the earlier tick stays in
        // place.
        this.drunkAt = client.getTickCount();
        return true;
    }
}
