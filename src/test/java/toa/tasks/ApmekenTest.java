/*
 * Each test builds a scenario, runs it through the whole plugin and filters the log by one task's
 * name. A task therefore shows up only when it actually acted that tick, and an empty result
 * covers both its own condition failing and another task taking the tick. Expected tiles are
 * absolute world coordinates, so moving a scenario's player or objects changes every expected walk
 * target.
 */
package toa.tasks;

import java.util.List;

import org.junit.jupiter.api.Test;

import static gg.normetro.autotoa.PluginRun.actionsOf;
import static gg.normetro.autotoa.PluginRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Path of Apmeken: the puzzle room (15186) and Ba-Ba's room (15188), run through the plugin as the start runs it
class ApmekenTest {
    private static final String PUZZLE = "region 15186 instanced";
    private static final String BABA_ROOM = "region 15188 instanced";
    /**
     * Ba-Ba is placed with id 11778 and an Attack option. The boulder-form test reuses the same
     * name and option under id 11780.
     */
    private static final String BABA = "npc 11778 3805 5400 0 name=Ba-Ba actions=Attack";

    @Test
    void avoidHazardStepsOffTheHazardTile() throws Exception {
        // One hazard graphic lies under the player and one on the tile to the east. The expected
        // step to (3799, 5279) is one tile west and one south, away from both.
        List<String> actions = run("ticks 1", PUZZLE, "player 3800 5280 0",
                "graphics 2134 3800 5280 0", "graphics 2134 3801 5280 0");
        assertEquals(List.of("tick 1: [Avoiding hazard] walk to (3799, 5279, 0)"), actionsOf(actions, "Avoiding hazard"));
    }

    @Test
    void pillarVentGoesToThePillarTheGraphicFallsNearest() throws Exception {
        // The graphic lands at (3809, 5281), one tile from the pillar at (3810, 5280) and far from
        // the vent at (3790, 5290). The walk target (3802, 5278) is a tile the task derives, not
        // the pillar tile itself.
        List<String> actions = run("ticks 1", PUZZLE, "player 3800 5280 0", "object 45494 3810 5280 0 name=Pillar",
                "object 45499 3790 5290 0 name=Vent", "@1 graphics 2134 3809 5281 0");
        assertEquals(List.of("tick 1: [Doing task] walk to (3802, 5278, 0)"), actionsOf(actions, "Doing task"));
    }

    @Test
    void avoidHazardStaysOnASafeTileAndOutsideThePuzzleRoom() throws Exception {
        // The hazard lies only on the neighbouring tile, not under the player, so the player stays
        // put.
        assertTrue(actionsOf(run("ticks 1", PUZZLE, "player 3800 5280 0", "graphics 2134 3801 5280 0"),
                "Avoiding hazard").isEmpty());
        // The hazard under the player in Ba-Ba's room is ignored, which ties the task to the
        // puzzle region.
        assertTrue(actionsOf(run("ticks 1", BABA_ROOM, "player 3800 5400 0", "graphics 2134 3800 5400 0"),
                "Avoiding hazard").isEmpty());
    }

    @Test
    void boulderDashRunsToTheNearerFallbackTileWhenTheStageDrops() throws Exception {
        // stage 2 (50 %) -> 3 (20 %): the player (y 5410) is nearer the (22, 35) tile
        List<String> actions = run("ticks 2", BABA_ROOM, "player 3810 5410 0", BABA,
                "varbit 6099 50", "varbit 6100 100", "@2 varbit 6099 20");
        // Run is switched on before the walk, and both actions fall in the tick the varbit drops.
        assertEquals(List.of("tick 2: [Doing boulder dash] run on", "tick 2: [Doing boulder dash] walk to (3798, 5411, 0)"),
                actionsOf(actions, "Doing boulder dash"));
    }

