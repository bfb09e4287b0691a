package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.overlay.debug.DebugOverlay;
import gg.normetro.client.Scenario;
import gg.normetro.client.Squire;
import gg.normetro.client.world.World;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

import net.runelite.api.NPC;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayManager;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The overlays as the plugin adds them, each rendered alone after the trackers were told of their things
class OverlaysTest {
    // Things each overlay draws, around the player at (3674, 5414) in the Akkha room (its memory path is region 14676)
    private static final Scenario ROOM = Scenario.parse("region 14676", "player 3674 5414 0",
            "object 45341 3682 5410 0 kind=ground", "object 45000 3666 5414 0 kind=ground",
            "@1 npc 11783 3670 5410 0", "@1 npc 11708 3678 5410 0", "@1 object 45455 3670 5406 0",
            "@1 object 90101 3660 5400 0", "@2 projectile 1 3678 5406 0", "@2 graphics 1446 3666 5410 0 frame=2",
            "@2 graphics 1446 3682 5418 0 frame=13", "@2 graphics 1 3682 5410 0");

    private static Overlay overlay(Class<? extends Overlay> type) {
        return Squire.getInjector().getInstance(OverlayManager.class).getOverlays().stream()
                .filter(type::isInstance).findFirst().orElseThrow();
    }

    private static BufferedImage render(Class<? extends Overlay> type) {
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        overlay(type).render(graphics);
        graphics.dispose();
        return image;
    }

    // Whether a pixel of the colour (any alpha) is on or inside the tile's square
    private static boolean drew(BufferedImage image, int x, int y, Color color) {
        Point c = Perspective.localToCanvas(World.get(), LocalPoint.fromWorld(World.get(), new WorldPoint(x, y, 0)), 0);
        for (int px = c.getX() - 17; px <= c.getX() + 17; px++) {
            for (int py = c.getY() - 17; py <= c.getY() + 17; py++) {
                int argb = image.getRGB(px, py);
                if (argb >>> 24 != 0 && (argb & 0xffffff) == (color.getRGB() & 0xffffff)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean blank(BufferedImage image, int x, int y) {
        for (Color any : new Color[]{Color.BLUE, Color.RED, Color.GREEN, Color.WHITE, Color.BLACK, ColorScheme.BRAND_ORANGE}) {
            if (drew(image, x, y, any)) {
                return false;
            }
        }
        return true;
    }

    @Test
    void eachOverlayDrawsWhereItsThingIs() throws Exception {
        World world = World.reset();
        ROOM.build(world);
        SquireAutoTOA plugin = (SquireAutoTOA) Squire.load(SquireAutoTOA.class, Map.of());
        Squire.tick(ROOM, 1);
        Squire.tick(ROOM, 2);
        NPC waveNpc = world.getNpcs().stream().filter(n -> n.getId() == 11708).findFirst().orElseThrow();
        RegionState.setNpcs(List.of(waveNpc));
        RegionState.setDestination(new WorldPoint(3670, 5418, 0));
        try {
            BufferedImage debug = render(DebugOverlay.class);
            assertEquals(160, debug.getRGB(15, 15) >>> 24);
            int white = 0;
            for (int x = 10; x < 210; x++) {
                for (int y = 10; y < 100; y++) {
                    white += debug.getRGB(x, y) == Color.WHITE.getRGB() ? 1 : 0;
                }
            }
            assertTrue(white > 0);

            assertTrue(drew(render(NpcHullOverlay.class), 3670, 5410, Color.BLUE));
            BufferedImage outlines = render(NpcAndObjectOutlineOverlay.class);
            assertTrue(drew(outlines, 3678, 5410, ColorScheme.BRAND_ORANGE));
            assertTrue(drew(outlines, 3670, 5406, ColorScheme.BRAND_YELLOW));
            assertTrue(drew(render(ProjectileOverlay.class), 3678, 5406, Color.RED));

            BufferedImage spawns = render(GraphicsObjectOverlay.class);
            assertTrue(drew(spawns, 3666, 5410, Color.GREEN));
            assertTrue(blank(spawns, 3682, 5418));

            BufferedImage path = render(TileOverlay.class);
            for (int dx = -1; dx <= 1; dx++) {
                assertTrue(drew(path, 3674 + dx, 5413, Color.GREEN) && drew(path, 3674 + dx, 5415, Color.GREEN));
            }
            assertTrue(blank(path, 3674, 5417));

            BufferedImage wave = render(ToaNpcOverlay.class);
            assertTrue(drew(wave, 3678, 5410, Color.RED) && drew(wave, 3670, 5418, Color.BLUE));

            BufferedImage ground = render(GroundObjectOverlay.class);
            assertTrue(drew(ground, 3666, 5414, Color.GREEN) && drew(ground, 3682, 5410, Color.GREEN));
            assertTrue(blank(ground, 3670, 5406));
        } finally {
            RegionState.reset();
            plugin.stop();
        }
    }

    @Test
    void overlaysDropProjectilesPastTheirEndAndSpawnTilesOlderThanEightTicks() throws Exception {
        World world = World.reset();
        ROOM.build(world);
        SquireAutoTOA plugin = (SquireAutoTOA) Squire.load(SquireAutoTOA.class, Map.of());
        for (int t = 1; t <= 4; t++) {
            Squire.tick(ROOM, t);
        }
        assertTrue(drew(render(ProjectileOverlay.class), 3678, 5406, Color.RED));
        assertTrue(drew(render(GraphicsObjectOverlay.class), 3666, 5410, Color.GREEN));
        for (int t = 5; t <= 11; t++) {
            Squire.tick(ROOM, t);
        }
        assertTrue(blank(render(ProjectileOverlay.class), 3678, 5406));
        assertTrue(Squire.getInjector().getInstance(OverlayDataSource.class).getOtherProjectiles().isEmpty());
        assertFalse(drew(render(GraphicsObjectOverlay.class), 3666, 5410, Color.GREEN));
        plugin.stop();
    }
}
