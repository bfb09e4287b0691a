/*
 * Covers Het path tasks, the Elidinis P3 prayer task and the Nexus path entry, each through a full
 * plugin run. The `of` helper narrows a task's log to one kind of action, because some tasks
 * record several kinds in a tick (run toggles, walks, attacks). One test also reads the task
 * manager's current task after the run, to see which task held the tick.
 */
package toa.tasks;

import gg.normetro.autotoa.PluginRun;
import gg.normetro.client.Squire;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Path of Het (light puzzle 14674, Akkha 14676), the Elidinis P3 prayers (15696) and the Nexus (14160)
class HetTest {
    private static final String HET = "region 14674 instanced";
    private static final String AKKHA_ROOM = "region 14676 instanced";
    private static final String AKKHA = "npc 11805 3680 5408 0 name=Akkha";

    // the task's actions of one kind (walks, prayers...), leaving out whatever else its tick recorded
    private static List<String> of(List<String> actions, String task, String kind) {
        // Matching on "] " plus the kind means an empty kind keeps every line of the task, since
        // each line has "] " right after the task name.
        return PluginRun.actionsOf(actions, task).stream().filter(a -> a.contains("] " + kind))
                .collect(Collectors.toList());
    }

    @Test
    void lightPuzzleWalksToAMisalignedLightWhenItHoldsEnoughShards() throws Exception {
        // Three shard items cover the three misaligned lights that the two-shard case below
        // mentions, so the task walks to a light at (3684, 5280).
        List<String> actions = PluginRun.run("ticks 1", HET, "player 3680 5268 0",
                "item 27296 Shard", "item 27296 Shard", "item 27296 Shard");
        List<String> walks = of(actions, "Solving Light Puzzle", "walk to");
        assertEquals(1, walks.size());
        assertEquals("tick 1: [Solving Light Puzzle] walk to (3684, 5280, 0)", walks.get(0));

        // two shards for three misaligned lights and no light placed elsewhere: nothing to do
        actions = PluginRun.run("ticks 1", HET, "player 3680 5268 0", "item 27296 Shard", "item 27296 Shard");
        // The empty kind checks that the task recorded nothing at all, not only no walk.
        assertEquals(List.of(), of(actions, "Solving Light Puzzle", ""));
        // outside the Het room there is no puzzle
        actions = PluginRun.run("ticks 1", AKKHA_ROOM, "player 3680 5268 0",
                "item 27296 Shard", "item 27296 Shard", "item 27296 Shard");
        assertEquals(List.of(), of(actions, "Solving Light Puzzle", ""));
    }

    @Test
    void pickaxeIsGrabbedOnlyWhileTheVarbitIsSetInTheHetRoom() throws Exception {
        String axe = "object 45468 3682 5270 0 name=Pickaxe";
        // The pickaxe is grabbed only with varbit 14440 at 1 inside the Het region. The next two
        // runs change each of those conditions in turn.
        List<String> actions = PluginRun.run("ticks 1", HET, "player 3680 5268 0", "varbit 14440 1", axe);
        List<String> grabs = PluginRun.actionsOf(actions, "Grabbing Pickaxe");
        assertEquals(1, grabs.size());
        // The action text is passed as the message so a mismatch shows what was recorded.
        assertTrue(grabs.get(0).contains("object Pickaxe (45468)"), grabs.get(0));

        actions = PluginRun.run("ticks 1", HET, "player 3680 5268 0", "varbit 14440 0", axe);
        assertEquals(List.of(), PluginRun.actionsOf(actions, "Grabbing Pickaxe"));
        actions = PluginRun.run("ticks 1", AKKHA_ROOM, "player 3680 5268 0", "varbit 14440 1", axe);
        assertEquals(List.of(), PluginRun.actionsOf(actions, "Grabbing Pickaxe"));
    }

    @Test
    void akkhaPrayersFlickWhileAnAkkhaFormIsTheRaidNpcAndAreTurnedOffOtherwise() throws Exception {
        // Varp 1683 holds 11790, an Akkha id other than the 11805 used in the second run, and
        // prayer points are available.
        List<String> actions = PluginRun.run("ticks 1", AKKHA_ROOM, "player 3680 5400 0", "skill PRAYER 99 50",
                "varp 1683 11790", "npc 11790 3680 5408 0 name=Akkha");
        List<String> flicks = of(actions, "Handling Akkha Prayers", "flick");
        assertEquals(1, flicks.size());
        // Only the start is checked, so more prayers may follow PIETY in the same flick.
        assertTrue(flicks.get(0).contains("flick [PIETY"), flicks.get(0));

        // With 11805 as the raid target, the task switches the active PIETY off and records
        // nothing else.
        actions = PluginRun.run("ticks 1", AKKHA_ROOM, "player 3680 5400 0", "skill PRAYER 99 50", "prayer PIETY on",
                "varp 1683 11805", AKKHA);
        assertEquals(List.of("tick 1: [Handling Akkha Prayers] prayer PIETY off"),
                PluginRun.actionsOf(actions, "Handling Akkha Prayers"));
    }

