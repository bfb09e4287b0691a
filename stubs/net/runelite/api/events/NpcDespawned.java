// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api.events;

import net.runelite.api.NPC;

public class NpcDespawned
{
    private final NPC npc;

    public NpcDespawned(NPC npc)
    {
        this.npc = npc;
    }

    public NPC getNpc()
    {
        return npc;
    }
}
