// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.entities;

import gg.normetro.client.world.World;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;

public class NPCs
{
    public static List<NPC> getAll(Predicate<NPC> filter)
    {
        return World.get().getNpcs().stream().filter(filter).collect(Collectors.toList());
    }

    public static List<NPC> getAll(int... ids)
    {
        return getAll(byId(ids));
    }

    public static List<NPC> getAll(String... names)
    {
        return getAll(byName(names));
    }

    public static NPC getNearest(WorldPoint to, Predicate<NPC> filter)
    {
        return getAll(filter).stream().min(Comparator.comparingInt(n -> n.getWorldLocation().distanceTo(to))).orElse(null);
    }

    public static NPC getNearest(WorldPoint to, String... names)
    {
        return getNearest(to, byName(names));
    }

    public static NPC getNearest(Predicate<NPC> filter)
    {
        return getNearest(Players.getLocal().getWorldLocation(), filter);
    }

    public static NPC getNearest(int... ids)
    {
        return getNearest(byId(ids));
    }

    public static NPC getNearest(String... names)
    {
        return getNearest(byName(names));
    }

    private static Predicate<NPC> byId(int... ids)
    {
        return n -> Arrays.stream(ids).anyMatch(id -> id == n.getId());
    }

    private static Predicate<NPC> byName(String... names)
    {
        return n -> n.getName() != null && Arrays.asList(names).contains(n.getName());
    }
}
