// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.entities;

import gg.normetro.client.world.World;
import net.runelite.api.Player;

public class Players
{
    public static Player getLocal()
    {
        return World.get().getPlayer();
    }
}
