// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api.events;

import net.runelite.api.Actor;

public class AnimationChanged
{
    private final Actor actor;

    public AnimationChanged(Actor actor)
    {
        this.actor = actor;
    }

    public Actor getActor()
    {
        return actor;
    }
}
