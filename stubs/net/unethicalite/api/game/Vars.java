// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.game;

import gg.normetro.client.world.World;

public class Vars
{
    public static int getBit(int id)
    {
        return World.get().getVarbitValue(id);
    }

    public static int getVarp(int id)
    {
        return World.get().getVarp(id);
    }
}
