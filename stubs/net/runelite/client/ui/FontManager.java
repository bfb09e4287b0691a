// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.client.ui;

import java.awt.Font;

public class FontManager {
    /**
     * A plain 11-point SansSerif font here, whereas RuneLite loads its own RuneScape small font.
     */
    private static final Font SMALL = new Font(Font.SANS_SERIF, Font.PLAIN, 11);

    public static Font getRunescapeSmallFont() {
        return SMALL;
    }
}
