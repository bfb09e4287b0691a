/*
 * Drinks a ranging potion once boosted Ranged has fallen far enough below a full dose's boost. It
 * is gated by the overlay, by isReadyToRun(), and by the item tracker's shared eat-and-drink
 * check. markDrunk() records the drink in that shared tracker.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.unethicalite.api.game.BoostingPotion;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Drinking boost potion", priority = 200)
public class DrinkBoostPotionTask extends ToaTask {
    private final ItemTracker itemTracker;
    private final SquireAutoTOA plugin;

    @Inject
    protected DrinkBoostPotionTask(Client client, ItemTracker itemTracker, SquireAutoTOA plugin) {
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
        // A name-prefix match finds any dose count of the potion; the first match in the inventory
        // is drunk.
        Item potion = Inventory.getFirst(item -> item.getName().startsWith(SupplyItem.RANGING.getNamePrefix()));
        if (potion == null) {
            return false;
        }
        // drink again once the boost has fallen 3 levels below the full boost
        int boost = BoostingPotion.RANGING_POTION.getBoostAmount(Skill.RANGED);
        // Example: with base 90 and a boost amount of 10 the threshold is 97, so a level of 98
        // waits and 97 or lower drinks.
        if (Skills.getBoostedLevel(Skill.RANGED) > Skills.getLevel(Skill.RANGED) + boost - 3) {
            return false;
        }
        potion.interact("Drink");
        // The drink is recorded right after the click is sent, not when it takes effect.
        this.itemTracker.markDrunk();
        return true;
    }
}
