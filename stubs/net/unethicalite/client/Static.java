// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.client;

import gg.normetro.client.world.World;
import net.runelite.api.Client;

public class Static
{
    public static Client getClient()
    {
        return World.get();
    }

    public static ItemManager getItemManager()
    {
        // A fresh instance on each call here, while the real client hands back one shared item
        // manager.
        return new ItemManager();
    }

    // The stand-in knows no item stats: getItemStats gives null.
    public static class ItemManager
    {
        public ItemStats getItemStats(int id, boolean allowNote)
        {
            // Always null in this stub, unlike the real manager, which gives cached stats for
            // known items.
            return null;
        }
    }

    public static class ItemStats
    {
        public ItemEquipmentStats getEquipment()
        {
            return null;
        }
    }

    public static class ItemEquipmentStats
    {
        public boolean isTwoHanded()
        {
            return false;
        }
    }
}
