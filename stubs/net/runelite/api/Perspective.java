// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api;

import java.awt.Canvas;
import java.awt.Graphics2D;
import java.awt.Polygon;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

// Plain top-down projection: TILE_PIXELS pixels a tile, the local player at the canvas centre, north up.
public class Perspective
{
    public static final int TILE_PIXELS = 32;

    public static Point localToCanvas(Client client, int x, int y, int height)
    {
        LocalPoint me = client.getLocalPlayer().getLocalLocation();
        Canvas canvas = client.getCanvas();
        int cx = canvas.getWidth() / 2 + (x - me.getX()) * TILE_PIXELS / 128;
        int cy = canvas.getHeight() / 2 - (y - me.getY()) * TILE_PIXELS / 128;
        return new Point(cx, cy);
    }

    public static Point localToCanvas(Client client, LocalPoint point, int plane)
    {
        // The plane is ignored and height is taken as 0; RuneLite projects at the plane's tile
        // height.
        return point == null ? null : localToCanvas(client, point.getX(), point.getY(), 0);
    }

    // The square of the tile at the local point.
    public static Polygon getCanvasTilePoly(Client client, LocalPoint point)
    {
        if (point == null)
        {
            return null;
        }
        Point sw = localToCanvas(client, point.getX() - 64, point.getY() - 64, 0);
        Point ne = localToCanvas(client, point.getX() + 64, point.getY() + 64, 0);
        Polygon poly = new Polygon();
        poly.addPoint(sw.getX(), sw.getY());
        poly.addPoint(ne.getX(), sw.getY());
        poly.addPoint(ne.getX(), ne.getY());
        poly.addPoint(sw.getX(), ne.getY());
        return poly;
    }

    public static Point tileCenter(Client client, WorldPoint point)
    {
        return localToCanvas(client, LocalPoint.fromWorld(client, point), client.getPlane());
    }

    public static Point getCanvasTextLocation(Client client, Graphics2D graphics, LocalPoint point, String text, int zOffset)
    {
        Point p = localToCanvas(client, point, client.getPlane());
        if (p == null || text == null)
        {
            return null;
        }
        // zOffset is subtracted as canvas pixels here; RuneLite treats it as height units.
        return new Point(p.getX() - graphics.getFontMetrics().stringWidth(text) / 2, p.getY() - zOffset);
    }
}
