// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.items;

import gg.normetro.client.world.World;

public class Bank
{
    public static boolean isOpen()
    {
        return World.get().isBankOpen();
    }

    // The world holds no bank pin window.
    public static boolean isPinWindowOpen()
    {
        // Always false in this stub, unlike the real client, which reports whether the bank pin
        // widget is showing.
        return false;
    }
}
