// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.widgets;

public enum Tab
{
    INVENTORY
}
