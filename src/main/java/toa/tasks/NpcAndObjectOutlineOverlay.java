/*
 * Outlines every tile object and NPC that the spawn tracker currently lists. Object tiles are
 * drawn in yellow and NPC convex hulls in orange, each with a one-pixel stroke.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

public class NpcAndObjectOutlineOverlay extends Overlay {

	private final Client client;
	private final SpawnTracker entities;
	private final TOAConfig config;

	@Inject
	protected NpcAndObjectOutlineOverlay(final Client client, SpawnTracker entities, TOAConfig config) {
		this.client = client;
		this.entities = entities;
		this.config = config;

		// A dynamic position on the under-widgets layer draws in scene space below interface
		// panels.
		setPriority(OverlayPriority.HIGH);
		setPosition(OverlayPosition.DYNAMIC);
		setLayer(OverlayLayer.UNDER_WIDGETS);
	}

	@Override
	public Dimension render(Graphics2D graphics) {
		// Object tiles are drawn first, so where they overlap, the NPC hulls painted afterwards
		// sit on top.
		renderObjectTiles(graphics);
		renderNpcHulls(graphics);
		return null;
	}

	private void renderObjectTiles(final Graphics2D graphics) {
		for (TileObject object : entities.getTileObjects()) {
			Polygon polygon = object.getCanvasTilePoly();
			// The tile polygon is null when the object cannot be projected onto the canvas, so
			// that object is skipped for this frame.
			if (polygon == null) {
				continue;
			}

			OverlayUtil.renderPolygon(graphics, polygon, ColorScheme.BRAND_YELLOW, new BasicStroke(1f));
		}
	}

	private void renderNpcHulls(final Graphics2D graphics) {
		for (NPC npc : entities.getNpcs()) {
			Shape outline = npc.getConvexHull();
			// A null hull leaves nothing to outline for that NPC this frame.
			if (outline == null) {
				continue;
			}

			OverlayUtil.renderPolygon(graphics, outline, ColorScheme.BRAND_ORANGE, new BasicStroke(1f));
		}
	}
}
