// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api.events;

import net.runelite.api.GameState;

public class GameStateChanged
{
    private final GameState gameState;

    public GameStateChanged(GameState gameState)
    {
        this.gameState = gameState;
    }

    public GameState getGameState()
    {
        return gameState;
    }
}
