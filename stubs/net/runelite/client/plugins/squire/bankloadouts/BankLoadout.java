// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.client.plugins.squire.bankloadouts;

import gg.normetro.client.world.World;

public class BankLoadout {
    private boolean needsToBank;

    public BankLoadout(boolean needsToBank) {
        this.needsToBank = needsToBank;
    }

    public boolean needsToBank() {
        return needsToBank;
    }

    // Loads the loadout from the open bank
    public void withdraw() {
        World.get().record("withdraw bank loadout");
        needsToBank = false;
    }
}
