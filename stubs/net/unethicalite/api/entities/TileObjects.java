// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.entities;

import gg.normetro.client.world.World;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;

public class TileObjects
{
    public static List<TileObject> getAll(Predicate<TileObject> filter)
    {
        return World.get().getObjects().stream().filter(filter).collect(Collectors.toList());
    }

    public static List<TileObject> getAll(int... ids)
    {
        return getAll(byId(ids));
    }

    public static List<TileObject> getAll(String... names)
    {
        return getAll(byName(names));
    }

    public static TileObject getNearest(WorldPoint to, Predicate<TileObject> filter)
    {
        return getAll(filter).stream().min(Comparator.comparingInt(o -> o.getWorldLocation().distanceTo(to))).orElse(null);
    }

    public static TileObject getNearest(WorldPoint to, int... ids)
    {
        return getNearest(to, byId(ids));
    }

    public static TileObject getNearest(Predicate<TileObject> filter)
    {
        return getNearest(Players.getLocal().getWorldLocation(), filter);
    }

    public static TileObject getNearest(int... ids)
    {
        return getNearest(byId(ids));
    }

    public static TileObject getNearest(String... names)
    {
        return getNearest(byName(names));
    }

    public static TileObject getFirstAt(WorldPoint at, String... names)
    {
        return getAll(byName(names).and(o -> o.getWorldLocation().equals(at))).stream().findFirst().orElse(null);
    }

    private static Predicate<TileObject> byId(int... ids)
    {
        return o -> Arrays.stream(ids).anyMatch(id -> id == o.getId());
    }

    private static Predicate<TileObject> byName(String... names)
    {
        return o -> o.getName() != null && Arrays.asList(names).contains(o.getName());
    }
}
