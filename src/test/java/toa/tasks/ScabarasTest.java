package toa.tasks;

import gg.normetro.autotoa.PluginRun;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Path of Scabaras: the puzzle room (region 14162), Kephri (14164), and TileDodgeTask in its Wardens room (15696)
class ScabarasTest {
    private static final String PUZZLE = "region 14162";
    private static final String KEPHRI = "region 14164";
    // The column east of the player that ScabarasPuzzleTaskBase records before a puzzle task acts
    private static final String BARRIER = "object 45335 3570 5280 0 name=Barrier";
    private static final String[] LIGHT_ROOM = {"ticks 1", PUZZLE, "player 3560 5280 0", BARRIER,
        "object 45344 3548 5288 0 name=Target kind=ground"};
    private static final String[] KEPHRI_ROOM = {"ticks 1", KEPHRI, "player 3540 5400 0",
        "prayerpoints 50", "npc 11719 3552 5410 0 name=Kephri"};

    @BeforeEach
    void outOfSwarm() {
        SwarmTask.setInSwarm(false);
    }

    private static String[] with(String[] base, String... more) {
        List<String> lines = new ArrayList<>(Arrays.asList(base));
        lines.addAll(Arrays.asList(more));
        return lines.toArray(new String[0]);
    }

    private static List<String> run(String task, String... lines) throws Exception {
        return PluginRun.actionsOf(PluginRun.run(lines), task);
    }

    // A string that the task's own class holds, as that class decrypted it when it loaded (nothing is decoded here)
    private static String held(Class<?> type, String field, int index) throws Exception {
        Field table = type.getDeclaredField(field);
        table.setAccessible(true);
        return ((String[]) table.get(null))[index];
    }

    @Test
    void matchPuzzleTurnsTheMatchTileWithTheLowestId() throws Exception {
        String name = held(MatchPuzzleTask.class, "stringTable", 0);
        String turn = held(MatchPuzzleTask.class, "stringTable", 1);
        String tile = " kind=ground \"name=" + name + "\" \"actions=" + turn + "," + held(MatchPuzzleTask.class, "stringTable", 2) + "\"";
        List<String> actions = run("Doing match puzzle", "ticks 1", PUZZLE, "player 3560 5280 0", BARRIER,
            "object 45390 3561 5281 0" + tile, "object 45388 3563 5283 0" + tile);
        assertEquals(List.of("tick 1: [Doing match puzzle] object " + name + " (45388) at (3563, 5283, 0): " + turn), actions);
    }

