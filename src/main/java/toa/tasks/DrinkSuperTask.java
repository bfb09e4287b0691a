/*
 * Drinks a super combat potion when any skill the potion boosts has fallen at least 3 levels below
 * its full boost. It shares the item tracker's eat-and-drink check with the other supply tasks.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Drinking super combat", priority = 200)
public class DrinkSuperTask extends ToaTask {
    private final ItemTracker itemTracker;
    private final SquireAutoTOA plugin;

    @Inject
    protected DrinkSuperTask(Client client, ItemTracker itemTracker, SquireAutoTOA plugin) {
        super(client);
        this.itemTracker = itemTracker;
        this.plugin = plugin;
    }

    @Override
    public boolean run() {
        if (this.plugin.isOverlayVisible() || !isReadyToRun()) {
            return false;
        }
        if (!this.itemTracker.canEatAndDrink()) {
            return false;
        }
        SupplyItem supply = SupplyItem.SUPER_COMBAT;
        // The potion is looked up before any skill is checked, so with no potion nothing else is
        // evaluated.
        Item potion = Inventory.getFirst(item -> item.getName().startsWith(supply.getNamePrefix()));
        if (potion == null) {
            return false;
        }
        // The loop stops at the first low skill, so one drink serves them all. For example, one
        // skill fully boosted and another exactly 3 below its full boost still drinks.
        for (Skill skill : supply.getSkills()) {
            // drink again once a boost has fallen 3 levels below the full boost
            if (Skills.getBoostedLevel(skill) <= Skills.getLevel(skill) + supply.getBoost(skill) - 3) {
                potion.interact("Drink");
                this.itemTracker.markDrunk();
                return true;
            }
        }
        // Reached only when every skill is within 2 levels of its full boost.
        return false;
    }
}
