// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.client.ui.overlay;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.PanelComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;

// Draws the panel's lines as plain text at its position, then empties the panel for the next frame.
public abstract class OverlayPanel extends Overlay {
    private static final int WIDTH = 200;

    protected final PanelComponent panelComponent = new PanelComponent();

    @Override
    public Dimension render(Graphics2D graphics) {
        FontMetrics metrics = graphics.getFontMetrics();
        int lineHeight = metrics.getHeight();
        int x = 10;
        // Only TOP_LEFT moves the panel; every other position draws at x 10, y 40, whereas
        // RuneLite lays overlays out by their position.
        int y = getPosition() == OverlayPosition.TOP_LEFT ? 10 : 40;
        int height = panelComponent.getChildren().size() * lineHeight + 8;
        graphics.setColor(new Color(0, 0, 0, 160));
        graphics.fillRect(x, y, WIDTH, height);
        int baseline = y + 4 + metrics.getAscent();
        for (Object child : panelComponent.getChildren()) {
            if (child instanceof TitleComponent) {
                TitleComponent title = (TitleComponent) child;
                String text = title.getText() != null ? title.getText() : "";
                graphics.setColor(title.getColor() != null ? title.getColor() : Color.WHITE);
                graphics.drawString(text, x + (WIDTH - metrics.stringWidth(text)) / 2, baseline);
            } else if (child instanceof LineComponent) {
                LineComponent line = (LineComponent) child;
                String right = line.getRight() != null ? line.getRight() : "";
                String left = line.getLeft() != null ? line.getLeft() : "";
                graphics.setColor(Color.WHITE);
                graphics.drawString(left, x + 4, baseline);
                graphics.drawString(right, x + WIDTH - 4 - metrics.stringWidth(right), baseline);
            }
            baseline += lineHeight;
        }
        panelComponent.getChildren().clear();
        return new Dimension(WIDTH, height);
    }
}
