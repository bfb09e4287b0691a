// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api;

import net.runelite.api.widgets.WidgetInfo;

// The widget of a prayer is (PRAYER_GROUP, ordinal).
public enum Prayer
{
    PROTECT_ITEM, RAPID_HEAL, ULTIMATE_STRENGTH, EAGLE_EYE, PROTECT_FROM_MAGIC, PROTECT_FROM_MISSILES, PROTECT_FROM_MELEE,
    CHIVALRY, PIETY, RIGOUR, AUGURY;

    public static final int PRAYER_GROUP = 541;

    public WidgetInfo getWidgetInfo()
    {
        // Uses the ordinal as child; RuneLite uses fixed widget ids.
        return new WidgetInfo(PRAYER_GROUP, ordinal());
    }
}
