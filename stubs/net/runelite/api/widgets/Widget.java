// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api.widgets;

public interface Widget
{
    String[] getActions();

    Widget[] getChildren();

    int getItemId();

    int getItemQuantity();

    boolean isHidden();

    boolean hasAction(String... actions);

    void interact(String... actions);
}
