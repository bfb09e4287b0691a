// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.game;

import gg.normetro.client.world.World;
import java.util.function.Predicate;

// getRandom gives the first matching world, so that runs repeat.
public class Worlds
{
    public static net.runelite.api.World getCurrentWorld()
    {
        return World.get().getCurrentWorld();
    }

    public static net.runelite.api.World getRandom(Predicate<net.runelite.api.World> filter)
    {
        return World.get().getWorlds().stream().filter(filter).findFirst().orElse(null);
    }

    public static void hopTo(net.runelite.api.World world)
    {
        World.get().record("hop to " + world);
        World.get().setCurrentWorld(world.getId());
    }

    public static boolean isHopperOpen()
    {
        return World.get().isHopperOpen();
    }

    public static void openHopper()
    {
        World.get().record("open the world hopper");
        World.get().setHopperOpen(true);
    }
}
