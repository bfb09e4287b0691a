/*
 * Runs Crondis scenarios through the whole plugin, with a local helper that keeps only one task's
 * actions. Two tests read strings that task classes hold in static arrays, so that a scenario can
 * carry the exact object name or option those tasks look for without spelling it out here. An
 * action recorded without "no such action" proves that the option matched. Most scenarios include
 * Zebak so that the room's tasks have a boss present.
 */
package toa.tasks;

import gg.normetro.autotoa.PluginRun;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Path of Crondis: the water puzzle (region 15698) and Zebak (region 15700), run through the plugin as the start runs it
class CrondisTest {
    private static final String ZEBAK = "npc 11730 3915 5410 0 name=Zebak";

    // A string the class decrypts itself when it is loaded (read as the program holds it, never written here)
    private static String held(Class<?> type, String field, int index) throws Exception {
        // Reading the static field through `f.get(null)` initializes the class first, so its
        // static setup has filled the array before entry `index` is read. An index past the end
        // throws and fails the test.
        Field f = type.getDeclaredField(field);
        // The arrays are not public, so access is opened before the read.
        f.setAccessible(true);
        return ((String[]) f.get(null))[index];
    }

    /**
     * Runs the whole plugin but keeps only the named task's lines, so other tasks' actions never
     * affect the comparison.
     */
    private static List<String> run(String task, String... lines) throws Exception {
        return PluginRun.actionsOf(PluginRun.run(lines), task);
    }

    @Test
    void runningWaterWalksToItsStartTileOnlyWithTheContainerInItsRoom() throws Exception {
        // With the water container held in region 15698, the task walks to (3944, 5293). The same
        // inventory in region 15700 gives nothing.
        assertEquals(List.of("tick 1: [Running water] walk to (3944, 5293, 0)"), run("Running water",
                "ticks 1", "region 15698", "player 3930 5280 0", "item 27295 Water container"));
        assertTrue(run("Running water", "ticks 1", "region 15700", "player 3930 5280 0",
                "item 27295 Water container").isEmpty());
    }

    @Test
    void clearBoulderHoldsTheOtherTasksUntilItStandsEastOfTheBoulder() throws Exception {
        // Three ticks, with the boulder one tile west-south of the player and ground objects 45570
        // and 45572 on the two tiles east of it.
        List<String> actions = PluginRun.run("ticks 3", "region 15700", "player 3936 5401 0", ZEBAK + " hp=100/100",
                "varp 1683 11730", "prayerpoints 50", "npc 11737 3935 5400 0 name=Boulder",
                "object 45570 3937 5400 0 kind=ground", "object 45572 3938 5400 0 kind=ground");
        // The boulder task acts once, on tick 1, walking to (3936, 5400), which is the tile just
        // east of the boulder.
        assertEquals(List.of("tick 1: [Clearing boulder] walk to (3936, 5400, 0)"),
                PluginRun.actionsOf(actions, "Clearing boulder"));
        List<String> prayers = PluginRun.actionsOf(actions, "Handling zebak prayers");
        // Prayer lines on ticks 1 and 3 but none on tick 2 show the boulder task holding the
        // others for a tick after its walk.
        assertEquals(2, prayers.size());
        assertTrue(prayers.get(0).startsWith("tick 1: ") && prayers.get(1).startsWith("tick 3: "));
    }

    @Test
    void dodgeWaveStepsAwayFromTheWaveOnTheSideItFaces() throws Exception {
        // A wave one tile south at orientation 1024 sends the player one tile north. A wave one
        // tile north at orientation 0 sends them one tile south.
        assertEquals(List.of("tick 1: [Dodging wave] walk to (3930, 5401, 0)"), run("Dodging wave",
                "ticks 1", "region 15700", "player 3930 5400 0", ZEBAK, "npc 11738 3930 5399 0 orientation=1024"));
        assertEquals(List.of("tick 1: [Dodging wave] walk to (3930, 5399, 0)"), run("Dodging wave",
                "ticks 1", "region 15700", "player 3930 5400 0", ZEBAK, "npc 11738 3930 5401 0 orientation=0"));
        // already moving: two tiles the other way
        assertEquals(List.of("tick 1: [Dodging wave] walk to (3930, 5398, 0)"), run("Dodging wave",
                "ticks 1", "region 15700", "player 3930 5400 0 moving", ZEBAK, "npc 11738 3930 5399 0 orientation=1024"));
    }

    @Test
    void escapeWaterUsesTheExitOnlyWhenTheFloorIsFlooded() throws Exception {
        // The exit's name and option are entries 0 and 1 of `EscapeWaterTask`'s own `STRINGS`
        // array.
        String exit = "object 45999 3925 5400 0 name=\"" + held(EscapeWaterTask.class, "STRINGS", 0)
                + "\" actions=\"" + held(EscapeWaterTask.class, "STRINGS", 1) + "\"";
        // The `blocked 3934 5406 0` line is the only difference from the dry run checked next, so
        // that line alone makes the task use the exit.
        List<String> flooded = run("Escaping water", "ticks 1", "region 15700", "player 3930 5400 0", ZEBAK,
                "blocked 3934 5406 0", exit);
        assertEquals(1, flooded.size());
        assertTrue(flooded.get(0).contains("(45999) at (3925, 5400, 0)") && !flooded.get(0).contains("no such action"));
        assertTrue(run("Escaping water", "ticks 1", "region 15700", "player 3930 5400 0", ZEBAK, exit).isEmpty());
    }

