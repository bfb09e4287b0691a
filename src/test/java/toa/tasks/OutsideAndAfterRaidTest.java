/*
 * Covers the lobby and after-raid jobs: banking, restocking, party creation, raid entry, world
 * hopping, the sun keris special, chest looting and the stop on raid completion. The `loadout` and
 * `disableHopping` settings decide which lobby task acts. With `loadout` on and hopping disabled,
 * the bank task acts and party creation waits. With `loadout` on and hopping allowed, the hop task
 * opens the world hopper. Two tests read `Squire.isStopRequested` after a run to see whether a
 * task asked the run to end.
 */
package toa.tasks;

import gg.normetro.autotoa.PluginRun;
import gg.normetro.client.Squire;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Jobs outside the raid (lobby region 13454) and after it. Blocked by hidden strings, so untested here:
// ClaimDeathItems (its chat trigger), ClaimRewardsTask, ClaimSuppliesTask, DecantPotionsTask.
class OutsideAndAfterRaidTest {
    private static final String LOBBY = "region 13454";
    private static final String PLAYER = "player 3360 9120 0";
    /**
     * A bank chest with a Bank option. It is the target of the banking test and background scenery
     * in the others.
     */
    private static final String BANK_CHEST = "object 46085 3370 9120 0 name=\"Bank chest\" actions=Bank";

    @Test
    void returnToBankUsesTheBankWhenTheLoadoutNeedsIt() throws Exception {
        List<String> actions = PluginRun.actionsOf(PluginRun.run("ticks 1", "setting loadout true",
                "setting disableHopping true", LOBBY, PLAYER, BANK_CHEST), "Returning to bank");
        // The exact line pins the object, its id, its tile and the Bank option.
        assertEquals(List.of("tick 1: [Returning to bank] object Bank chest (46085) at (3370, 9120, 0): Bank"), actions);
    }

    @Test
    void returnToBankWaitsForTheLoadoutAndTheLobby() throws Exception {
        // Without `loadout` there is nothing to bank for. With it, region 14160 instead of the
        // lobby also gives nothing.
        assertTrue(PluginRun.actionsOf(PluginRun.run("ticks 1", LOBBY, PLAYER, BANK_CHEST), "Returning to bank").isEmpty());
        assertTrue(PluginRun.actionsOf(PluginRun.run("ticks 1", "setting loadout true", "setting disableHopping true",
                "region 14160", PLAYER, BANK_CHEST), "Returning to bank").isEmpty());
    }

    @Test
    void restockWithdrawsTheLoadoutOnceFromTheOpenBank() throws Exception {
        // With the bank already open, Restocking withdraws once on tick 1 and not again on ticks 2
        // and 3, and Returning to bank stays quiet.
        List<String> actions = PluginRun.run("ticks 3", "setting loadout true", LOBBY, PLAYER, "bank open", BANK_CHEST);
        assertEquals(List.of("tick 1: [Restocking] withdraw bank loadout"), PluginRun.actionsOf(actions, "Restocking"));
        assertTrue(PluginRun.actionsOf(actions, "Returning to bank").isEmpty());
        // With the bank closed, no withdrawal is made.
        assertTrue(PluginRun.actionsOf(PluginRun.run("ticks 1", "setting loadout true", LOBBY, PLAYER, BANK_CHEST),
                "Restocking").isEmpty());
    }

    @Test
    void createPartyGoesToThePartyTable() throws Exception {
        String table = "object 46068 3362 9120 0 name=Obelisk actions=Create-party";
        // With default settings, the Obelisk's Create-party option is used.
        List<String> actions = PluginRun.actionsOf(PluginRun.run("ticks 1", LOBBY, PLAYER, table), "Creating TOA Party");
        assertEquals(1, actions.size());
        assertTrue(actions.get(0).contains("Obelisk (46068)"));
        // in a party already, or the loadout still needs the bank: nothing
        assertTrue(PluginRun.actionsOf(PluginRun.run("ticks 1", LOBBY, PLAYER, table, "varbit 14345 1"),
                "Creating TOA Party").isEmpty());
        // With `loadout` on and hopping disabled, the lobby tick goes to banking and no party is
        // created.
        assertTrue(PluginRun.actionsOf(PluginRun.run("ticks 1", "setting loadout true", "setting disableHopping true",
                LOBBY, PLAYER, table), "Creating TOA Party").isEmpty());
    }

    @Test
    void enterToaNeedsTheAncientBook() throws Exception {
        String entry = "object 46089 3358 9120 0 name=Entry actions=Enter";
        // With varbit 4070 at 1 the entry is used and no stop is asked. At 0 nothing is entered
        // and the run is asked to stop.
        List<String> actions = PluginRun.actionsOf(PluginRun.run("ticks 1", LOBBY, PLAYER, "varbit 4070 1", entry),
                "Entering TOA");
        assertEquals(1, actions.size());
        assertTrue(actions.get(0).contains("Entry (46089)"));
        assertFalse(Squire.isStopRequested());

        actions = PluginRun.actionsOf(PluginRun.run("ticks 2", LOBBY, PLAYER, "varbit 4070 0", entry), "Entering TOA");
        assertTrue(actions.isEmpty());
        assertTrue(Squire.isStopRequested());
    }

