/*
 * Records graphics objects as the client reports them, sorted by id into three holders: a plain
 * list for ids 2220 to 2223, a point-keyed map with spawn ticks for SPAWN_GRAPHIC_ID, and a
 * point-keyed map for OTHER_GRAPHIC_ID. The handlers keep these current: game ticks expire spawn
 * entries, non-player animation changes empty the list, and game state changes drop spawn entries.
 * Callers read through the getters, and reset() empties everything.
 */
package toa.tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

import lombok.Getter;
import net.runelite.api.Actor;
import net.runelite.api.GraphicsObject;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.client.Static;

@Singleton
public class GraphicsTracker {

    @Getter
    private final List<GraphicsObject> graphics = new ArrayList<>();
    /**
     * Shares its keys with spawnGraphics; both are written in the same step and removed together,
     * so a point sits in one map only while it sits in the other.
     */
    @Getter
    private final Map<WorldPoint, Integer> spawnTicks;
    /**
     * Entries here are replaced only by a later graphic at the same point or cleared by reset();
     * the tick and game state handlers leave them alone.
     */
    @Getter
    private final Map<WorldPoint, GraphicsObject> otherGraphics;
    @Getter
    private final Map<WorldPoint, GraphicsObject> spawnGraphics;
    private static final int SPAWN_GRAPHIC_ID = 1446;
    private static final int OTHER_GRAPHIC_ID = 2251;

    private int counter;

    public GraphicsTracker() {
        spawnTicks = new HashMap<>();
        otherGraphics = new HashMap<>();
        spawnGraphics = new HashMap<>();
        counter = 0;
    }

    public void reset()
    {
        counter = 0;
        graphics.clear();
        spawnTicks.clear();
        otherGraphics.clear();
        spawnGraphics.clear();
    }

    @Subscribe
    public void onGameTick(GameTick event) {
        // forget spawn locations older than 8 ticks
        Iterator<WorldPoint> it = spawnTicks.keySet().iterator();
        while (it.hasNext()) {
            WorldPoint location = it.next();
            // Removal goes through the iterator so the key set can shrink mid-loop without a
            // ConcurrentModificationException. A spawn seen at tick 100 survives tick 108
            // (difference 8) and is dropped at tick 109 (difference 9).
            if (Static.getClient().getTickCount() - spawnTicks.get(location) > 8) {
                spawnGraphics.remove(location);
                it.remove();
            }
        }
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated event) {
        GraphicsObject graphicsObject = event.getGraphicsObject();

        int id = graphicsObject.getId();
        if (id == 2220 || id == 2221 || id == 2222 || id == 2223)
            graphics.add(graphicsObject);
        if (isEqual(id, SPAWN_GRAPHIC_ID))
        {
            // Keying by world point means a second spawn on the same tile overwrites the first and
            // restarts its eight-tick window.
            WorldPoint location = WorldPoint.fromLocal(Static.getClient(), graphicsObject.getLocation());
            spawnTicks.put(location, Static.getClient().getTickCount());
            spawnGraphics.put(location, graphicsObject);
        } else if (id == OTHER_GRAPHIC_ID) {
            WorldPoint location = WorldPoint.fromLocal(Static.getClient(), graphicsObject.getLocation());
            otherGraphics.put(location, graphicsObject);
        }
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged event)
    {
        Actor actor = event.getActor();
        if (actor instanceof Player) {
            return;
        }
        // Animation 9685 on a non-player actor is the one animation change that keeps the list.
        if (actor.getAnimation() == 9685)
            return;
        graphics.clear();
    }

    @Subscribe
    public void onGameStateChanged(GameStateChanged event) {
        spawnTicks.clear();
        spawnGraphics.clear();
    }

    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }
}
