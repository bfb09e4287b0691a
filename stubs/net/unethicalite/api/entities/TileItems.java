// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.entities;

import gg.normetro.client.world.World;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.TileItem;

public class TileItems
{
    public static List<TileItem> getAll()
    {
        return getAll(i -> true);
    }

    public static List<TileItem> getAll(Predicate<TileItem> filter)
    {
        return World.get().getGroundItems().stream().filter(filter).collect(Collectors.toList());
    }

    public static TileItem getNearest(int... ids)
    {
        return getAll(i -> Arrays.stream(ids).anyMatch(id -> id == i.getId())).stream()
            .min(Comparator.comparingInt(i -> i.getWorldLocation().distanceTo(Players.getLocal()))).orElse(null);
    }
}