    @Test
    void lightPuzzleWalksOntoTheSolutionUntilEveryLightIsLit() throws Exception {
        List<String> dark = run("Solving light puzzle", LIGHT_ROOM);
        assertEquals(1, dark.size());
        assertTrue(dark.get(0).matches("tick 1: \\[Solving light puzzle] walk to \\((3548|3550|3552), (5288|5286|5284), 0\\)")
            && !dark.get(0).endsWith("(3550, 5286, 0)"), dark.get(0));

        List<String> lights = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            if (i != 4) {
                lights.add("@2 object 45384 " + (3548 + i % 3 * 2) + " " + (5288 - i / 3 * 2) + " 0 name=Light");
            }
        }
        // Every light comes on at tick 2: the spawns make it look again, and nothing is left to step on
        List<String> lit = run("Solving light puzzle", with(with(LIGHT_ROOM, lights.toArray(new String[0])), "ticks 2"));
        assertEquals(1, lit.size());
        assertTrue(lit.get(0).startsWith("tick 1: "));
        // No column east of the player to record: the puzzle tasks wait
        assertEquals(List.of(), run("Solving light puzzle", "ticks 1", PUZZLE, "player 3560 5280 0",
            "object 45335 3550 5280 0 name=Barrier", "object 45344 3548 5288 0 name=Target kind=ground"));
    }

    @Test
    void puzzleAndKephriPrayersFlickOnlyInTheirRooms() throws Exception {
        assertEquals(List.of("tick 1: [Puzzle Prayer Handler] flick [PROTECT_FROM_MISSILES]"),
            run("Puzzle Prayer Handler", LIGHT_ROOM));
        assertEquals(List.of(), run("Handling Kephri Prayers", LIGHT_ROOM));
        assertEquals(List.of(), run("Puzzle Prayer Handler", KEPHRI_ROOM));
    }

    @Test
    void kephriPrayerAddsProtectFromMagicFromSixFallingScarabs() throws Exception {
        String[] five = new String[5];
        for (int i = 0; i < 5; i++) {
            five[i] = "graphics 2149 " + (3541 + i) + " 5400 0";
        }
        assertEquals(List.of("tick 1: [Handling Kephri Prayers] flick [PIETY]"),
            run("Handling Kephri Prayers", with(KEPHRI_ROOM, five)));
        assertEquals(List.of("tick 1: [Handling Kephri Prayers] flick [PIETY, PROTECT_FROM_MAGIC]"),
            run("Handling Kephri Prayers", with(with(KEPHRI_ROOM, five), "graphics 2149 3546 5400 0")));
    }

    @Test
    void moveToBestSpotStepsNextToKephriUnlessAttacksFallOrTheSwarmIsOut() throws Exception {
        assertEquals(List.of("tick 1: [Moving to best spot] walk to (3553, 5410, 0)"),
            run("Moving to best spot", KEPHRI_ROOM));
        assertEquals(List.of(), run("Moving to best spot", with(KEPHRI_ROOM, "graphics 1446 3530 5390 0")));
        assertEquals(List.of(), run("Moving to best spot", "ticks 1", KEPHRI, "player 3540 5400 0",
            "npc 11720 3552 5410 0 name=Kephri"));
        // Outside Kephri's room the Kephri tasks do nothing
        assertEquals(List.of(), run("Moving to best spot", with(KEPHRI_ROOM, PUZZLE)));
    }

    @Test
    void dodgeDungAttackRunsToACornerTilePreferringOneWithDung() throws Exception {
        assertEquals(List.of("tick 1: [Dodging dung attack] walk to (3559, 5410, 0)"),
            run("Dodging dung attack", KEPHRI, "player 3550 5400 0 graphic=2146", "npc 11719 3552 5410 0 name=Kephri"));
        assertEquals(List.of("tick 1: [Dodging dung attack] walk to (3558, 5412, 0)"),
            run("Dodging dung attack", KEPHRI, "player 3550 5400 0 graphic=2146", "npc 11719 3552 5410 0 name=Kephri",
                "object 45504 3558 5412 0 name=Dung kind=ground"));
        assertEquals(List.of(), run("Dodging dung attack", KEPHRI_ROOM));
    }

    @Test
    void moveAwayFromDungStepsToTheNextCornerTileWhileKephriAttacks() throws Exception {
        String[] room = {"ticks 2", KEPHRI, "player 3550 5400 0 graphic=245", "npc 11719 3552 5410 0 name=Kephri anim=9578"};
        assertEquals(List.of("tick 1: [Moving away from all dung] walk to (3554, 5400, 0)",
            "tick 2: [Moving away from all dung] walk to (3554, 5401, 0)"), run("Moving away from all dung", room));
        assertEquals(List.of(), run("Moving away from all dung", KEPHRI_ROOM));
    }

    @Test
    void tileDodgeFollowsTheWardenAnimation() throws Exception {
        // Region 15696 starts at (3904, 5120): centre tile (3936, 5157), west 3935, east 3937
        assertEquals(List.of("tick 1: [Dodging tiles] walk to (3937, 5157, 0)"), run("Dodging tiles", "ticks 1",
            "region 15696", "player 3936 5157 0", "npc 11761 3936 5165 0 name=Warden anim=9677"));
        // Far from the centre: back to it first
        assertEquals(List.of("tick 1: [Dodging tiles] walk to (3936, 5157, 0)"), run("Dodging tiles", "ticks 1",
            "region 15696", "player 3936 5150 0", "npc 11761 3936 5165 0 name=Warden anim=9677"));
        // Already on the tile: a sidestep west
        assertEquals(List.of("tick 1: [Dodging tiles] walk to (3935, 5157, 0)"), run("Dodging tiles", "ticks 1",
            "region 15696", "player 3937 5157 0", "npc 11761 3936 5165 0 name=Warden anim=9677"));
    }
}
