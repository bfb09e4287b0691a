// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.client.ui.overlay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public class OverlayManager {
    private final List<Overlay> overlays = new ArrayList<>();

    public boolean add(Overlay overlay) {
        if (overlay == null || overlays.contains(overlay)) {
            return false;
        }
        return overlays.add(overlay);
    }

    public boolean remove(Overlay overlay) {
        return overlays.remove(overlay);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    // Renders each overlay once, in the order added, on a blank dark image and writes it as a PNG.
    public void renderTo(File png, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(30, 30, 30));
        graphics.fillRect(0, 0, width, height);
        for (Overlay overlay : new ArrayList<>(overlays)) {
            Graphics2D g = (Graphics2D) graphics.create();
            try {
                overlay.render(g);
            } catch (RuntimeException e) {
                System.out.println("overlay " + overlay.getClass().getSimpleName() + " failed: " + e);
            } finally {
                g.dispose();
            }
        }
        graphics.dispose();
        ImageIO.write(image, "png", png);
    }
}
