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
        return new ItemManager();
    }

    // The stand-in knows no item stats: getItemStats gives null.
    public static class ItemManager
    {
        public ItemStats getItemStats(int id, boolean allowNote)
        {
            return null;
        }
    }

    public static class ItemStats
    {
        private final ItemEquipmentStats equipment;

        public ItemStats(ItemEquipmentStats equipment)
        {
            this.equipment = equipment;
        }

        public ItemEquipmentStats getEquipment()
        {
            return equipment;
        }
    }

    public static class ItemEquipmentStats
    {
        private final boolean twoHanded;

        public ItemEquipmentStats(boolean twoHanded)
        {
            this.twoHanded = twoHanded;
        }

        public boolean isTwoHanded()
        {
            return twoHanded;
        }
    }
}
