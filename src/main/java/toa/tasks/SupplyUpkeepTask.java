package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Keeping supplies up", priority = 5)
public class SupplyUpkeepTask extends ToaTask {
    private final ItemTracker tracker;
    private final SquireAutoTOA plugin;

    @Inject
    protected SupplyUpkeepTask(Client client, ItemTracker tracker, SquireAutoTOA plugin) {
        super(client);
        this.tracker = tracker;
        this.plugin = plugin;
    }

    @Override
    public boolean run() {
        if (this.plugin.isOverlayVisible() || !client.isInInstancedRegion()) {
            return false;
        }
        if (!this.tracker.isWidgetVisible() || Inventory.isFull()) {
            return false;
        }
        // take one of each stored supply that the inventory lacks
        for (PotionType type : PotionType.values()) {
            if (this.tracker.getItemCounts().getOrDefault(type, 0) <= 0) {
                continue;
            }
            if (Inventory.contains(item -> type.matches(item.getId()))) {
                continue;
            }
            this.tracker.removeItem(type);
            return true;
        }
        return false;
    }
}