    @Test
    void elidinisP3PrayersFollowTheSpawnAndTheAnimations() throws Exception {
        // Tick 1, with only Elidinis present, flicks PIETY alone. NPC 11777 appearing on tick 2
        // adds missile protection. Elidinis's animation 9777 on tick 3 swaps that for magic
        // protection.
        List<String> actions = PluginRun.run("ticks 3", "region 15696 instanced", "player 3936 5140 0",
                "skill PRAYER 99 50", "varp 1683 11761", "npc 11761 3936 5152 0 name=Elidinis",
                "@2 npc 11777 3930 5150 0", "@3 anim 11761 9777");
        assertEquals(List.of("tick 1: [Handling Elidinis P3 Prayers] flick [PIETY]",
                "tick 2: [Handling Elidinis P3 Prayers] flick [PIETY, PROTECT_FROM_MISSILES]",
                "tick 3: [Handling Elidinis P3 Prayers] flick [PIETY, PROTECT_FROM_MAGIC]"),
                PluginRun.actionsOf(actions, "Handling Elidinis P3 Prayers"));

        // in another room the prayers are left alone
        actions = PluginRun.run("ticks 1", AKKHA_ROOM, "player 3936 5140 0", "skill PRAYER 99 50",
                "varp 1683 11761", "npc 11761 3936 5152 0 name=Elidinis");
        // With the same target in the Akkha room, nothing is recorded, not even prayers being
        // switched off.
        assertEquals(List.of(), PluginRun.actionsOf(actions, "Handling Elidinis P3 Prayers"));
    }

    @Test
    void memoryPuzzleWalksToTheSpawnedStepUntilAkkhaIsBack() throws Exception {
        // With no Akkha and step object 90101 appearing on tick 1, run is switched on and the
        // player walks onto the step's tile. Only tick 1 lines are expected, although two ticks
        // run.
        List<String> actions = PluginRun.run("ticks 2", AKKHA_ROOM, "player 3660 5400 0",
                "@1 object 90101 3674 5414 0");
        assertEquals(List.of("tick 1: [Solving memory puzzle] run on",
                "tick 1: [Solving memory puzzle] walk to (3674, 5414, 0)"),
                PluginRun.actionsOf(actions, "Solving memory puzzle"));

        // With Akkha present, the same step is ignored.
        actions = PluginRun.run("ticks 1", AKKHA_ROOM, "player 3660 5400 0", AKKHA, "@1 object 90101 3674 5414 0");
        assertEquals(List.of(), PluginRun.actionsOf(actions, "Solving memory puzzle"));
    }

    @Test
    void butterflyWalksOntoTheRouteThenStepsToTheNextTileAndAttacks() throws Exception {
        String task = "Attacking Akkha (Butterfly)";
        List<String> actions = PluginRun.run("ticks 2", AKKHA_ROOM, "player 3670 5400 0", AKKHA);
        // The first tick walks onto the route at (3678, 5410) and the next steps to (3682, 5406).
        // Across both ticks exactly one attack on Akkha is recorded.
        assertEquals(List.of("tick 1: [" + task + "] walk to (3678, 5410, 0)",
                "tick 2: [" + task + "] walk to (3682, 5406, 0)"), of(actions, task, "walk to"));
        assertEquals(1, of(actions, task, "NPC Akkha (11805)").size());

        actions = PluginRun.run("ticks 1", AKKHA_ROOM, "player 3670 5400 0");
        // Without Akkha, the task records nothing.
        assertEquals(List.of(), of(actions, task, ""));
    }

    @Test
    void akkhaWaitHoldsTheTasksBelowWhileThePlayerAnimates() throws Exception {
        // Player animation 808 leaves the wait task as the current task, and no butterfly walk is
        // recorded.
        List<String> actions = PluginRun.run("ticks 1", AKKHA_ROOM, "player 3670 5400 0", AKKHA, "anim player 808");
        // `getCurrentTask` is compared against the wait task's name string.
        assertEquals("Waiting for Akkha", Squire.getPlugin().getManager().getCurrentTask());
        assertEquals(List.of(), of(actions, "Attacking Akkha (Butterfly)", "walk to"));

        // The same scene without the animation lets the butterfly task walk once.
        actions = PluginRun.run("ticks 1", AKKHA_ROOM, "player 3670 5400 0", AKKHA);
        assertEquals(1, of(actions, "Attacking Akkha (Butterfly)", "walk to").size());
    }

    @Test
    void nextPathIsEnteredByTheFirstConfiguredRoomThatHasAnEntrance() throws Exception {
        String crondis = "object 90202 3556 5156 0 name=Crondis";
        String het = "object 90204 3548 5156 0 name=Het";
        // Het's entrance is listed first in the scenario, yet Crondis is entered without a
        // `firstRoom` setting, so the choice follows that setting and not the scenario's order.
        List<String> actions = PluginRun.run("ticks 1", "region 14160 instanced", "player 3552 5152 0", het, crondis);
        List<String> entered = PluginRun.actionsOf(actions, "Entering next path");
        assertEquals(1, entered.size());
        assertTrue(entered.get(0).contains("object Crondis (90202)"), entered.get(0));

        actions = PluginRun.run("ticks 1", "setting firstRoom HET", "region 14160 instanced", "player 3552 5152 0",
                het, crondis);
        entered = PluginRun.actionsOf(actions, "Entering next path");
        assertTrue(entered.get(0).contains("object Het (90204)"), entered.get(0));

        // In the Het region, the Nexus task does nothing even with an entrance in view.
        actions = PluginRun.run("ticks 1", HET, "player 3552 5152 0", crondis);
        assertEquals(List.of(), PluginRun.actionsOf(actions, "Entering next path"));
    }
}
