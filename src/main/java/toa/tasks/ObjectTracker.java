/*
 * Mirrors spawn and despawn events into three sets: game objects whose id is in watchedObjectIds,
 * game objects with objectId, and NPCs with firstNpcId or secondNpcId. Sets keep a repeated spawn
 * of the same instance from being stored twice. Despawn handlers remove the instance from every
 * relevant set without checking its id, which has no effect when it was never added.
 */
package toa.tasks;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import net.runelite.api.GameObject;
import net.runelite.api.NPC;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;

public class ObjectTracker {

    @Getter
    private final Set<GameObject> watchedObjects = new HashSet<>();
    @Getter
    private final Set<NPC> matchingNpcs;
    @Getter
    private final Set<GameObject> objectsById;
    private static final int objectId = 43876, secondNpcId = 11743, firstNpcId = 11744, id46161 = 46161, id11730 = 11730, id2176 = 2176;
    /**
     * Checked with List.contains, which boxes the int id and compares by equals; List.of makes the
     * list immutable.
     */
    private static final List<Integer> watchedObjectIds = List.of(45570, 45571, 45572, 45573, 45574, 45575);

    public ObjectTracker() {
        matchingNpcs = new HashSet<>();
        objectsById = new HashSet<>();
    }

    public void reset()
    {
        watchedObjects.clear();
        matchingNpcs.clear();
        objectsById.clear();
    }

    @Subscribe
    public void onGameObjectSpawned(GameObjectSpawned event)
    {
        GameObject gameObject = event.getGameObject();
        if (watchedObjectIds.contains(gameObject.getId()))
            watchedObjects.add(gameObject);

        if (isEqual(gameObject.getId(), objectId))
            objectsById.add(gameObject);
    }

    @Subscribe
    public void onGameObjectDespawned(GameObjectDespawned event)
    {
        watchedObjects.remove(event.getGameObject());
        objectsById.remove(event.getGameObject());
    }

    @Subscribe
    public void onNpcDespawned(NpcDespawned npcDespawned)
    {
        matchingNpcs.remove(npcDespawned.getNpc());
    }

    @Subscribe
    public void onNpcSpawned(NpcSpawned npcSpawned)
    {
        NPC npc = npcSpawned.getNpc();
        // Both ids go into the same set, so callers can tell them apart only by calling getId() on
        // each NPC.
        if (isEqual(npc.getId(), firstNpcId))
            matchingNpcs.add(npc);

        if (isEqual(npc.getId(), secondNpcId))
            matchingNpcs.add(npc);
    }

    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }
}
