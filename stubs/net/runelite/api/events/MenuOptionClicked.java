// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api.events;

import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;

public class MenuOptionClicked
{
    private final String option;
    private final String target;

    public MenuOptionClicked(String option, String target)
    {
        this.option = option;
        this.target = target;
    }

    public String getMenuOption()
    {
        return option;
    }

    public String getMenuTarget()
    {
        return target;
    }

    // A first-option entry on identifier -1 with no params.
    public MenuEntry getMenuEntry()
    {
        return new MenuEntry()
        {
            public MenuAction getType()
            {
                return MenuAction.NPC_FIRST_OPTION;
            }

            public int getIdentifier()
            {
                return -1;
            }

            public int getParam0()
            {
                return 0;
            }

            public int getParam1()
            {
                return 0;
            }
        };
    }

    /**
     * The flag is dropped here, whereas in RuneLite a consumed click is not carried out by the
     * client.
     */
    public void setConsumed(boolean consumed)
    {
    }
}
