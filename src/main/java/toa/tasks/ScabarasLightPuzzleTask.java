package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.GroundObject;
import net.runelite.api.Point;
import net.runelite.api.Tile;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Solving light puzzle", register = true, priority = 5, blocking = true)
public class ScabarasLightPuzzleTask extends ScabarasPuzzleTaskBase {

    private static int[] constants;

    static {
        initConstants();
        lightObjectId = constants[3];
        targetObjectId = constants[5];
        Point[] points = new Point[constants[8]];
        points[constants[2]] = new Point(constants[9], constants[10]);
        points[constants[1]] = new Point(constants[9], constants[11]);
        points[constants[7]] = new Point(constants[12], constants[10]);
        points[constants[6]] = new Point(constants[12], constants[11]);
        lightPoints = points;
        int[] masks = new int[constants[4]];
        masks[constants[2]] = constants[13];
        masks[constants[1]] = constants[14];
        masks[constants[7]] = constants[15];
        masks[constants[6]] = constants[16];
        masks[constants[8]] = constants[17];
        masks[constants[18]] = constants[19];
        masks[constants[20]] = constants[21];
        masks[constants[22]] = constants[23];
        toggleMasks = masks;
    }

    @Inject
    protected ScabarasLightPuzzleTask(Client client, TaskContext ctx, TOAConfig config, OverlayDataSource src) {
        super(client, ctx, config, src);
    }

    private static final int lightObjectId;
    private static final int targetObjectId;
    private static final Point[] lightPoints;
    private static final int[] toggleMasks;
    private int lightMask = constants[0];
    private boolean scanned;
    private Set<WorldPoint> targetTiles = Collections.emptySet();

    @Override
    public boolean runPhaseLogic() {
        WorldPoint point;
        if (isNull(point = this.targetTiles.stream().findFirst().orElse(null))) {
            return constants[2] != 0;
        }
        Movement.setDestination(point);
        return constants[1] != 0;
    }

    @Override
    public boolean canStart() {
        return TileObjects.getAll(targetObjectId).stream().anyMatch(Reachable::isInteractable);
    }

    @Override
    public boolean isReady() {
        return equal(TileObjects.getAll(lightObjectId).size(), constants[4]);
    }

    @Override
    public int getRequiredCount() {
        return TileObjects.getNearest(targetObjectId).getWorldX();
    }

    @Override
    public void reset() {
        this.scanned = false;
        this.lightMask = constants[0];
        this.targetTiles = Collections.emptySet();
    }

    @Subscribe
    public void onObjectSpawned(GameObjectSpawned event) {
        if (equal(event.getGameObject().getId(), lightObjectId)) {
            this.scanned = constants[2] != 0;
        }
    }

    @Subscribe
    public void onObjectDespawned(GameObjectDespawned event) {
        if (equal(event.getGameObject().getId(), lightObjectId)) {
            this.scanned = constants[2] != 0;
        }
    }

    @Subscribe
    public void onGameTick(GameTick event) {
        if (isZero(scanned ? 1 : 0) && isNonZero(canStart() ? 1 : 0)) {
            refreshState();
        }
    }

    private void refreshState() {
        Tile[][] tiles = client.getScene().getTiles()[client.getPlane()];
        Point anchor;
        if (isNull(anchor = findLightPoint(tiles))) {
            return;
        }
        this.scanned = constants[1] != 0;
        this.lightMask = computeLightMask(tiles, anchor);
        this.targetTiles = buildTargetTiles(anchor);
    }

    private Point findLightPoint(Tile[][] tiles) {
        Point[] pointArray = lightPoints;
        int length = pointArray.length;
        int index = constants[2];
        while (lessThan(index, length)) {
            Point p = pointArray[index];
            GroundObject obj = tiles[p.getX()][p.getY()].getGroundObject();
            if (isNotNull(obj) && equal(obj.getId(), targetObjectId)) {
                return p;
            }
            index++;
        }
        return null;
    }

    // One bit per tile of the 3x3 grid that starts at the anchor (a corner), skipping the centre tile
    private int computeLightMask(Tile[][] tiles, Point anchor) {
        int mask = constants[2];
        int n = constants[2];
        while (lessThan(n, constants[4])) {
            int col = greaterThan(n, constants[6]) ? n + constants[1] : n;
            int row = col / constants[6];
            col %= constants[6];
            int x = anchor.getX() + col * constants[7];
            int y = anchor.getY() - row * constants[7];
            Tile tile = tiles[x][y];
            boolean lit = isNonZero(Arrays.stream(tile.getGameObjects()).filter(Objects::nonNull).mapToInt(TileObject::getId).anyMatch(t -> equal(t, lightObjectId) ? constants[1] != 0 : constants[2] != 0) ? 1 : 0);
            if (lit) {
                mask |= constants[1] << n;
            }
            n++;
        }
        return mask;
    }

    private Set<WorldPoint> buildTargetTiles(Point anchor) {
        // XOR together the toggle patterns of every tile that is not lit
        int targetClearMask = constants[2];
        int i = constants[2];
        while (lessThan(i, constants[4])) {
            int bit = constants[1] << i;
            if (notEqual(this.lightMask & bit, bit)) {
                targetClearMask ^= toggleMasks[i];
            }
            i++;
        }
        HashSet<WorldPoint> tiles = new HashSet<WorldPoint>();
        int idx = constants[2];
        while (lessThan(idx, constants[4])) {
            int targetBit = constants[1] << idx;
            if (equal(targetClearMask & targetBit, targetBit)) {
                int pattIdx = greaterThan(idx, constants[6]) ? idx + constants[1] : idx;
                int row = pattIdx / constants[6];
                int col = pattIdx % constants[6];
                int worldX = anchor.getX() + col * constants[7];
                int worldY = anchor.getY() - row * constants[7];
                tiles.add(WorldPoint.fromScene(client, worldX, worldY, client.getPlane()));
            }
            idx++;
        }
        return tiles;
    }

    private static void initConstants() {
        constants = new int[24];
        constants[0] = -1;
        constants[1] = 1;
        constants[2] = 0;
        constants[3] = 45384;
        constants[4] = 8;
        constants[5] = 45344;
        constants[6] = 3;
        constants[7] = 2;
        constants[8] = 4;
        constants[9] = 36;
        constants[10] = 56;
        constants[11] = 44;
        constants[12] = 53;
        constants[13] = 117;
        constants[14] = 186;
        constants[15] = 205;
        constants[16] = 206;
        constants[17] = 115;
        constants[18] = 5;
        constants[19] = 179;
        constants[20] = 6;
        constants[21] = 93;
        constants[22] = 7;
        constants[23] = 174;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean greaterThan(int n, int n2) {
        return n > n2;
    }

    private static boolean notEqual(int n, int n2) {
        return n != n2;
    }

    private static boolean equal(int n, int n2) {
        return n == n2;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean lessThan(int n, int n2) {
        return n < n2;
    }

}
