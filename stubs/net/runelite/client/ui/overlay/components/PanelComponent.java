// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.client.ui.overlay.components;

import java.util.ArrayList;
import java.util.List;

public class PanelComponent {
    private final List<Object> children = new ArrayList<>();

    public List<Object> getChildren() {
        return children;
    }
}
