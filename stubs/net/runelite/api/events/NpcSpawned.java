// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api.events;

import net.runelite.api.NPC;

public class NpcSpawned
{
    private final NPC npc;

    public NpcSpawned(NPC npc)
    {
        this.npc = npc;
    }

    public NPC getNpc()
    {
        return npc;
    }
}
