// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api;

public interface NPC extends Actor
{
    int getIndex();

    int getAnimationFrame();
}
