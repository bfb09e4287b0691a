/*
 * With the bank open and the selected loadout reporting that it needs banking, withdraws the
 * loadout and returns true. Otherwise it does nothing and returns false.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.items.Bank;

@TaskDesc(name = "Restocking", priority = 50, blocking = true)
public class RestockTask extends ConfigTask {

    @Inject
    protected RestockTask(Client client, TOAConfig config) {
        super(client, config);
    }

    @Override
    public boolean runTask() {
        if (!Bank.isOpen()) {
            return false;
        }
        // The cast requires the selected object to be a BankLoadout; any other type throws
        // ClassCastException.
        BankLoadout loadout = (BankLoadout) this.config.loadout().selected(BankLoadout.class);
        if (!loadout.needsToBank()) {
            return false;
        }
        loadout.withdraw();
        return true;
    }
}
