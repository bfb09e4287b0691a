// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.world;

import net.runelite.api.NPC;

public class SimNpc extends SimActor implements NPC
{
    private final int index;

    public SimNpc(int id, int index, String name, int x, int y, int plane)
    {
        super(id, name, x, y, plane);
        this.index = index;
    }

    @Override
    public int getIndex()
    {
        return index;
    }

    @Override
    public int getAnimationFrame()
    {
        // Always 0 here; RuneLite gives the current frame of the animation.
        return 0;
    }

    @Override
    public String toString()
    {
        return "NPC " + name + " (" + id + ") at " + getWorldLocation();
    }
}
