// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.widgets;

import gg.normetro.client.world.World;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;

public class Widgets
{
    public static Widget get(int group, int child)
    {
        return World.get().getWidget(group, child);
    }

    public static Widget get(WidgetInfo info)
    {
        return get(info.getGroupId(), info.getChildId());
    }

    public static boolean isVisible(Widget widget)
    {
        return widget != null && !widget.isHidden();
    }
}
