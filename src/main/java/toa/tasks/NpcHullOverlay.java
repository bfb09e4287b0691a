/*
 * Outlines each NPC supplied by the tracker with a thin blue convex-hull polygon on every frame.
 * render hands off to renderHulls, which reads the tracker's current collection and draws one
 * polygon per NPC whose hull is not null. It returns no fixed size because the overlay is placed
 * dynamically under widgets.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.Collection;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

public class NpcHullOverlay
extends BaseToaOverlay {
    private final NpcTracker npcSource;
    private final Client npcClient;

    /**
     * The client computes hulls on each call, so an NPC that cannot be projected yields null and
     * is skipped instead of drawn.
     */
    private void renderHulls(Graphics2D g) {
        Collection<NPC> npcs = this.npcSource.getNpcs();

        for (NPC npc : npcs) {
            Shape hull = npc.getConvexHull();
            if (NpcHullOverlay.isNull2(hull)) continue;
            OverlayUtil.renderPolygon(g, hull, Color.BLUE, new BasicStroke(1.0f));
        }
    }

    private static boolean isNull2(Object o) {
        return o == null;
    }

    /**
     * The configuration goes to the base overlay. HIGH priority, DYNAMIC position and the
     * UNDER_WIDGETS layer make the drawing follow the game scene beneath interface widgets.
     */
    @Inject
    protected NpcHullOverlay(TOAConfig config, Client client, NpcTracker npcTracker) {
        super(config);
        this.npcClient = client;
        this.npcSource = npcTracker;
        this.setPriority(OverlayPriority.HIGH);
        this.setPosition(OverlayPosition.DYNAMIC);
        this.setLayer(OverlayLayer.UNDER_WIDGETS);
    }

    @Override
    public Dimension render(Graphics2D graphics) {
        this.renderHulls(graphics);
        return null;
    }
}
