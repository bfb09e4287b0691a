// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.game;

import gg.normetro.client.world.World;
import java.util.Arrays;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.items.Inventory;

public class Gear
{
    // The ids of the selected setup (none selected: no ids).
    public static int[] matching(ConfigStorageBox<EquipmentSetup> setups)
    {
        return setups != null && setups.isSelected() ? setups.selected(EquipmentSetup.class).getIds() : new int[0];
    }

    public static boolean isEquipped(int... ids)
    {
        return Arrays.stream(ids).allMatch(id -> World.get().getEquipment().stream().anyMatch(i -> i.getId() == id));
    }

    // Equips each of the ids that is in the inventory.
    public static void swapTo(int... ids)
    {
        for (int id : ids)
        {
            if (Inventory.contains(id))
            {
                Inventory.getFirst(id).interact("Wield", "Wear", "Equip");
            }
        }
    }
}
