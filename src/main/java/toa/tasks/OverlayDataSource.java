/*
 * Gathers state from client events for the overlays and puzzle tasks. It tracks projectiles split
 * by target, plates that light up, plates the player steps on, and how many ticks each ground
 * object has been present, split by whether it is interactable. The getters hand out the live
 * collections, so a consumer's removal, such as polling the point queue, also changes what the
 * overlay draws. reset() clears all of it, including the recorded columns.
 */
package toa.tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import lombok.Getter;
import net.runelite.api.Client;
import net.runelite.api.GraphicsObject;
import net.runelite.api.GroundObject;
import net.runelite.api.Player;
import net.runelite.api.Projectile;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Reachable;

/**
 * Shared state for the overlays and the Scabaras puzzle tasks. The plugin resets it on start and
 * registers it on the EventBus.
 */
@Singleton
public class OverlayDataSource {

    // The grid of pressure plates (PressureOrderTask counts nine of them)
    private static final int PLATE_ID = 45341;

    private final Client client;

    // Projectiles aimed at the local player; the overlay removes the expired ones
    @Getter
    private final List<Projectile> projectiles = new ArrayList<>();

    // Every other projectile
    @Getter
    private final List<Projectile> otherProjectiles = new ArrayList<>();

    // Plates shown in order (a graphics object on a plate); the pressure task takes them off the head
    private final LinkedList<WorldPoint> points = new LinkedList<>();

    // Plates the player has stood on, in order
    @Getter
    private final List<WorldPoint> tiles = new ArrayList<>();

    // Ground objects in the scene
    @Getter
    private final Set<GroundObject> groundObjects = new LinkedHashSet<>();

    // Ticks each interactable ground object has been present
    @Getter
    private final Map<GroundObject, Integer> groundObjectCounts = new HashMap<>();

    // Ticks each other ground object has been present
    @Getter
    private final Map<GroundObject, Integer> otherGroundObjectCounts = new HashMap<>();

    // World x of each column recorded by the puzzle tasks, distinct, in order
    private final List<Integer> positions = new ArrayList<>();

    @Inject
    public OverlayDataSource(Client client) {
        this.client = client;
    }

    public void reset() {
        projectiles.clear();
        otherProjectiles.clear();
        points.clear();
        tiles.clear();
        groundObjects.clear();
        groundObjectCounts.clear();
        otherGroundObjectCounts.clear();
        positions.clear();
    }

    public List<WorldPoint> getWorldPoints() {
        return points;
    }

    /**
     * Returns the same object as getWorldPoints(). Polling the head removes it from the overlay
     * too and shifts the labels: after one poll, the old second point is drawn as 1.
     */
    public Queue<WorldPoint> getPointQueue() {
        return points;
    }

    /**
     * The linear contains keeps values distinct in first-seen order; adding 3200, 3204, 3200
     * leaves [3200, 3204].
     */
    public void addPosition(int worldX) {
        if (!positions.contains(worldX)) {
            positions.add(worldX);
        }
    }

    public int getPositionCount() {
        return positions.size();
    }

    // The last recorded column, or 0 while none is recorded
    public int getTargetX() {
        // With [3200, 3204] this gives 3204.
        return positions.isEmpty() ? 0 : positions.get(positions.size() - 1);
    }

    @Subscribe
    public void onProjectileSpawned(ProjectileSpawned event) {
        Projectile projectile = event.getProjectile();
        Player local = client.getLocalPlayer();
        // Compared by identity with the local player. While there is no local player, every
        // projectile goes to otherProjectiles.
        if (local != null && projectile.getInteracting() == local) {
            projectiles.add(projectile);
        } else {
            otherProjectiles.add(projectile);
        }
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated event) {
        GraphicsObject graphic = event.getGraphicsObject();
        if (graphic.getLocation() == null) {
            return;
        }
        WorldPoint point = WorldPoint.fromLocal(client, graphic.getLocation());
        // Only plate tiles are queued, and a repeat of the current tail is dropped. One plate
        // showing twice in a row is queued once, while A, B, A is kept as three entries.
        if (isPlate(point) && !point.equals(points.peekLast())) {
            points.add(point);
        }
    }

    @Subscribe
    public void onGameTick(GameTick event) {
        Player local = client.getLocalPlayer();
        if (local != null) {
            WorldPoint at = local.getWorldLocation();
            // Uses the same consecutive-duplicate rule, so standing on one plate adds it once per
            // visit, not once per tick.
            if (isPlate(at) && (tiles.isEmpty() || !at.equals(tiles.get(tiles.size() - 1)))) {
                tiles.add(at);
            }
        }

        // A LinkedHashSet drops duplicates and keeps the order the query returns.
        Set<GroundObject> present = new LinkedHashSet<>();
        for (TileObject object : TileObjects.getAll(o -> o instanceof GroundObject)) {
            present.add((GroundObject) object);
        }
        // retainAll then addAll keeps surviving objects in their first-seen order and appends new
        // ones at the end; addAll alone would never drop vanished objects.
        groundObjects.retainAll(present);
        groundObjects.addAll(present);
        // Counts for objects missing this tick are dropped, so an object that comes back starts
        // again at 1.
        groundObjectCounts.keySet().retainAll(present);
        otherGroundObjectCounts.keySet().retainAll(present);
        for (GroundObject object : present) {
            // The object is removed from both maps first, so its count carries over when it
            // changes sides. For example, 4 ticks counted as other become 5 in groundObjectCounts
            // once it turns interactable.
            Integer interactableTicks = groundObjectCounts.remove(object);
            Integer otherTicks = otherGroundObjectCounts.remove(object);
            int ticks = (interactableTicks != null ? interactableTicks : otherTicks != null ? otherTicks : 0) + 1;
            (Reachable.isInteractable(object) ? groundObjectCounts : otherGroundObjectCounts).put(object, ticks);
        }
    }

    private static boolean isPlate(WorldPoint point) {
        // Scans all tile objects on every call, once per graphics object and once per tick. A null
        // point is never a plate.
        return point != null && !TileObjects.getAll(o -> o.getId() == PLATE_ID && point.equals(o.getWorldLocation())).isEmpty();
    }
}
