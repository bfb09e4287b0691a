package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.Scenario;
import gg.normetro.client.Squire;

import java.util.List;

import org.junit.jupiter.api.Test;

import static gg.normetro.autotoa.PluginRun.actionsOf;
import static gg.normetro.autotoa.PluginRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The Wardens: P1/P2 (15184, ObeliskTask / WardenTaskBase) and P3 (15696, WardenTask), run through the plugin as the
// start runs it. In P1/P2 the player stands on the charging spot (34, 34) so that ChargeSpotTask stays put.
class WardensTest {
    private static final String P12 = "region 15184 instanced";
    private static final String SPOT = "player 3810 5154 0";
    private static final String WARDEN = "npc 11753 3810 5160 0 name=Warden actions=Attack";
    // a game object on the safespot (28, 37): MoveToSafespotTask stays quiet
    private static final String SAFESPOT_TAKEN = "object 99 3804 5157 0";
    private static final String P3 = "region 15696 instanced";
    // on the anchor row (y 37) at (31, 37): TileDodgeTask only sidesteps in place on tick 1
    private static final String P3_PLAYER = "player 3935 5157 0";
    private static final String P3_WARDEN = "npc 11762 3936 5166 0 name=Warden actions=Attack";

    private static String currentTask(String... lines) throws Exception {
        return Squire.run(Scenario.parse(lines), SquireAutoTOA.class, null).getManager().getCurrentTask();
    }

    @Test
    void wardenWaitHoldsTheTasksBelowOnlyWhileTheWardenIsDead() throws Exception {
        assertEquals("Waiting for warden", currentTask("ticks 1", P12, SPOT, SAFESPOT_TAKEN,
                "npc 11753 3810 5160 0 name=Warden dead"));
        assertNotEquals("Waiting for warden", currentTask("ticks 1", P12, SPOT, SAFESPOT_TAKEN, WARDEN));
    }

    @Test
    void dodgeSmokeStepsOffASmokeTileOnly() throws Exception {
        assertEquals(List.of("tick 1: [Dodging smoke] walk to (3809, 5153, 0)"),
                actionsOf(run("ticks 1", P12, SPOT, "graphics 2251 3810 5154 0"), "Dodging smoke"));
        assertTrue(actionsOf(run("ticks 1", P12, SPOT, "graphics 2251 3811 5154 0"), "Dodging smoke").isEmpty());
    }

    @Test
    void dodgeUfosStepsOutOfTheObelisk() throws Exception {
        assertEquals(List.of("tick 1: [Dodging ufos] walk to (3809, 5153, 0)"),
                actionsOf(run("ticks 1", P12, SPOT, "object 45750 3810 5154 0 name=Obelisk"), "Dodging ufos"));
    }

    @Test
    void chargeSpotGoesToTheChargingTileOnceAChargerSpawnsAndBackAfterDeath() throws Exception {
        List<String> actions = run("ticks 3", P12, "player 3800 5150 0", SAFESPOT_TAKEN,
                "@1 object 45750 3790 5140 0", "@3 death player");
        assertEquals(List.of("tick 1: [Moving to right spot with charging] walk to (3810, 5155, 0)",
                "tick 3: [Moving to right spot with charging] walk to (3810, 5154, 0)"),
                actionsOf(actions, "Moving to right spot with charging"));
    }

    @Test
    void dodgeFireStepsOffATrackedFireTile() throws Exception {
        assertEquals(List.of("tick 1: [Dodging fire] walk to (3809, 5153, 0)"),
                actionsOf(run("ticks 1", P12, SPOT, "@1 graphics 1446 3810 5154 0"), "Dodging fire"));
        assertTrue(actionsOf(run("ticks 1", P12, SPOT, "@1 graphics 1446 3812 5154 0"), "Dodging fire").isEmpty());
    }

    @Test
    void attackWardenAttacksTheFinalWardenInP3Only() throws Exception {
        assertEquals(List.of("tick 2: [Attacking warden] NPC Warden (11762) at (3936, 5166, 0): Attack"),
                actionsOf(run("ticks 2", P3, P3_PLAYER, P3_WARDEN), "Attacking warden"));
        // no Attack option, dead, or the P1/P2 room: no attack
        assertTrue(actionsOf(run("ticks 2", P3, P3_PLAYER, "npc 11762 3936 5166 0 name=Warden"),
                "Attacking warden").isEmpty());
        assertTrue(actionsOf(run("ticks 2", P3, P3_PLAYER, P3_WARDEN + " dead"), "Attacking warden").isEmpty());
        assertTrue(actionsOf(run("ticks 2", P12, SPOT, SAFESPOT_TAKEN, "npc 11762 3810 5160 0 actions=Attack"),
                "Attacking warden").isEmpty());
    }

