// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api;

public interface MenuEntry
{
    MenuAction getType();

    int getIdentifier();

    int getParam0();

    int getParam1();
}
