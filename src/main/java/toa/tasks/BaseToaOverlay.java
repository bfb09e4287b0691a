package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;

import net.runelite.api.Client;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.FontManager;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

/**
 * Shared drawing helpers for scene overlays: subclasses get an injected client, the config passed
 * to their constructor, and methods that project tiles to the canvas and then stroke, fill or
 * label them.
 */
public abstract class BaseToaOverlay extends Overlay {
	/**
	 * Field-injected, so it is only set after construction; the instance drawing helpers that use
	 * it cannot work from a constructor.
	 */
	@Inject
	protected Client client;

	protected final TOAConfig config;

	@Inject
	protected BaseToaOverlay(TOAConfig config) {
		this.config = config;
		// Dynamic position on the above-scene layer means render draws in canvas coordinates
		// directly over the 3D scene rather than inside a boxed panel.
		setPosition(OverlayPosition.DYNAMIC);
		setPriority(OverlayPriority.HIGH);
		setLayer(OverlayLayer.ABOVE_SCENE);
	}

	/**
	 * Draws a one-tile outline with a 1-pixel stroke (constants[0]) and a fill of alpha 50
	 * (constants[10]); a null location, or a tile the camera cannot project, draws nothing.
	 */
	protected void drawTile(Graphics2D graphics, Color color, LocalPoint loc) {
		if (isNull(loc)) {
			return;
		}

		Polygon poly = Perspective.getCanvasTilePoly(this.client, loc);

		if (isNull(poly)) {
			return;
		}

		this.drawPolygon(graphics, color, poly, constants[0], constants[10]);
	}

	protected void outlinePolygon(Graphics2D graphics, Color color, Polygon polygon) {
		this.outlinePolygon(graphics, color, polygon, constants[3]);
	}

	/**
	 * The colour and stroke stay set on graphics after the call, so later drawing inherits them.
	 */
	protected void outlinePolygon(Graphics2D graphics, Color color, Polygon polygon, int width) {
		if (isNotNull(polygon)) {
			graphics.setColor(color);
			graphics.setStroke(new BasicStroke(width));
			graphics.draw(polygon);
		}
	}

