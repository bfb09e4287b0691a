// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.client.ui.overlay;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import net.runelite.api.Point;

public class OverlayUtil {
    public static void renderPolygon(Graphics2D graphics, Shape shape, Color color) {
        renderPolygon(graphics, shape, color, new BasicStroke(2));
    }

    public static void renderPolygon(Graphics2D graphics, Shape shape, Color color, Stroke stroke) {
        renderPolygon(graphics, shape, color, new Color(0, 0, 0, 50), stroke);
    }

    /**
     * The stroke stays changed here; RuneLite restores the caller's stroke.
     */
    public static void renderPolygon(Graphics2D graphics, Shape shape, Color color, Color fillColor, Stroke stroke) {
        if (shape == null) {
            return;
        }
        graphics.setColor(color);
        graphics.setStroke(stroke);
        graphics.draw(shape);
        graphics.setColor(fillColor);
        graphics.fill(shape);
    }

    /**
     * A null point is skipped here; RuneLite would throw.
     */
    public static void renderTextLocation(Graphics2D graphics, Point point, String text, Color color) {
        if (point == null || text == null || text.isEmpty()) {
            return;
        }
        graphics.setColor(Color.BLACK);
        graphics.drawString(text, point.getX() + 1, point.getY() + 1);
        graphics.setColor(color);
        graphics.drawString(text, point.getX(), point.getY());
    }
}
