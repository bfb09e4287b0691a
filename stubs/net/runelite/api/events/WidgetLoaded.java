// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api.events;

public class WidgetLoaded
{
    private final int groupId;

    public WidgetLoaded(int groupId)
    {
        this.groupId = groupId;
    }

    public int getGroupId()
    {
        return groupId;
    }
}
