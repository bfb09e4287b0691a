/*
 * Gets the player to an open bank when the selected loadout needs banking. It stops once a bank is
 * open and waits out the pin window. Otherwise it walks toward the nearest object with a Bank
 * action while that object is out of reach, then clicks Bank. Returning true marks a step taken or
 * a wait in progress.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Returning to bank", priority = 50, blocking = true)
public class ReturnToBankTask extends ConfigTask {

    @Inject
    protected ReturnToBankTask(Client client, TOAConfig config) {
        super(client, config);
    }

    @Override
    public boolean runTask() {
        if (!((BankLoadout) this.config.loadout().selected(BankLoadout.class)).needsToBank()) {
            return false;
        }
        // An open bank ends this task's work; RestockTask acts only while the bank is open.
        if (Bank.isOpen()) {
            return false;
        }
        // wait while the bank pin is entered
        if (Bank.isPinWindowOpen()) {
            return true;
        }
        // The nearest object with a Bank action is used, whatever its type.
        TileObject bank = TileObjects.getNearest(object -> object.hasAction("Bank"));
        if (bank == null) {
            return false;
        }
        if (!Reachable.isInteractable(bank)) {
            // Walks toward the object's tile on each run until it is interactable. The Bank click
            // comes on a later run.
            Movement.walkTo(bank.getWorldLocation());
            return true;
        }
        bank.interact("Bank");
        return true;
    }
}
