/*
 * Renders a top-left status panel for the running plugin: a title, the time elapsed since the
 * plugin started, a fixed label and value pair, the current task name, three plugin counters, and
 * one row per tracked potion type with its count. Every row label comes from the static labels
 * array, which is filled once at class load by three string decoders. All three decoders read the
 * intConstants table, so initIntConstants must run before initLabels. Nothing is drawn while the
 * plugin reports painting as disabled.
 */
package gg.normetro.autotoa.overlay.debug;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskManager;

import toa.tasks.ItemTracker;
import toa.tasks.PotionType;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Singleton;

import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;
import net.unethicalite.api.commons.Time;

@Singleton
public class DebugOverlay extends OverlayPanel {
    private final SquireAutoTOA plugin;
    private final ItemTracker stats;
    private final TaskManager taskManager;

    @Inject
    protected DebugOverlay(SquireAutoTOA plugin, ItemTracker stats) {
        this.plugin = plugin;
        // The manager reference is cached here once, and render reads this field rather than
        // asking the plugin again.
        this.taskManager = plugin.getManager();
        this.stats = stats;
        setPosition(OverlayPosition.TOP_LEFT);
        setPriority(OverlayPriority.LOW);
    }

    @Override
    public Dimension render(Graphics2D g) {
        // Returning null before any rows are added means this frame draws nothing and leaves the
        // panel untouched.
        if (plugin.isPaintDisabled()) {
            return null;
        }

        Duration duration = Duration.between(plugin.getStarted(), Instant.now());

        // Rows are added again on every frame. OverlayPanel's render empties the child list after
        // drawing, which is why super.render is called last.
        panelComponent.getChildren().add(TitleComponent.builder()
                .color(ColorScheme.BRAND_ORANGE)
                .text(labels[0])
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(labels[1])
                .right(Time.format(duration))
                .build());

        // Both sides of this row come from the labels array, so it shows the same text on every
        // frame.
        panelComponent.getChildren().add(LineComponent.builder()
                .left(labels[2])
                .right(labels[3])
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(labels[4])
                .right(taskManager.getCurrentTask())
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(labels[5])
                .right(String.valueOf(plugin.getStartCount()))
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(labels[6])
                .right(String.valueOf(plugin.getChatStreak()))
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(labels[7])
                .right(String.valueOf(plugin.getMessageCount()))
                .build());

        // Adds one row per key of the item-count map, in that map's iteration order. The value is
        // looked up again for each key and shown through its toString.
        for (PotionType type : stats.getItemCounts().keySet()) {
            panelComponent.getChildren().add(LineComponent.builder()
                    .left(type.toString())
                    .right(stats.getItemCounts().get(type).toString())
                    .build());
        }

        return super.render(g);
    }

    /**
     * Both arrays are filled once by the static initializer. The labels array is sized by
     * intConstants[8] to hold the indices 0 through 7 that render reads.
     */
    private static int[] intConstants;
    private static String[] labels;

    static {
        // The order matters because initLabels and every decoder index into intConstants; calling
        // them before it is set would throw NullPointerException.
        initIntConstants();
        initLabels();
    }

    // Base64-decodes the input, then XORs it with the repeating key.
    private static String decodeXor(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // The key position starts at intConstants[0] and advances by one for each input char,
        // wrapping modulo the key length. With a 3-char key, successive chars use positions k, k+1
        // and k+2, each taken modulo 3.
        int keyIndex = intConstants[0];
        for (char inputChar : input.toCharArray()) {
            // Because XOR is its own inverse, applying the same key from the same start position
            // again restores the input.
            result.append((char) (inputChar ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    private static void initLabels() {
        // Each of the eight slots gets the result of one decoder call. A decoder that fails leaves
        // null in its slot, and render then passes that null to the line builders.
        labels = new String[intConstants[8]];
        labels[intConstants[0]] = decryptDes("", "");
        labels[intConstants[1]] = decryptBlob("", "");
        labels[intConstants[2]] = decryptDes("", "");
        labels[intConstants[3]] = decodeXor("", "");
        labels[intConstants[4]] = decryptDes("", "");
        labels[intConstants[5]] = decodeXor("", "");
        labels[intConstants[6]] = decryptDes("", "");
        labels[intConstants[7]] = decryptDes("", "");
    }

    // Decrypts Base64 input with a DES key taken from the first 8 bytes of the key string's digest.
    private static String decryptDes(String input, String keyStr) {
        try {
            // Arrays.copyOf truncates or zero-pads the digest to intConstants[8] bytes before it
            // is used as the DES key material.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(keyStr.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // intConstants[2] holds 2, which is the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initIntConstants() {
        intConstants = new int[9];
        intConstants[0] = (0xED ^ 0xAA ^ (0x3D ^ 0x29)) & (214 + 142 - 238 + 117 ^ 25 + 54 - 57 + 162 ^ -" ".length());
        // Entries 1 to 3 are simply the lengths of strings of one, two and three spaces.
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x26 ^ 0x22;
        intConstants[5] = 133 + 103 - 140 + 91 ^ 150 + 115 - 219 + 144;
        intConstants[6] = 0x57 ^ 0x51;
        intConstants[7] = 0x48 ^ 0x4F;
        intConstants[8] = 0x79 ^ 0x71;
    }

    // Decrypts Base64 input with a key made from the full digest of the passphrase.
    private static String decryptBlob(String data, String passphrase) {
        try {
            // Unlike decryptDes, this uses the whole digest as the key, so the key length equals
            // the digest length.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(passphrase.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(
                    data.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // As in decryptDes, errors are printed and the caller receives null instead of an
            // exception.
            ex.printStackTrace();
        }
        return null;
    }
}
