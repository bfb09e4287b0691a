// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api;

import net.runelite.api.coords.LocalPoint;

public interface GraphicsObject
{
    int getId();

    int getFrame();

    LocalPoint getLocation();
}
