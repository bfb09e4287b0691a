// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.world;

import net.runelite.api.Player;

public class SimPlayer extends SimActor implements Player
{
    public SimPlayer()
    {
        super(-1, "Player", 0, 0, 0);
    }

    @Override
    public String toString()
    {
        return "player " + name + " at " + getWorldLocation();
    }
}
