// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api;

public enum MenuAction
{
    WIDGET_TARGET_ON_NPC(8), NPC_FIRST_OPTION(9), NPC_SECOND_OPTION(10);

    private final int id;

    MenuAction(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }
}
