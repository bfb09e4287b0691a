// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.world;

import java.util.ArrayList;
import java.util.List;
import net.runelite.api.Prayer;
import net.runelite.api.widgets.Widget;

// A widget (group, child); a prayer book widget toggles its prayer when clicked.
public class SimWidget implements Widget
{
    private final int group;
    private final int child;
    private final String text;
    private final String[] actions;
    private final List<SimWidget> children = new ArrayList<>();
    private int itemId = -1;
    private int itemQuantity;
    private Prayer prayer;

    public SimWidget(int group, int child, String text, String... actions)
    {
        this.group = group;
        this.child = child;
        this.text = text;
        this.actions = actions;
    }

    public int getGroup()
    {
        return group;
    }

    public int getChild()
    {
        return child;
    }

    @Override
    public String[] getActions()
    {
        return actions;
    }

    @Override
    public Widget[] getChildren()
    {
        return children.isEmpty() ? null : children.toArray(new Widget[0]);
    }

    public SimWidget addChild(SimWidget widget)
    {
        children.add(widget);
        return widget;
    }

    @Override
    public int getItemId()
    {
        return itemId;
    }

    @Override
    public int getItemQuantity()
    {
        return itemQuantity;
    }

    public void setItem(int id, int quantity)
    {
        itemId = id;
        itemQuantity = quantity;
    }

    @Override
    public boolean isHidden()
    {
        // Never hidden here, unlike RuneLite, where a widget or one of its parents can be hidden.
        return false;
    }

    public void setPrayer(Prayer prayer)
    {
        this.prayer = prayer;
    }

    @Override
    public boolean hasAction(String... wanted)
    {
        return World.choose(actions, wanted) != null;
    }

    @Override
    public void interact(String... wanted)
    {
        click(World.choose(actions, wanted));
    }

    // A click on the given action (null: none of the wanted ones).
    public void click(String action)
    {
        if (prayer != null)
        {
            World.get().togglePrayer(prayer);
        }
        else
        {
            World.get().record(this + ": " + (action != null ? action : "(no such action)"));
        }
    }

    @Override
    public String toString()
    {
        return "widget " + group + "." + child + (text != null ? " '" + text + "'" : "");
    }
}
