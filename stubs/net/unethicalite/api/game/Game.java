// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.game;

import gg.normetro.client.world.World;
import net.runelite.api.GameState;

public class Game
{
    public static GameState getState()
    {
        return World.get().getGameState();
    }
}
