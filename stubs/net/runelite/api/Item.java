// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api;

import java.util.function.Predicate;

public interface Item
{
    int getId();

    String getName();

    boolean isTradable();

    boolean hasAction(String... actions);

    boolean hasAction(Predicate<String> filter);

    void interact(String... actions);

    void useOn(Item item);

    void useOn(NPC npc);

    void useOn(TileObject object);
}