    @Test
    void worldHopOpensTheHopperThenHopsOnce() throws Exception {
        // World 301 is current and 302 is a members world with 500 players. Tick 1 opens the
        // hopper, tick 2 hops, and ticks 3 and 4 record nothing more.
        List<String> actions = PluginRun.run("ticks 4", "setting loadout true", LOBBY, PLAYER,
                "world 301 members current", "world 302 members players=500");
        assertEquals(List.of("tick 1: [Hopping to different world] open the world hopper",
                "tick 2: [Hopping to different world] hop to world 302"),
                PluginRun.actionsOf(actions, "Hopping to different world"));
        // only a normal world in the current world's location
        actions = PluginRun.run("ticks 4", "setting loadout true", LOBBY, PLAYER, "world 301 members location=1 current",
                "world 302 members location=1 type=pvp", "world 303 members location=2", "world 304 members location=1");
        // Of the three other worlds, 302 has the pvp type and 303 another location, which leaves
        // 304.
        assertTrue(actions.contains("tick 2: [Hopping to different world] hop to world 304"));
    }

    @Test
    void worldHopStaysWhenNotNeededOrDisabledOrBanking() throws Exception {
        String[][] cases = {
                {"setting loadout false"},
                {"setting loadout true", "setting disableHopping true"},
                {"setting loadout true", "bank open"},
        };
        for (String[] extra : cases) {
            // Each case's lines go in front of the same five base lines, so the array is sized
            // `extra.length + 5`.
            String[] lines = new String[extra.length + 5];
            System.arraycopy(extra, 0, lines, 0, extra.length);
            System.arraycopy(new String[]{"ticks 2", LOBBY, PLAYER, "world 301 members current", "world 302 members"},
                    0, lines, extra.length, 5);
            // The joined case lines are the message, naming which case hopped.
            assertTrue(PluginRun.actionsOf(PluginRun.run(lines), "Hopping to different world").isEmpty(),
                    String.join("; ", extra));
        }
    }

    private static List<String> sunKeris(String hp, String spec) throws Exception {
        // Six ticks in region 15696 with the keris in the weapon slot. Only the hp line and varp
        // 300 vary between callers.
        return PluginRun.actionsOf(PluginRun.run("ticks 6", "region 15696 instanced", "player 3936 5152 0", hp,
                "prayerpoints 60", spec, "equip 27291 Keris partisan of the sun slot=weapon"), "Using sun keris special");
    }

    @Test
    void sunKerisSpecsAtLowHealthWithEnoughEnergy() throws Exception {
        // With 40 of 99 hp and varp 300 at 1000, the special attack is switched on once, on tick
        // 5, and not on earlier ticks.
        assertEquals(List.of("tick 5: [Using sun keris special] special attack on"), sunKeris("hp 40 99", "varp 300 1000"));
    }

    @Test
    void sunKerisHoldsAboveTheHealthStageOrBelowTheEnergyLimit() throws Exception {
        assertTrue(sunKeris("hp 47 99", "varp 300 1000").isEmpty());
        assertTrue(sunKeris("hp 40 99", "varp 300 749").isEmpty());
        // 47 hp or a value of 749 blocks the special, while 46 hp with exactly 750 allows it, so
        // both limits include 46 and 750.
        assertEquals(1, sunKeris("hp 46 99", "varp 300 750").size());
    }

    @Test
    void lootChestRoomOpensTheChestInItsRoomWithLootOnly() throws Exception {
        String chest = "object 46220 3682 5152 0 name=Chest actions=Open";
        String loot = "object 44942 3684 5154 0 name=Loot";
        // In region 14672 with the chest and loot object 44942 present, the chest is opened once.
        // Another region, or no loot object, gives nothing.
        List<String> actions = PluginRun.actionsOf(PluginRun.run("ticks 1", "region 14672 instanced",
                "player 3680 5152 0", chest, loot), "Looting chest room");
        assertEquals(1, actions.size());
        assertTrue(actions.get(0).contains("Chest (46220)"));
        assertTrue(PluginRun.actionsOf(PluginRun.run("ticks 1", "region 14160 instanced", "player 3680 5152 0", chest,
                loot), "Looting chest room").isEmpty());
        assertTrue(PluginRun.actionsOf(PluginRun.run("ticks 1", "region 14672 instanced", "player 3680 5152 0", chest),
                "Looting chest room").isEmpty());
    }

    @Test
    void logoutStopsTheRunOnTheChatMessageInTheLobbyOnly() throws Exception {
        // A plain lobby run requests no stop.
        PluginRun.run("ticks 2", LOBBY, PLAYER);
        assertFalse(Squire.isStopRequested());
        // The completion message outside the lobby requests no stop either.
        PluginRun.run("ticks 2", "region 14160", PLAYER, "@1 chat GAMEMESSAGE Your raid is complete.");
        assertFalse(Squire.isStopRequested());
        // The same message on tick 1 in the lobby requests the stop.
        PluginRun.run("ticks 3", LOBBY, PLAYER, "@1 chat GAMEMESSAGE Your raid is complete.");
        assertTrue(Squire.isStopRequested());
    }
}
