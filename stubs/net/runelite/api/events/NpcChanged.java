// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api.events;

import net.runelite.api.NPC;
import net.runelite.api.NPCComposition;

public class NpcChanged
{
    private final NPC npc;
    private final int oldId;

    public NpcChanged(NPC npc, int oldId)
    {
        this.npc = npc;
        this.oldId = oldId;
    }

    public NPC getNpc()
    {
        return npc;
    }

    public NPCComposition getOld()
    {
        return () -> oldId;
    }
}
