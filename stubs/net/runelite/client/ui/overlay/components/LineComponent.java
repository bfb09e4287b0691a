// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.client.ui.overlay.components;

/**
 * Holds only the two strings; RuneLite's also takes colors and fonts and renders.
 */
public class LineComponent {
    private final String left;
    private final String right;

    private LineComponent(String left, String right) {
        this.left = left;
        this.right = right;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    public static class Builder {
        private String left;
        private String right;

        public Builder left(String left) {
            this.left = left;
            return this;
        }

        public Builder right(String right) {
            this.right = right;
            return this;
        }

        public LineComponent build() {
            return new LineComponent(left, right);
        }
    }
}
