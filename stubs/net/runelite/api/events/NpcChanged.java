// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api.events;

import net.runelite.api.NPC;
import net.runelite.api.NPCComposition;

public class NpcChanged
{
    // Nothing posts it: the stand-in changes no NPC.
    public NPC getNpc()
    {
        return null;
    }

    /**
     * Also always null here, whereas RuneLite gives the composition the NPC had before the change.
     */
    public NPCComposition getOld()
    {
        return null;
    }
}