    @Test
    void boulderDashFollowsOnlyAStageDrop() throws Exception {
        // stage 1 (80 %) -> 2 (50 %) also drops; the player (y 5400) is nearer the (22, 29) tile
        List<String> drop = run("ticks 2", BABA_ROOM, "player 3810 5400 0", BABA,
                "varbit 6099 80", "varbit 6100 100", "@2 varbit 6099 50");
        // `contains` is used rather than `equals` because the run toggle is recorded in the same
        // tick.
        assertTrue(actionsOf(drop, "Doing boulder dash").contains("tick 2: [Doing boulder dash] walk to (3798, 5405, 0)"));
        // the stage stays the same
        assertTrue(actionsOf(run("ticks 2", BABA_ROOM, "player 3810 5400 0", BABA, "varbit 6099 50", "varbit 6100 100"),
                "Doing boulder dash").isEmpty());
        // Ba-Ba gone: nothing to dash around
        assertTrue(actionsOf(run("ticks 2", BABA_ROOM, "player 3810 5400 0", "varbit 6099 50", "varbit 6100 100",
                "@2 varbit 6099 20"), "Doing boulder dash").isEmpty());
    }

    @Test
    void dodgeFloorTilesStepsFourTilesFromTheMarkerAwayFromTheHits() throws Exception {
        // Marker graphic 1448 is under the player and hit graphic 2111 is four tiles east. The
        // target (3796, 5400) is four tiles from the marker on the far side from the hits.
        List<String> actions = run("ticks 1", BABA_ROOM, "player 3800 5400 0",
                "graphics 1448 3800 5400 0", "graphics 2111 3804 5400 0");
        assertEquals(List.of("tick 1: [Dodging floor tiles] walk to (3796, 5400, 0)"), actionsOf(actions, "Dodging floor tiles"));
    }

    @Test
    void dodgeFloorTilesNeedsMarkerAndHitsAndNoRedX() throws Exception {
        assertTrue(actionsOf(run("ticks 1", BABA_ROOM, "player 3800 5400 0", "graphics 1448 3800 5400 0"),
                "Dodging floor tiles").isEmpty());
        assertTrue(actionsOf(run("ticks 1", BABA_ROOM, "player 3800 5400 0", "graphics 2111 3804 5400 0"),
                "Dodging floor tiles").isEmpty());
        // The `redX` setting turns this dodge off even with both the marker and the hits present.
        assertTrue(actionsOf(run("ticks 1", "setting redX true", BABA_ROOM, "player 3800 5400 0",
                "graphics 1448 3800 5400 0", "graphics 2111 3804 5400 0"), "Dodging floor tiles").isEmpty());
    }

    @Test
    void attackBabaAttacksBaBa() throws Exception {
        List<String> actions = run("ticks 1", BABA_ROOM, "player 3800 5400 0", BABA);
        // The recorded text carries the NPC's name, id, tile and the option chosen, so a wrong
        // target or option fails the equality.
        assertEquals(List.of("tick 1: [Attacking baba] NPC Ba-Ba (11778) at (3805, 5400, 0): Attack"),
                actionsOf(actions, "Attacking baba"));
    }

    @Test
    void attackBabaLeavesBaBaAloneInHerBoulderFormAndOutsideHerRoom() throws Exception {
        // Id 11780 has the same name and Attack option, so only the id keeps the task from
        // attacking her.
        assertTrue(actionsOf(run("ticks 1", BABA_ROOM, "player 3800 5400 0", "npc 11780 3805 5400 0 name=Ba-Ba actions=Attack"),
                "Attacking baba").isEmpty());
        assertTrue(actionsOf(run("ticks 1", PUZZLE, "player 3800 5280 0", "npc 11778 3805 5280 0 name=Ba-Ba actions=Attack"),
                "Attacking baba").isEmpty());
    }

