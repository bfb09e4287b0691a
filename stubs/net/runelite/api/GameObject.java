// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api;

import net.runelite.api.coords.WorldArea;

public interface GameObject extends TileObject
{
    int getOrientation();

    WorldArea getWorldArea();
}
