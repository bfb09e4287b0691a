/*
 * Keeps a live list of NPCs whose id equals NPC_ID, adding each on spawn and removing it on
 * despawn; reset() empties it without waiting for despawn events.
 */
package toa.tasks;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import lombok.Getter;
import net.runelite.api.NPC;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;

@Singleton
public class NpcTracker {

    @Getter
    private final List<NPC> npcs = new ArrayList<>();

    public static final int NPC_ID = ~0x5098 & 0x7e9f;

    public void reset()
    {
        npcs.clear();
    }

    @Subscribe
    public void onNpcSpawned(NpcSpawned npcSpawned)
    {
        NPC npc = npcSpawned.getNpc();
        if (npc.getId() == NPC_ID)
            npcs.add(npc);
    }

    @Subscribe
    public void onNpcDespawned(NpcDespawned npcDespawned)
    {
        NPC npc = npcDespawned.getNpc();
        // List.remove drops only the first equal entry, so an NPC added by two spawn events needs
        // two despawns to leave the list.
        if (npc.getId() == NPC_ID)
            npcs.remove(npc);
    }
}
