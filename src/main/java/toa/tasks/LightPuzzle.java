/*
 * Describes one light puzzle as region-relative tiles: interact points, light tiles with their
 * orientation values, and a start tile. It maps these into the loaded instance on demand.
 * current() returns the single shared puzzle only while its region is among the loaded map
 * regions, so callers must handle null.
 */
package toa.tasks;

import java.awt.Point;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.client.Static;

// The light puzzle of the Het room (region 14674); points are tiles in the region
public class LightPuzzle {
    private static final int REGION_ID = 14674;

    // The light tiles in a fixed order (west to east): the task breaks ties between them by this order
    private static final Map<Point, Integer> ORIENTATIONS = new LinkedHashMap<>();

    static {
        ORIENTATIONS.put(new Point(28, 32), 0);
        ORIENTATIONS.put(new Point(32, 32), 512);
        ORIENTATIONS.put(new Point(36, 32), 1024);
    }

    /**
     * Must stay below the ORIENTATIONS declaration or it would receive null. It holds that same
     * map object, not a copy.
     */
    private static final LightPuzzle PUZZLE = new LightPuzzle(List.of(new Point(30, 36)), ORIENTATIONS, new Point(32, 28));

    private final List<Point> interactPoints;
    private final Map<Point, Integer> orientations;
    private final Point startPoint;

    /**
     * Stores the arguments as given, so later changes to the caller's list or map show through.
     */
    public LightPuzzle(List<Point> interactPoints, Map<Point, Integer> orientations, Point startPoint) {
        this.interactPoints = interactPoints;
        this.orientations = orientations;
        this.startPoint = startPoint;
    }

    // The puzzle of the loaded room, or null when the player is not in it
    public static LightPuzzle current() {
        // A match anywhere in the loaded regions counts, not only the region the player stands in.
        for (int region : Static.getClient().getMapRegions()) {
            if (region == REGION_ID) {
                return PUZZLE;
            }
        }
        return null;
    }

    public List<Point> getInteractPoints() {
        return interactPoints;
    }

    public Map<Point, Integer> getOrientations() {
        return orientations;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public WorldPoint toWorldPoint(Point point) {
        Client client = Static.getClient();
        // Plane 0 is fixed. Of the instance copies, the first is used, and null comes back when
        // the region is not loaded.
        return WorldPoint.toLocalInstance(client, new RegionPoint(point.x, point.y, 0, REGION_ID).toWorld()).stream()
                .findFirst()
                .orElse(null);
    }

    // True when the tile is one of the puzzle's light tiles
    public boolean contains(WorldPoint worldPoint) {
        // Only light tiles are tested, not interact or start points. Each test recomputes the
        // instance tile, and a tile that cannot be mapped gives null, which never equals the
        // argument.
        for (Point point : orientations.keySet()) {
            if (worldPoint.equals(toWorldPoint(point))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "LightPuzzle(interactPoints=" + interactPoints + ", orientations=" + orientations + ", startPoint=" + startPoint + ")";
    }
}
