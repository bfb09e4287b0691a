// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.packets;

import gg.normetro.client.world.SimWidget;
import net.runelite.api.widgets.Widget;

public class WidgetPackets
{
    public static void widgetFirstOption(Widget widget)
    {
        String[] actions = widget.getActions();
        ((SimWidget) widget).click(actions != null && actions.length > 0 ? actions[0] : null);
    }
}