	/**
	 * The stroke uses the colour's own alpha, then the same RGB is refilled with fillOpacity in
	 * 0-255; because the fill comes last it covers the inner half of a wide stroke.
	 */
	protected void drawPolygon(Graphics2D graphics, Color color, Polygon polygon, int strokeWidth, int fillOpacity) {
		if (isNotNull(polygon)) {
			graphics.setColor(color);
			graphics.setStroke(new BasicStroke(strokeWidth));
			graphics.draw(polygon);
			graphics.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), fillOpacity));
			graphics.fill(polygon);
		}
	}

	/**
	 * Unlike drawPolygon, border and fill alpha both come from the arguments and the colour's own
	 * alpha is ignored. Tiles 32 or more tiles from the local player (constants[8]) are skipped
	 * before any projection work.
	 */
	protected void drawTileHighlight(Graphics2D graphics, WorldPoint worldPoint, Color color, int strokeWidth, int borderOpacity, int fillOpacity) {
		if (worldPoint.distanceTo(this.client.getLocalPlayer().getWorldLocation()) >= constants[8]) {
			return;
		}

		LocalPoint loc = LocalPoint.fromWorld(this.client, worldPoint);

		if (isNull(loc)) {
			return;
		}

		Polygon poly = Perspective.getCanvasTilePoly(this.client, loc);

		if (isNull(poly)) {
			return;
		}

		graphics.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), borderOpacity));
		graphics.setStroke(new BasicStroke(strokeWidth));
		graphics.draw(poly);
		graphics.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), fillOpacity));
		graphics.fill(poly);
	}

	/**
	 * Builds a four-corner canvas polygon over a tileSize-by-tileSize square, in local units of
	 * 128 per tile plus inset, lifted onto the terrain; returns null when the point lies outside
	 * the 104-tile scene or any corner fails to project.
	 */
	public static Polygon getTilePolygon(Client client, LocalPoint localPoint, int tileSize, int inset, boolean aligned) {
		int plane = client.getPlane(), x1, y1, x2, y2;

		// aligned true yields 1, which is nonzero, so it selects the centred branch. Example:
		// tileSize 1, inset 0 gives corners 64 units either side of the point, one tile wide.
		if (isNonZero(aligned ? constants[0] : constants[1])) {
			// area centred on the point
			x1 = localPoint.getX() - tileSize * (constants[2] + inset) / constants[3];
			y1 = localPoint.getY() - tileSize * (constants[2] + inset) / constants[3];
			x2 = localPoint.getX() + tileSize * (constants[2] + inset) / constants[3];
			y2 = localPoint.getY() + tileSize * (constants[2] + inset) / constants[3];
		} else {
			// area starting at the corner of the point's tile
			x1 = localPoint.getX() - (constants[2] + inset) / constants[3];
			y1 = localPoint.getY() - (constants[2] + inset) / constants[3];
			x2 = localPoint.getX() - (constants[2] + inset) / constants[3] + tileSize * (constants[2] + inset);
			y2 = localPoint.getY() - (constants[2] + inset) / constants[3] + tileSize * (constants[2] + inset);
		}

		byte[][][] tileSettings = client.getTileSettings();

		int sceneX = localPoint.getSceneX();
		int sceneY = localPoint.getSceneY();

		if (!isNonNegative(sceneX) || !isNonNegative(sceneY) || !isLessThan(sceneX, constants[4]) || isGreaterOrEqual(sceneY, constants[4])) {
			return null;
		}

		// bridge tiles take their heights from the plane above
		int tilePlane = plane;
		// A tile on planes 0-2 whose settings on plane 1 have bit 2 set takes its heights from the
		// plane above.
		if (isLessThan(plane, constants[5]) && isEqual(tileSettings[constants[0]][sceneX][sceneY] & constants[3], constants[3])) {
			tilePlane = plane + constants[0];
		}

		int neHeight = getInterpolatedHeight(client, x1, y1, tilePlane);
		int nwHeight = getInterpolatedHeight(client, x2, y1, tilePlane);
		int seHeight = getInterpolatedHeight(client, x2, y2, tilePlane);
		int swHeight = getInterpolatedHeight(client, x1, y2, tilePlane);

		// Each corner gets its own height, so the outline follows sloped ground instead of a flat
		// plane.
		Point ne = Perspective.localToCanvas(client, x1, y1, neHeight);
		Point nw = Perspective.localToCanvas(client, x2, y1, nwHeight);
		Point se = Perspective.localToCanvas(client, x2, y2, seHeight);
		Point sw = Perspective.localToCanvas(client, x1, y2, swHeight);

		if (!isNotNull(ne) || !isNotNull(nw) || !isNotNull(se) || isNull(sw)) {
			return null;
		}

		Polygon poly = new Polygon();
		poly.addPoint(ne.getX(), ne.getY());
		poly.addPoint(nw.getX(), nw.getY());
		poly.addPoint(se.getX(), se.getY());
		poly.addPoint(sw.getX(), sw.getY());

		return poly;
	}

	/**
	 * Bilinear terrain height at a local coordinate: x >> 7 gives the tile index and x & 127 the
	 * offset within it; outside the 104-tile scene it returns 0. Example: offset 64 between corner
	 * heights 0 and 100 gives (64*100 + 64*0) >> 7 = 50.
	 */
	private static int getInterpolatedHeight(Client client, int x, int y, int plane) {
		int localX = x >> constants[6];
		int localY = y >> constants[6];
		if (!isNonNegative(localX) || !isNonNegative(localY) || !isLessThan(localX, constants[4]) || !isLessThan(localY, constants[4])) {
			return constants[1];
		} else {
			int[][][] tileHeights = client.getTileHeights();

			int x1 = x & constants[7];
			int y1 = y & constants[7];
			// Heights along the lower edge (tile row y) and the upper edge (row y+1) are blended
			// by the x offset first, then those two results are blended by the y offset.
			int lowerHeight = x1 * tileHeights[plane][localX + constants[0]][localY] + (constants[2] - x1) * tileHeights[plane][localX][localY] >> constants[6];
			int upperHeight = tileHeights[plane][localX][localY + constants[0]] * (constants[2] - x1) + x1 * tileHeights[plane][localX + constants[0]][localY + constants[0]] >> constants[6];
			return (constants[2] - y1) * lowerHeight + y1 * upperHeight >> constants[6];
		}
	}

	/**
	 * Same polygon with an inset of 0.
	 */
	public static Polygon getTilePolygon(Client client, LocalPoint localPoint, int tileSize, boolean aligned) {
		return getTilePolygon(client, localPoint, tileSize, constants[1], aligned);
	}

	/**
	 * Same polygon, always centred on the point.
	 */
	public static Polygon getTilePolygon(Client client, LocalPoint localPoint, int tileSize, int inset) {
		return getTilePolygon(client, localPoint, tileSize, inset, constants[0] != 0);
	}

	/**
	 * Draws a black copy one pixel down and right first so the coloured text on top stays readable
	 * over any background; a null point draws nothing. The font is the small game font's family at
	 * plain style, size 12.
	 */
	public void drawShadowedText(Graphics2D graphics, String text, Color color, Point canvasPoint) {
		if (isNotNull(canvasPoint)) {
			Font font = FontManager.getRunescapeSmallFont();
			graphics.setFont(new Font(font.getFamily(), constants[1], constants[9]));
			Point textPoint = new Point(canvasPoint.getX(), canvasPoint.getY());
			OverlayUtil.renderTextLocation(graphics, new Point(canvasPoint.getX() + constants[0], canvasPoint.getY() + constants[0]), text, Color.BLACK);
			OverlayUtil.renderTextLocation(graphics, textPoint, text, color);
		}
	}

	private static boolean isEqual(int expected, int given) {
		return expected == given;
	}

	private static boolean isLessThan(int expected, int given) {
		return expected < given;
	}

	private static boolean isNonNegative(int expected) {
		return expected >= constants[1];
	}

	private static boolean isNonZero(int expected) {
		return expected != constants[1];
	}

	private static boolean isGreaterOrEqual(int expected, int given) {
		return expected >= given;
	}

	private static boolean isNull(Object object) {
		return object == null;
	}

	private static boolean isNotNull(Object object) {
		return object != null;
	}

	/**
	 * Indexed values used across the class: 1, 0, the 128-unit tile size, 2, the 104-tile scene
	 * width, plane limit 3, shift 7, mask 127, the 32-tile draw range, font size 12 and fill alpha
	 * 50.
	 */
	private static final int[] constants = {1, 0, 128, 2, 104, 3, 7, 127, 32, 12, 50};
}
