/*
 * Marks the target tile of each tracked projectile that is still in flight. On every render it
 * first prunes expired projectiles from the shared data source.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Projectile;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;

public class ProjectileOverlay extends BaseToaOverlay {

	private final Client client;
	private final TOAConfig config;
	private final OverlayDataSource data;

	@Inject
	protected ProjectileOverlay(final Client client, final TOAConfig config, OverlayDataSource data) {
		super(config);

		this.client = client;
		this.config = config;
		this.data = data;

		setPriority(OverlayPriority.HIGH);
		setPosition(OverlayPosition.DYNAMIC);
		setLayer(OverlayLayer.UNDER_WIDGETS);
	}

	@Override
	public Dimension render(Graphics2D graphics) {
		renderProjectiles(graphics);

		return null;
	}

	private void renderProjectiles(final Graphics2D graphics) {
		// The pruning changes the data source's own lists, so this render pass is what clears
		// finished projectiles. One with end cycle 100 stays while the game cycle is 100 and is
		// removed at 101.
		data.getProjectiles()
				.removeIf(projectile -> projectile.getEndCycle() < client.getGameCycle());

		data.getOtherProjectiles()
				.removeIf(projectile -> projectile.getEndCycle() < client.getGameCycle());

		for (Projectile projectile : data.getProjectiles()) {
			drawTile(graphics, new Color(255, 60, 60, 181), projectile.getTarget());
		}
		// The second list is drawn after the first in a deeper red, so on a shared target tile it
		// paints over the first.
		for (Projectile projectile : data.getOtherProjectiles()) {
			drawTile(graphics, new Color(255, 0, 0, 181), projectile.getTarget());
		}
	}

}