    @Test
    void dodgeElectricSkullStepsNextToANearSkullAndIgnoresAFarOne() throws Exception {
        assertEquals(List.of("tick 1: [Dodging electric skull] walk to (3810, 5156, 0)"),
                actionsOf(run("ticks 1", P12, SPOT, WARDEN, "@1 graphics 1447 3810 5157 0"), "Dodging electric skull"));
        assertTrue(actionsOf(run("ticks 1", P12, SPOT, WARDEN, "@1 graphics 1447 3810 5159 0"),
                "Dodging electric skull").isEmpty());
    }

    @Test
    void wardenPrayerFlicksTheCombatPrayerAndTheProtectionTheAnimationCalls() throws Exception {
        List<String> actions = run("ticks 2", P12, SPOT, WARDEN, "varp 1683 11753", "prayerpoints 50",
                "@2 anim 11753 9660");
        assertEquals(List.of("tick 1: [Handling Warden Prayers] flick [PIETY]",
                "tick 2: [Handling Warden Prayers] flick [PIETY, PROTECT_FROM_MISSILES]"),
                actionsOf(actions, "Handling Warden Prayers"));
        // the offensive prayer follows the weapon's style
        assertEquals(List.of("tick 1: [Handling Warden Prayers] flick [RIGOUR]"), actionsOf(run("ticks 1", P12, SPOT,
                WARDEN, "varp 1683 11753", "prayerpoints 50", "equip 20997 Bow slot=WEAPON style=RANGE"),
                "Handling Warden Prayers"));
        // the raid target is not a warden: nothing
        assertTrue(actionsOf(run("ticks 1", P12, SPOT, WARDEN, "prayerpoints 50"), "Handling Warden Prayers").isEmpty());
    }

    @Test
    void dodgeSolidifyStepsNorthAndPutsTheSafespotTaskToSleep() throws Exception {
        List<String> actions = run("ticks 4", P12, SPOT, "@1 projectile 2210 3815 5154 0");
        assertEquals(List.of("tick 1: [Dodging Solidify Attack] walk to (3810, 5155, 0)"),
                actionsOf(actions, "Dodging Solidify Attack"));
        assertEquals(List.of("tick 4: [Moving to safespot] walk to (3804, 5157, 0)"), actionsOf(actions, "Moving to safespot"));
    }

    @Test
    void moveToSafespotTakesTheOtherTileWhenTheSafespotIsHit() throws Exception {
        assertEquals(List.of("tick 1: [Moving to safespot] walk to (3806, 5157, 0)"),
                actionsOf(run("ticks 1", P12, SPOT, "@1 graphics 2236 3804 5157 0"), "Moving to safespot"));
        // the other graphic: it waits five ticks, then takes (29, 38)
        List<String> waits = run("ticks 6", P12, "player 3804 5157 0",
                "@1 graphics 2235 3804 5157 0");
        assertEquals(List.of("tick 6: [Moving to safespot] walk to (3805, 5158, 0)"), actionsOf(waits, "Moving to safespot"));
    }

    @Test
    void finalPhaseTakesTheLootOnlyWhenHealthyAndTheWardenIsIdle() throws Exception {
        String warden = "npc 11755 3810 5160 0 name=Warden anim=9662";
        String player = "player 3810 5154 0 interacting=11755";
        String coins = "ground 995 3811 5154 0 name=Coins";
        assertEquals(List.of("tick 1: [Going to final phase] ground item Coins (995) at (3811, 5154, 0): Take"),
                actionsOf(run("ticks 1", P12, warden, player, coins), "Going to final phase"));
        assertTrue(actionsOf(run("ticks 1", P12, warden, player, coins, "hp 50 99"), "Going to final phase").isEmpty());
        // the most valuable item, an untradable one above all
        String gem = "ground 1 3809 5154 0 name=Gem";
        assertEquals(List.of("tick 1: [Going to final phase] ground item Gem (1) at (3809, 5154, 0): Take"),
                actionsOf(run("ticks 1", P12, warden, player, coins, gem, "price 995 10", "price 1 5000"),
                        "Going to final phase"));
        assertEquals(List.of("tick 1: [Going to final phase] ground item Relic (2) at (3810, 5155, 0): Take"),
                actionsOf(run("ticks 1", P12, warden, player, coins, gem, "price 1 5000",
                        "ground 2 3810 5155 0 name=Relic untradable"), "Going to final phase"));
        assertTrue(actionsOf(run("ticks 1", P12, "npc 11755 3810 5160 0 name=Warden anim=1", player, coins),
                "Going to final phase").isEmpty());
    }

    @Test
    void attackSkullsAttacksTheSkull() throws Exception {
        assertEquals(List.of("tick 1: [Attacking skulls] NPC Skull (11772) at (3928, 5168, 0): Attack"),
                actionsOf(run("ticks 1", P3, "player 3927 5168 0", "npc 11772 3928 5168 0 name=Skull actions=Attack"),
                        "Attacking skulls"));
        // the P3 warden is the target while a skull is up: it holds the wait spot (38, 42) instead
        assertEquals(List.of("tick 1: [Attacking skulls] walk to (3942, 5162, 0)"),
                actionsOf(run("ticks 1", P3, "npc 11764 3936 5165 0 name=Warden actions=Attack",
                        "npc 11772 3927 5166 0 name=Skull", "player 3936 5157 0 interacting=11764"),
                        "Attacking skulls"));
    }

