// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.world;

import java.util.Arrays;
import java.util.function.Predicate;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;

// An inventory or equipment item; getSlot() is its equipment slot index (-1 when not set).
public class SimItem implements Item
{
    private final int id;
    private final String name;
    private final int quantity;
    private String[] actions = new String[0];
    private int slot = -1;

    public SimItem(int id, String name, int quantity)
    {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return name;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public int getSlot()
    {
        return slot;
    }

    public SimItem setSlot(int slot)
    {
        this.slot = slot;
        return this;
    }

    public void setActions(String... actions)
    {
        this.actions = actions;
    }

    @Override
    public boolean isTradable()
    {
        return true;
    }

    @Override
    public boolean hasAction(String... wanted)
    {
        return World.choose(actions, wanted) != null;
    }

    @Override
    public boolean hasAction(Predicate<String> filter)
    {
        return Arrays.stream(actions).anyMatch(a -> a != null && filter.test(a));
    }

    // Wield/Wear/Equip moves it to the equipment, Drop onto the ground; anything else is only recorded.
    @Override
    public void interact(String... wanted)
    {
        String action = World.get().interact(this, actions, wanted);
        if ("Wield".equals(action) || "Wear".equals(action) || "Equip".equals(action))
        {
            World.get().equip(this);
        }
        else if ("Drop".equals(action))
        {
            World.get().drop(this);
        }
    }

    @Override
    public void useOn(Item item)
    {
        World.get().record("use " + this + " on " + item);
    }

    @Override
    public void useOn(NPC npc)
    {
        World.get().record("use " + this + " on " + npc);
    }

    @Override
    public void useOn(TileObject object)
    {
        World.get().record("use " + this + " on " + object);
    }

    @Override
    public String toString()
    {
        return "item " + name + " (" + id + ")";
    }
}
