// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api.widgets;

public class WidgetInfo
{
    private final int groupId;
    private final int childId;

    public WidgetInfo(int groupId, int childId)
    {
        this.groupId = groupId;
        this.childId = childId;
    }

    public int getGroupId()
    {
        return groupId;
    }

    public int getChildId()
    {
        return childId;
    }
}
