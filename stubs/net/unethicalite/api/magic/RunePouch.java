// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.magic;

import net.unethicalite.api.items.Inventory;

// The world holds no runes in the pouch.
public class RunePouch
{
    public enum RuneSlot
    {
        FIRST, SECOND, THIRD, FOURTH;

        public int getQuantity()
        {
            // Always 0 in this stub, whatever the pouch holds; the real slot reads its rune
            // quantity from game vars.
            return 0;
        }
    }

    public static boolean hasPouch()
    {
        return Inventory.contains(i -> i.getName() != null && i.getName().toLowerCase().contains("rune pouch"));
    }
}
