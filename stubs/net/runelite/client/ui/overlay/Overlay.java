// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;

public abstract class Overlay {
    private OverlayPosition position = OverlayPosition.DYNAMIC;
    private OverlayPriority priority = OverlayPriority.LOW;
    private OverlayLayer layer = OverlayLayer.UNDER_WIDGETS;

    public abstract Dimension render(Graphics2D graphics);

    public OverlayPosition getPosition() {
        return position;
    }

    public void setPosition(OverlayPosition position) {
        this.position = position;
    }

    public OverlayPriority getPriority() {
        return priority;
    }

    public void setPriority(OverlayPriority priority) {
        this.priority = priority;
    }

    public OverlayLayer getLayer() {
        return layer;
    }

    public void setLayer(OverlayLayer layer) {
        this.layer = layer;
    }
}