    @Test
    void floorTileDodgeStepsOffAFloorTileWhileTheWardenSlams() throws Exception {
        String graphic = "@1 graphics 2220 3935 5157 0";
        assertEquals(List.of("tick 2: [Dodging floor tiles] walk to (3934, 5156, 0)"), actionsOf(run("ticks 2", P3,
                P3_PLAYER, "npc 11762 3936 5166 0 name=Warden anim=9685", graphic), "Dodging floor tiles"));
        assertTrue(actionsOf(run("ticks 2", P3, P3_PLAYER, "npc 11762 3936 5166 0 name=Warden anim=1", graphic),
                "Dodging floor tiles").isEmpty());
    }

    @Test
    void sleeperHoldsTheTasksBelowWhileTileDodgeWalksBack() throws Exception {
        // TileDodgeTask walks 8 tiles back to (32, 37) and asks the sleeper for 4 ticks: ticks 2-5 are held
        List<String> actions = run("ticks 7", P3, "player 3936 5165 0", P3_WARDEN);
        assertEquals(List.of("tick 7: [Attacking warden] NPC Warden (11762) at (3936, 5166, 0): Attack"),
                actionsOf(actions, "Attacking warden"));
        assertTrue(actions.stream().noneMatch(a -> a.matches("tick [2-5]: .*")));
    }

    @Test
    void wardenP3PrayerFlicksWhileTheSkullIsTheRaidTarget() throws Exception {
        assertEquals(List.of("tick 1: [Handling Warden P3 Prayers] flick [PIETY]"),
                actionsOf(run("ticks 1", P3, P3_PLAYER, "npc 11772 3928 5168 0 name=Skull", "varp 1683 11772",
                        "prayerpoints 50"), "Handling Warden P3 Prayers"));
    }

    @Test
    void tumekenPrayerAddsTheProtectionTheProjectileOrSpawnCalls() throws Exception {
        String[] base = {"ticks 2", P3, P3_PLAYER, P3_WARDEN, "varp 1683 11762", "prayerpoints 50"};
        List<String> magic = run(concat(base, "@2 projectile 2181 3936 5166 0"));
        assertEquals(List.of("tick 1: [Handling Tumeken P3 Prayers] flick [PIETY]",
                "tick 2: [Handling Tumeken P3 Prayers] flick [PIETY, PROTECT_FROM_MAGIC]"),
                actionsOf(magic, "Handling Tumeken P3 Prayers"));
        List<String> missiles = run(concat(base, "@2 npc 11744 3930 5166 0 graphic=1"));
        assertTrue(missiles.contains("tick 2: [Handling Tumeken P3 Prayers] flick [PIETY, PROTECT_FROM_MISSILES]"));
    }

    @Test
    void lightningDodgeStepsOffAStrikeTileOnlyWhileLightningIsOnTheFloor() throws Exception {
        String strike = "graphics 2251 3935 5157 0 frame=5";
        assertEquals(List.of("tick 1: [Dodging lightning] walk to (3936, 5157, 0)"), actionsOf(run("ticks 1", P3,
                P3_PLAYER, P3_WARDEN, "graphics 2197 3940 5150 0", strike), "Dodging lightning"));
        // lightning about to strike the player's own tile
        assertEquals(List.of("tick 1: [Dodging lightning] walk to (3936, 5157, 0)"), actionsOf(run("ticks 1", P3,
                P3_PLAYER, P3_WARDEN, "graphics 2197 3935 5157 0 frame=8"), "Dodging lightning"));
        // no lightning: tick 2, after TileDodgeTask's sidestep, it still stays
        assertTrue(actionsOf(run("ticks 2", P3, P3_PLAYER, P3_WARDEN, strike), "Dodging lightning").isEmpty());
    }

    @Test
    void dodgeBaBaBoulderStepsNorthFromALateCloudOnly() throws Exception {
        assertEquals(List.of("tick 1: [Dodging ba-ba boulder] walk to (3935, 5158, 0)"),
                actionsOf(run("ticks 1", P3, P3_PLAYER, "graphics 2251 3935 5157 0 frame=9"), "Dodging ba-ba boulder"));
        assertTrue(actionsOf(run("ticks 1", P3, P3_PLAYER, "graphics 2251 3935 5157 0 frame=8"),
                "Dodging ba-ba boulder").isEmpty());
    }

    private static String[] concat(String[] lines, String more) {
        String[] all = java.util.Arrays.copyOf(lines, lines.length + 1);
        all[lines.length] = more;
        return all;
    }
}
