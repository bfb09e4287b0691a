// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api;

public interface World
{
    int getId();

    Object getLocation();

    int getPlayerCount();

    boolean isMembers();

    boolean isNormal();
}
