// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.items;

import gg.normetro.client.world.World;
import java.util.function.Predicate;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;

public class Equipment
{
    public static boolean contains(Predicate<Item> filter)
    {
        return World.get().getEquipment().stream().anyMatch(filter);
    }

    public static Item fromSlot(EquipmentInventorySlot slot)
    {
        return World.get().getItemContainer(InventoryID.EQUIPMENT).getItem(slot.getSlotIdx());
    }
}
