/*
 * Each frame, paints four layers from the shared OverlayDataSource. The first is numbered outlines
 * on the plates the player stood on, then green outlines on every ground object. After that come
 * faint fills numbered by queue order on the lit plates, and faint fills labelled with each ground
 * object's tick count. Every layer converts tiles to local and canvas points and skips any tile
 * that is outside the loaded scene or off screen. The overlay only reads the source's lists and
 * maps and never changes them.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.GroundObject;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

public class GroundObjectOverlay extends BaseToaOverlay {

	private final Client client;
	private final OverlayDataSource data;
	private final TOAConfig config;

	@Inject
	protected GroundObjectOverlay(final Client client, OverlayDataSource data, TOAConfig config) {
		super(config);

		this.client = client;
		this.data = data;
		this.config = config;

		// The dynamic position is drawn under widgets, so tiles appear in the scene and interface
		// panels cover them.
		setPriority(OverlayPriority.HIGH);
		setPosition(OverlayPosition.DYNAMIC);
		setLayer(OverlayLayer.UNDER_WIDGETS);
	}

	/**
	 * Call order sets paint order. Later layers (world points, then ground-object counts) cover
	 * the numbered tiles drawn first.
	 */
	@Override
	public Dimension render(Graphics2D graphics) {
		renderTileLabels(graphics);
		renderGreenTiles(graphics);
		renderWorldPoints(graphics);
		renderGroundObjectCounts(graphics);

		// Returns null because this overlay draws in scene coordinates and has no fixed box to
		// report.
		return null;
	}

	private void renderWorldPoints(final Graphics2D graphics) {
		List<WorldPoint> points = data.getWorldPoints();
		if (points.isEmpty()) return;

		// The label is the 1-based list position. For example, the third point is labelled "3".
		for (int i = 0; i < points.size(); i++) {
			WorldPoint point = points.get(i);
			// LocalPoint.fromWorld returns null for a point outside the loaded scene.
			LocalPoint local = LocalPoint.fromWorld(client, point);
			if (local == null) continue;

			// If the tile cannot be projected to the canvas, both its fill and its label are
			// skipped.
			Point canvasPoint = Perspective.localToCanvas(client, local, client.getPlane());
			if (canvasPoint == null) continue;

			// An alpha of 25 out of 255 keeps the fill faint so the tile beneath stays visible.
			drawTile(graphics, new Color(0, 255, 0, 25), local);

			OverlayUtil.renderTextLocation(graphics, canvasPoint, String.valueOf(i+1), Color.WHITE);
		}
	}

	private void renderGroundObjectCounts(Graphics2D graphics) {
		// Interactable counts are drawn first, then the others. The two maps never share a key,
		// because onGameTick puts each object into only one of them.
		renderGroundObjects(graphics, data.getGroundObjectCounts());
		renderGroundObjects(graphics, data.getOtherGroundObjectCounts());
	}

	/**
	 * Each ground object's tile is labelled with the count mapped to it. Both maps use the same
	 * fill, so their tiles look alike.
	 */
	private void renderGroundObjects(final Graphics2D graphics, final Map<GroundObject, Integer> counts) {

		for (GroundObject object : counts.keySet()) {

			// The tile is taken from the world location and converted to local, the same way as
			// renderWorldPoints.
			WorldPoint waypoint = object.getWorldLocation();

			LocalPoint groundObjectLocation = LocalPoint.fromWorld(client, waypoint);
			if (groundObjectLocation == null) continue;

			Point canvasPoint = Perspective.localToCanvas(client, groundObjectLocation, client.getPlane());
			if (canvasPoint == null) continue;

			drawTile(graphics, new Color(0, 255, 0, 25), groundObjectLocation);

			OverlayUtil.renderTextLocation(graphics, canvasPoint, String.valueOf(counts.get(object)), Color.WHITE);
		}
	}

	private void renderGreenTiles(final Graphics2D graphics) {
		for (GroundObject object : data.getGroundObjects()) {
			// Uses the object's own local location directly, without converting its world tile.
			LocalPoint location = object.getLocalLocation();

			drawTile(graphics, Color.GREEN, location);
		}
	}

	private void renderTileLabels(final Graphics2D graphics) {
		int i = 1;

		for (final WorldPoint point : data.getTiles()) {
			// The index is taken before the skip checks, so labels keep list positions. For
			// example, if the first tile is outside the scene, the second is still labelled "2".
			int index = i++;
			LocalPoint local = LocalPoint.fromWorld(client, point);
			if (local == null) continue;

			// The text position comes from the world point, the polygon from the local point.
			// Either being null skips the tile.
			Point textPoint = Perspective.tileCenter(client, point);
			Polygon tilePoly = Perspective.getCanvasTilePoly(client, local);
			if (tilePoly == null) continue;
			if (textPoint == null) continue;

			// Outline only, so the faint fills drawn later sit over it.
			OverlayUtil.renderPolygon(graphics, tilePoly, Color.GREEN);
			OverlayUtil.renderTextLocation(graphics, textPoint, String.valueOf(index), Color.GREEN);
		}
	}
}
