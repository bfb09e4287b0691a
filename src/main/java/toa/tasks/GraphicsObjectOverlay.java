/*
 * Marks each tile where the graphics tracker holds a spawned graphics object. It fills and
 * outlines the tile in a colour set by the object's animation frame, and writes the frame number
 * in white at the tile centre.
 */
package toa.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.autotoa.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;

import net.runelite.api.GraphicsObject;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.OverlayUtil;

@Singleton
public class GraphicsObjectOverlay extends BaseToaOverlay {

    private final GraphicsTracker graphicsTracker;

    @Inject
    protected GraphicsObjectOverlay(TOAConfig config, GraphicsTracker graphicsTracker) {
        super(config);
        this.graphicsTracker = graphicsTracker;
    }

    @Override
    public Dimension render(Graphics2D graphics) {
        renderTiles(graphics);

        // Null reports no fixed size; all drawing is done in scene coordinates.
        return null;
    }

    private void renderTiles(Graphics2D graphics) {
        // The tick map's keys drive the loop, and each point is looked up in the graphics map
        // under the same world point.
        for (WorldPoint point : graphicsTracker.getSpawnTicks().keySet()) {
            LocalPoint local = LocalPoint.fromWorld(client, point);
            // A world point outside the loaded scene has no local point, so it is skipped.
            if (local == null) continue;
            Polygon polygon = Perspective.getCanvasTilePoly(client, local);
            if (polygon == null) continue;

            GraphicsObject graphicsObject = graphicsTracker.getSpawnGraphics().get(point);
            Color color = colorFor(graphicsObject);
            int frame = graphicsObject.getFrame();
            // Frame 13 gets neither a label nor a tile.
            if (frame == 13) continue;

            String frameText = String.valueOf(frame);
            final Point textLocation = Perspective.getCanvasTextLocation(client, graphics, local, frameText, 0);
            OverlayUtil.renderTextLocation(graphics, textLocation, frameText, Color.WHITE);

            // A quarter-pixel stroke keeps the border thin, and the alpha of 25 in colorFor keeps
            // the fill faint.
            final Stroke stroke = new BasicStroke(.25f);
            OverlayUtil.renderPolygon(graphics, polygon, color, color, stroke);
        }
    }

    private Color colorFor(GraphicsObject graphicsObject) {
        int frame = graphicsObject.getFrame();
        // frames 12 and up are coloured like the earliest frames
        if (frame >= 12) frame = -1;
        // Frames 0–3 are green, 4–7 orange and 8–11 red. For example, frame 6 is orange, and frame
        // 12 becomes -1 and is green.
        if (frame < 4) return new Color(0, 255, 0, 25);
        if (frame < 8) return new Color(255, 155, 55, 25);
        else return new Color(255, 0, 0, 25);
    }
}
