// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

public interface Locatable
{
    WorldPoint getWorldLocation();

    default int getWorldX()
    {
        return getWorldLocation().getX();
    }

    default int getWorldY()
    {
        return getWorldLocation().getY();
    }
}