    @Test
    void moveOffPoisonStepsOffAPoisonTileInZebaksRoomOnly() throws Exception {
        // The player stands on poison at (3930, 5400) with poison also to the east. The expected
        // step to (3929, 5399) clears both tiles.
        String[] poisoned = {"ticks 1", "region 15700", "player 3930 5400 0", ZEBAK,
                "object 45571 3930 5400 0 kind=ground", "object 45571 3931 5400 0 kind=ground"};
        assertEquals(List.of("tick 1: [Moving off poison] walk to (3929, 5399, 0)"), run("Moving off poison", poisoned));
        // The same array is reused with only the region changed, so the region alone switches the
        // task off.
        poisoned[1] = "region 15698";
        assertTrue(run("Moving off poison", poisoned).isEmpty());
        // A player one tile west of a single poison tile is not on poison, so nothing is recorded.
        assertTrue(run("Moving off poison", "ticks 1", "region 15700", "player 3929 5400 0", ZEBAK,
                "object 45571 3930 5400 0 kind=ground").isEmpty());
    }

    @Test
    void zebakPrayersFollowTheProjectileAndAreDroppedAwayFromZebak() throws Exception {
        // Missile protection starts on. Projectile 2181 arrives on tick 2, and that tick's flick
        // swaps it for magic protection.
        String[] room = {"ticks 2", "region 15700", "player 3930 5400 0", "varp 1683 11730",
                ZEBAK + " hp=100/100", "prayerpoints 50", "prayer PROTECT_FROM_MISSILES on", "@2 projectile 2181 3930 5400 0"};
        assertEquals(List.of("tick 1: [Handling zebak prayers] flick [PIETY, PROTECT_FROM_MISSILES]",
                "tick 2: [Handling zebak prayers] flick [PIETY, PROTECT_FROM_MAGIC]"), run("Handling zebak prayers", room));
        // With 11743 in varp 1683 instead of Zebak's id, no flick is made, and the first action
        // concerns the missile prayer that was on.
        room[3] = "varp 1683 11743";
        List<String> away = run("Handling zebak prayers", room);
        assertTrue(away.stream().noneMatch(a -> a.contains("flick")));
        assertTrue(away.get(0).contains("PROTECT_FROM_MISSILES"));
    }

    @Test
    void dodgePoisonSplatLeavesTheTileAProjectileLandsOn() throws Exception {
        // Projectile 2194 landing on the player's tile moves them diagonally to (3929, 5399). A
        // landing two tiles east leaves them where they are.
        assertEquals(List.of("tick 1: [Dodging poison splat] walk to (3929, 5399, 0)"), run("Dodging poison splat",
                "ticks 1", "region 15700", "player 3930 5400 0", ZEBAK, "projectile 2194 3930 5400 0"));
        assertTrue(run("Dodging poison splat", "ticks 1", "region 15700", "player 3930 5400 0", ZEBAK,
                "projectile 2194 3932 5400 0").isEmpty());
    }

    @Test
    void avoidBloodCloudMovesAwayOnlyWhenTheCloudIsWithinTwoTiles() throws Exception {
        // A cloud at (3931, 5401), diagonally adjacent, sends the player two tiles the other way,
        // to (3928, 5398). A cloud at (3933, 5401) is three tiles east, so nothing happens.
        assertEquals(List.of("tick 1: [Avoiding Blood Cloud] walk to (3928, 5398, 0)"), run("Avoiding Blood Cloud",
                "ticks 1", "region 15700", "player 3930 5400 0", ZEBAK, "npc 11743 3931 5401 0 name=Cloud"));
        assertTrue(run("Avoiding Blood Cloud", "ticks 1", "region 15700", "player 3930 5400 0", ZEBAK,
                "npc 11743 3933 5401 0 name=Cloud").isEmpty());
    }

    @Test
    void moveToCenterWalksBackUnlessAlreadyNearTheCenter() throws Exception {
        // one step of the straightest path to the centre (3929, 5407); with poison on the diagonal, a step around it
        assertEquals(List.of("tick 1: [Moving to center] walk to (3939, 5401, 0)"), run("Moving to center",
                "ticks 1", "region 15700", "player 3940 5400 0", ZEBAK));
        // Poison at (3939, 5401), the diagonal step, makes the step go west along y 5400 instead.
        assertEquals(List.of("tick 1: [Moving to center] walk to (3939, 5400, 0)"), run("Moving to center",
                "ticks 1", "region 15700", "player 3940 5400 0", ZEBAK, "object 45570 3939 5401 0 kind=ground"));
        // (3930, 5408) lies one tile from the centre at (3929, 5407), close enough that no walk is
        // made.
        assertTrue(run("Moving to center", "ticks 1", "region 15700", "player 3930 5408 0", ZEBAK).isEmpty());
    }

    @Test
    void attackZebakAttacksZebakNotTheBloodCloud() throws Exception {
        // Zebak is given the option held at entry 0 of `AttackZebakTask`'s `strings`. The cloud
        // has no option at all.
        String zebak = "npc 11730 3915 5410 0 name=Zebak actions=\"" + held(AttackZebakTask.class, "strings", 0) + "\"";
        String cloud = "npc 11743 3930 5410 0 name=Cloud";
        List<String> attacks = run("Attacking Zebak", "ticks 1", "region 15700", "player 3925 5408 0", zebak, cloud);
        assertEquals(1, attacks.size());
        assertTrue(attacks.get(0).contains("(11730) at (3915, 5410, 0)") && !attacks.get(0).contains("no such action"));
        // With only the cloud present the task records nothing, so it never falls back to
        // attacking the cloud.
        assertTrue(run("Attacking Zebak", "ticks 1", "region 15700", "player 3925 5408 0", cloud).isEmpty());
    }
}
