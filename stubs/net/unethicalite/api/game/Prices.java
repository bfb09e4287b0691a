// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.game;

import gg.normetro.client.world.World;

// The prices the world holds; an item without one is worth 0.
public class Prices
{
    public static int getItemPrice(int id)
    {
        return World.get().getPrice(id);
    }
}
