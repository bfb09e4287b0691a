// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.items;

import gg.normetro.client.world.World;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.Item;

public class Inventory
{
    public static List<Item> getAll(Predicate<Item> filter)
    {
        return World.get().getInventory().stream().filter(filter).collect(Collectors.toList());
    }

    public static List<Item> getAll(int... ids)
    {
        return getAll(byId(ids));
    }

    public static Item getFirst(Predicate<Item> filter)
    {
        return getAll(filter).stream().findFirst().orElse(null);
    }

    public static Item getFirst(int... ids)
    {
        return getFirst(byId(ids));
    }

    public static Item getFirst(String... names)
    {
        return getFirst(i -> i.getName() != null && Arrays.asList(names).contains(i.getName()));
    }

    public static boolean contains(Predicate<Item> filter)
    {
        return getFirst(filter) != null;
    }

    public static boolean contains(int... ids)
    {
        return getFirst(ids) != null;
    }

    public static boolean contains(String... names)
    {
        return getFirst(names) != null;
    }

    public static int getCount(int... ids)
    {
        return World.get().getInventory().stream().filter(byId(ids)).mapToInt(i -> i.getQuantity()).sum();
    }

    public static int getFreeSlots()
    {
        return 28 - World.get().getInventory().size();
    }

    public static boolean isFull()
    {
        return getFreeSlots() <= 0;
    }

    private static Predicate<Item> byId(int... ids)
    {
        return i -> Arrays.stream(ids).anyMatch(id -> id == i.getId());
    }
}
