// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api.events;

import net.runelite.api.GameObject;

public class GameObjectSpawned
{
    private final GameObject gameObject;

    public GameObjectSpawned(GameObject gameObject)
    {
        this.gameObject = gameObject;
    }

    public GameObject getGameObject()
    {
        return gameObject;
    }
}
