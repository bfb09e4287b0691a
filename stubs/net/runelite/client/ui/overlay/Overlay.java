// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;

public abstract class Overlay {
    private OverlayPosition position = OverlayPosition.DYNAMIC;

    public abstract Dimension render(Graphics2D graphics);

    public OverlayPosition getPosition() {
        return position;
    }

    public void setPosition(OverlayPosition position) {
        this.position = position;
    }

    /**
     * Priority and layer are dropped here, whereas RuneLite keeps both and uses them to order
     * overlays and choose where they draw.
     */
    public void setPriority(OverlayPriority priority) {
    }

    public void setLayer(OverlayLayer layer) {
    }
}