    @Test
    void redXSettingHandsBaBaFromAttackBabaToRedXCycle() throws Exception {
        // Eight ticks give the red X task time to act. Each of its actions must target Ba-Ba's
        // tile.
        List<String> redX = run("ticks 8", "setting redX true", BABA_ROOM, "player 3800 5400 0", BABA);
        assertTrue(actionsOf(redX, "Attacking baba").isEmpty());
        List<String> cycle = actionsOf(redX, "Red X Cycle");
        assertFalse(cycle.isEmpty());
        assertTrue(cycle.stream().allMatch(a -> a.contains("NPC Ba-Ba (11778) at (3805, 5400, 0)")));

        // every tile diagonal to Ba-Ba carries a red X: no step, and Ba-Ba is still attacked
        List<String> blocked = actionsOf(run("ticks 7", "setting redX true", BABA_ROOM, "varbit 6099 50", "varbit 6100 100",
                "player 3809 5400 0", "npc 11778 3810 5410 0 name=Ba-Ba anim=9743 actions=Attack", "graphics 2250 3809 5409 0",
                "graphics 2250 3811 5409 0", "graphics 2250 3809 5411 0", "graphics 2250 3811 5411 0"), "Red X Cycle");
        // Graphic 2250 covers each diagonal tile of Ba-Ba at (3810, 5410), so every action this
        // task records must be the attack rather than a step.
        assertFalse(blocked.isEmpty());
        // The log is passed as the message so that a stray walk shows up when the check fails.
        assertTrue(blocked.stream().allMatch(a -> a.endsWith("NPC Ba-Ba (11778) at (3810, 5410, 0): Attack")), blocked.toString());

        // Without the setting, the attack task takes all eight ticks with one attack each.
        List<String> plain = run("ticks 8", BABA_ROOM, "player 3800 5400 0", BABA);
        assertTrue(actionsOf(plain, "Red X Cycle").isEmpty());
        assertEquals(8, actionsOf(plain, "Attacking baba").size());
    }

    @Test
    void dodgeBoulderStepsWestOffTheMarkedTile() throws Exception {
        // Graphic 2251 under the player sends them one tile west, to (3799, 5400).
        List<String> actions = run("ticks 1", BABA_ROOM, "player 3800 5400 0", BABA, "graphics 2251 3800 5400 0");
        assertEquals(List.of("tick 1: [Dodging falling boulder] walk to (3799, 5400, 0)"),
                actionsOf(actions, "Dodging falling boulder"));
    }

    @Test
    void dodgeBoulderIgnoresOtherTilesAndStandingUnderBaBa() throws Exception {
        assertTrue(actionsOf(run("ticks 1", BABA_ROOM, "player 3800 5400 0", BABA, "graphics 2251 3801 5400 0"),
                "Dodging falling boulder").isEmpty());
        // When the player stands on Ba-Ba's own tile (3805, 5400) with the marker there too, no
        // dodge is made.
        assertTrue(actionsOf(run("ticks 1", BABA_ROOM, "player 3805 5400 0", BABA, "graphics 2251 3805 5400 0"),
                "Dodging falling boulder").isEmpty());
    }

    @Test
    void babaPrayerHandlerFlicksMeleeProtectionAndTheCombatPrayer() throws Exception {
        // Varp 1683 holding 11778 makes Ba-Ba the raid target. With 50 points, melee protection
        // and PIETY are flicked together in one action.
        List<String> actions = run("ticks 1", BABA_ROOM, "player 3800 5400 0", "prayerpoints 50", "varp 1683 11778", BABA);
        assertEquals(List.of("tick 1: [Handling baba prayers] flick [PROTECT_FROM_MELEE, PIETY]"),
                actionsOf(actions, "Handling baba prayers"));
    }

    @Test
    void babaPrayerHandlerTurnsPrayersOffWithoutBaBaAsTheRaidTargetOrWithoutPoints() throws Exception {
        // the raid target (varp 1683) is not Ba-Ba: prayers go off
        List<String> noTarget = run("ticks 1", BABA_ROOM, "player 3800 5400 0", "prayerpoints 50", "prayer PIETY on", BABA);
        // Varp 1683 is never set here, so the active PIETY is switched off and nothing else is
        // recorded.
        assertEquals(List.of("tick 1: [Handling baba prayers] prayer PIETY off"), actionsOf(noTarget, "Handling baba prayers"));
        List<String> noPoints = run("ticks 1", BABA_ROOM, "player 3800 5400 0", "prayerpoints 0", "varp 1683 11778", BABA);
        // Only `flick` is ruled out with zero points. Other prayer actions may still be recorded.
        assertFalse(noPoints.stream().anyMatch(a -> a.contains("flick")));
    }
}
