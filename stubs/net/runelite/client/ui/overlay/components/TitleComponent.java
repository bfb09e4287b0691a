// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.client.ui.overlay.components;

import java.awt.Color;

public class TitleComponent {
    private final String text;
    private final Color color;

    private TitleComponent(String text, Color color) {
        this.text = text;
        this.color = color;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getText() {
        return text;
    }

    public Color getColor() {
        return color;
    }

    public static class Builder {
        private String text;
        /**
         * Color stays null when unset here; RuneLite's builder defaults it to white.
         */
        private Color color;

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder color(Color color) {
            this.color = color;
            return this;
        }

        public TitleComponent build() {
            return new TitleComponent(text, color);
        }
    }
}
