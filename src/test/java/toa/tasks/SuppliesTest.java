package toa.tasks;

import gg.normetro.autotoa.PluginRun;
import gg.normetro.client.world.World;

import java.util.List;

import org.junit.jupiter.api.Test;

import static gg.normetro.autotoa.PluginRun.actionsOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The supply tasks in a raid room that no room task claims; drinks that wait on both marks act from tick 4
class SuppliesTest {
    private static final String RAID = "region 12850 instanced";
    private static final String PLAYER = "player 3220 3220 0";

    @Test
    void superCombatIsDrunkOnceABoostHasFallenThreeLevels() throws Exception {
        String potion = "item 12695 Super combat potion(4) actions=Drink";
        // boost 5 + 15% of 99 = 19: drink at 99 + 19 - 3 = 115 and below
        List<String> actions = PluginRun.run("ticks 4", RAID, PLAYER, potion,
                "skill ATTACK 99 118", "skill STRENGTH 99 115", "skill DEFENCE 99 118");
        assertEquals(List.of("tick 4: [Drinking super combat] item Super combat potion(4) (12695): Drink"),
                actionsOf(actions, "Drinking super combat"));

        actions = PluginRun.run("ticks 4", RAID, PLAYER, potion,
                "skill ATTACK 99 116", "skill STRENGTH 99 116", "skill DEFENCE 99 116");
        assertTrue(actionsOf(actions, "Drinking super combat").isEmpty());
    }

    @Test
    void sanguineIsDrunkAtHealth35InsideTheRaidOnly() throws Exception {
        String brew = "item 90100 Sanguine brew(4) actions=Drink";
        List<String> actions = PluginRun.run("ticks 1", RAID, PLAYER, "skill HITPOINTS 99 35", brew);
        assertEquals(List.of("tick 1: [Drinking sanguine] item Sanguine brew(4) (90100): Drink"),
                actionsOf(actions, "Drinking sanguine"));

        actions = PluginRun.run("ticks 1", RAID, PLAYER, "skill HITPOINTS 99 36", brew);
        assertTrue(actionsOf(actions, "Drinking sanguine").isEmpty());
        actions = PluginRun.run("ticks 1", "region 12850", PLAYER, "skill HITPOINTS 99 35", brew);
        assertTrue(actionsOf(actions, "Drinking sanguine").isEmpty());
    }

    @Test
    void logoutPreventerPressesBackspaceOnceWhenIdle() throws Exception {
        PluginRun.run("ticks 3", PLAYER);
        List<String> actions = World.get().getActions();
        // the presses are sent from the task's own thread
        for (int wait = 0; wait < 100 && !actions.stream().anyMatch(a -> a.endsWith("key Backspace released")); wait++) {
            Thread.sleep(50);
        }
        assertEquals(1, actions.stream().filter(a -> a.endsWith(": key Backspace pressed")).count());
        assertEquals(1, actions.stream().filter(a -> a.endsWith(": key Backspace released")).count());
    }

    @Test
    void liquidAdrenalineIsDrunkWithTheSpecialAttackOnAndNotAgainWhileItLasts() throws Exception {
        String elixir = "item 27339 Liquid adrenaline(2) actions=Drink";
        List<String> actions = PluginRun.run("ticks 12", RAID, PLAYER, "spec 100 on", elixir);
        assertEquals(List.of("tick 1: [Drinking liquid adrenaline] item Liquid adrenaline(2) (27339): Drink"),
                actionsOf(actions, "Drinking liquid adrenaline"));

        actions = PluginRun.run("ticks 4", RAID, PLAYER, "spec 100", elixir);
        assertTrue(actionsOf(actions, "Drinking liquid adrenaline").isEmpty());
    }

    @Test
    void rangingPotionIsDrunkBelowItsBoostOutsideThePuzzleRooms() throws Exception {
        String potion = "item 2444 Ranging potion(4) actions=Drink";
        // boost 4 + 99 / 10 = 13: drink at 99 + 13 - 3 = 109 and below
        List<String> actions = PluginRun.run("ticks 4", RAID, PLAYER, "skill RANGED 99 109", potion);
        assertEquals(List.of("tick 4: [Drinking boost potion] item Ranging potion(4) (2444): Drink"),
                actionsOf(actions, "Drinking boost potion"));

        actions = PluginRun.run("ticks 4", RAID, PLAYER, "skill RANGED 99 110", potion);
        assertTrue(actionsOf(actions, "Drinking boost potion").isEmpty());
        actions = PluginRun.run("ticks 4", "region 14162 instanced", PLAYER, "skill RANGED 99 99", potion);
        assertTrue(actionsOf(actions, "Drinking boost potion").isEmpty());
    }

    @Test
    void oneDrinkWaitsFourTicksAfterAnother() throws Exception {
        List<String> actions = PluginRun.run("ticks 7", RAID, PLAYER, "skill ATTACK 99 99", "skill RANGED 99 99",
                "item 12695 Super combat potion(4) actions=Drink", "item 2444 Ranging potion(4) actions=Drink");
        List<String> drinks = actions.stream().filter(a -> a.contains("potion(4)")).toList();
        assertEquals(1, drinks.size());
        assertTrue(drinks.get(0).startsWith("tick 4: "));
    }

    @Test
    void supplyUpkeepTakesAStoredTypeTheInventoryLacks() throws Exception {
        String store = "widget 778 5 Supplies";
        String tearsSlot = "widget 778 5 Tears item=27327:1 actions=Take";
        String ambrosiaSlot = "widget 778 5 Ambrosia item=27347:2 actions=Take";
        String tears = "item 27329 Tears of Elidinis(3) actions=Drink";
        List<String> taken = actionsOf(PluginRun.run("ticks 1", RAID, PLAYER, store, tearsSlot, ambrosiaSlot, tears,
                "@1 widgetloaded 778"), "Keeping supplies up");
        // the slot's action is a hidden string: only the slot is checked
        assertEquals(1, taken.size());
        assertTrue(taken.get(0).startsWith("tick 1: [Keeping supplies up] widget 778.5 'Ambrosia': "));

        taken = actionsOf(PluginRun.run("ticks 1", RAID, PLAYER, store, tearsSlot, ambrosiaSlot, tears,
                "item 27349 Ambrosia(1) actions=Drink", "@1 widgetloaded 778"), "Keeping supplies up");
        assertTrue(taken.isEmpty());
    }
}
