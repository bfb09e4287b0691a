/*
 * Highlights upcoming path tiles from the spawn tracker as 3x3 squares on the game scene. Each
 * render walks the tracker's pending queue in order, turns each step into a world point, and gives
 * successive distinct tiles successive colours from tileColors. The static initializer fills
 * intPool with the colour index start, the index bound, the offset range and the fill alpha, then
 * builds the colour table. renderTiles reads both arrays on every frame.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

public class TileOverlay
extends Overlay
{
    /**
     * Indexed by colorIdx, which starts at intPool[0] and rises by one per highlighted tile. It
     * stops before intPool[1], so only entries below that bound are drawn.
     */
    private static final Color[] tileColors;
    private final Client client;
    private final TOAConfig toaConfig;
    /**
     * Constants set once in initColors: [0] is the starting colour index, [1] the index bound, [2]
     * and [3] the offset range, and [4] the fill alpha.
     */
    private static int[] intPool;
    private final SpawnTracker tileSource;

    // Draws a 3x3 area around each of the first two distinct pending tiles; stops at a repeated tile.
    private void renderTiles(Graphics2D g) {
        Queue<PathStep> tiles = this.tileSource.getPending();
        Set<WorldPoint> positions = new HashSet<WorldPoint>();

        // Reaching a world point that was already drawn ends the loop entirely rather than
        // skipping it, so a path that loops back stops being highlighted there.
        int colorIdx = intPool[0];
        Iterator<PathStep> iterator = tiles.iterator();
        while (TileOverlay.isTrue(iterator.hasNext() ? 1 : 0)) {
            PathStep tile = iterator.next();
            // This is checked before the step is converted, so once the colour bound is hit no
            // further steps are converted.
            if (TileOverlay.isGreaterOrEqual(colorIdx, intPool[1])) break;
            WorldPoint pos = tile.toWorldPoint(this.client);
            if (positions.contains(pos)) break;
            Color col = tileColors[colorIdx];
            positions.add(pos);
            ++colorIdx;
            // With intPool[2] = -1 and intPool[3] = 1, ix and iy each take -1, 0 and 1, giving
            // nine tiles centred on pos. For example, a centre at (3200, 3200) covers 3199 to 3201
            // on both axes.
            int ix = intPool[2];
            while (TileOverlay.isLessOrEqual(ix, intPool[3])) {
                int iy = intPool[2];
                while (TileOverlay.isLessOrEqual(iy, intPool[3])) {
                    WorldPoint offsetPos = pos.dx(ix).dy(iy);
                    // fromWorld returns null for points outside the loaded scene, so edge tiles of
                    // the square that fall outside it are silently dropped.
                    LocalPoint local = LocalPoint.fromWorld(this.client, offsetPos);
                    if (!TileOverlay.isNull(local)) {
                        // tileCenter is computed for the centre pos, not for offsetPos, so none of
                        // the nine tiles are drawn unless the centre tile projects onto the
                        // canvas.
                        Point canvasRender = Perspective.tileCenter(this.client, pos);
                        Polygon poly = Perspective.getCanvasTilePoly(this.client, local);
                        if (TileOverlay.isNotNull(poly) && !TileOverlay.isNull(canvasRender)) {
                            // The outline uses the full colour, and the fill reuses its RGB with
                            // alpha intPool[4] so the tile stays see-through.
                            OverlayUtil.renderPolygon(g, poly, col, new Color(col.getRed(), col.getGreen(), col.getBlue(), intPool[4]), new BasicStroke(1.0f));
                        }
                    }
                    ++iy;
                    if ("  ".length() != " ".length()) continue;
                    return;
                }
                ++ix;
                if ("  ".length() >= " ".length()) continue;
                return;
            }
        }
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isLessOrEqual(int a, int b) {
        return a <= b;
    }

    private static boolean isTrue(int a) {
        return a != 0;
    }

    /**
     * Returns null because a dynamic overlay has no fixed bounds.
     */
    @Override
    public Dimension render(Graphics2D graphics) {
        this.renderTiles(graphics);
        return null;
    }

    private static boolean isGreaterOrEqual(int a, int b) {
        return a >= b;
    }

    @Inject
    protected TileOverlay(Client client, SpawnTracker tileSource, TOAConfig toaConfig) {
        this.client = client;
        this.tileSource = tileSource;
        this.toaConfig = toaConfig;
        this.setPriority(OverlayPriority.HIGH);
        this.setPosition(OverlayPosition.DYNAMIC);
        this.setLayer(OverlayLayer.UNDER_WIDGETS);
    }

    /**
     * intPool[1] is 2, the length of a two-space string, and intPool[2] and intPool[3] are -1 and
     * 1. These set the colour cap and the offset range used by renderTiles.
     */
    private static void initColors() {
        TileOverlay.intPool = new int[8];
        TileOverlay.intPool[0] = (0x21 ^ 0x3E ^ (0xEF ^ 0xAF)) & (67 + 83 - -59 + 11 ^ 8 + 39 - -32 + 52 ^ -" ".length()) & ((0x36 ^ 7 ^ (0x15 ^ 2)) & (77 + 68 - 5 + 91 ^ 151 + 32 - 102 + 112 ^ -" ".length()) ^ -" ".length());
        TileOverlay.intPool[1] = "  ".length();
        TileOverlay.intPool[2] = -" ".length();
        TileOverlay.intPool[3] = " ".length();
        TileOverlay.intPool[4] = 0x45 ^ 0x42 ^ (0x9F ^ 0x81);
        TileOverlay.intPool[5] = 0xC5 ^ 0xA2 ^ (0x6B ^ 9);
        TileOverlay.intPool[6] = "   ".length();
        TileOverlay.intPool[7] = 25 + 102 - -11 + 9 ^ 98 + 63 - 39 + 29;
    }

    static {
        // initColors runs first so that intPool is ready before any instance renders.
        TileOverlay.initColors();
        tileColors = new Color[]{Color.GREEN, Color.ORANGE, Color.YELLOW, Color.RED, Color.BLACK};
    }
}
