// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.widgets;

import gg.normetro.client.world.World;

public class Tabs
{
    public static boolean isOpen(Tab tab)
    {
        return World.get().getOpenTab() == tab;
    }

    public static void open(Tab tab)
    {
        World.get().record("open tab " + tab);
        World.get().setOpenTab(tab);
    }
}
