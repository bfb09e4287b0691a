// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.movement;

import gg.normetro.client.world.World;
import net.runelite.api.Locatable;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;

// A tile is walkable iff no game object stands on it and its floor is not blocked; an obstacle is a game object on it.
public class Reachable
{
    public static boolean isWalkable(WorldPoint point)
    {
        return !isObstacle(point) && !World.get().isTileBlocked(point);
    }

    public static boolean isObstacle(WorldPoint point)
    {
        return World.get().getObjects().stream().anyMatch(o -> o.getKind().equals("game") && o.getWorldLocation().equals(point));
    }

    // Within 15 tiles of the player on the same plane.
    public static boolean isInteractable(Locatable target)
    {
        return target.getWorldLocation().distanceTo(Players.getLocal().getWorldLocation()) <= 15;
    }
}
