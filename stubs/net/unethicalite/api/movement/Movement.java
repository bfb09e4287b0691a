// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.movement;

import gg.normetro.client.world.World;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.game.Vars;

// A walk moves the player to the destination at once. Stamina is varbit 25.
public class Movement
{
    public static void setDestination(WorldPoint point)
    {
        // Moves the player at once, the same as walkTo; the real setDestination only sends a walk
        // click and the game paths the player over ticks.
        World.get().walkTo(point);
    }

    public static void walkTo(WorldPoint point)
    {
        World.get().walkTo(point);
    }

    public static WorldPoint getDestination()
    {
        return World.get().getDestination();
    }

    public static int getRunEnergy()
    {
        return World.get().getRunEnergy();
    }

    public static boolean isRunEnabled()
    {
        return World.get().isRunEnabled();
    }

    public static void toggleRun()
    {
        World.get().setRunEnabled(!isRunEnabled());
        World.get().record("run " + (isRunEnabled() ? "on" : "off"));
    }

    public static boolean isStaminaBoosted()
    {
        return Vars.getBit(25) > 0;
    }
}
