/*
 * Marks tiles on the game scene from RegionState data: the current position in green, the
 * destination in blue, and two NPC collections in red, each with a white text label over its tile.
 * render runs once per frame and reads RegionState fresh each time, so it shows only whatever
 * state was last set outside this class. Labels are built once in a static initializer, where the
 * index table must exist before the label array is sized and filled. Tile drawing goes through the
 * inherited drawTile.
 */
package toa.tasks;

import com.google.inject.Singleton;

import gg.normetro.autotoa.TOAConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

@Singleton
public class ToaNpcOverlay extends BaseToaOverlay {

	/**
	 * Kept alongside the inherited client and config; gameClient comes from constructor injection,
	 * so it is usable at once, unlike the field-injected base client.
	 */
	private final Client gameClient;
	private final OverlayDataSource dataSource;
	private final TOAConfig toaConfig;

	@Inject
	protected ToaNpcOverlay(Client client, OverlayDataSource dataSource, TOAConfig config) {
		super(config);
		this.gameClient = client;
		this.dataSource = dataSource;
		this.toaConfig = config;

		// Repeats the settings the base constructor already applied.
		setPriority(OverlayPriority.HIGH);
		setPosition(OverlayPosition.DYNAMIC);
		setLayer(OverlayLayer.ABOVE_SCENE);
	}

	/**
	 * Skips points outside the loaded scene (null local point) or off the canvas; the label sits
	 * at the tile centre at ground height on the current plane.
	 */
	private void drawNpcLabel(Graphics2D graphics, WorldPoint worldPoint, Color color, String label) {
		LocalPoint localPoint = LocalPoint.fromWorld(gameClient, worldPoint);
		if (isNull(localPoint)) return;

		Point textPoint = Perspective.localToCanvas(gameClient, localPoint, gameClient.getPlane());
		if (isNull(textPoint)) return;

		drawTile(graphics, color, localPoint);
		OverlayUtil.renderTextLocation(graphics, textPoint, label, Color.WHITE);
	}

	private static boolean isNull(Object object) {
		return object == null;
	}

	/**
	 * Each null-checked source is skipped on its own; returning null reports no fixed size, which
	 * a dynamic overlay drawn in scene space does not need.
	 */
	public Dimension render(Graphics2D graphics) {
		if (isNotNull(RegionState.getPosition())) {
			drawNpcLabel(graphics, RegionState.getPosition(), Color.GREEN, ToaNpcOverlay.labels[ToaNpcOverlay.indices[0]]);
		}
		if (isNotNull(RegionState.getDestination())) {
			drawNpcLabel(graphics, RegionState.getDestination(), Color.BLUE, ToaNpcOverlay.labels[ToaNpcOverlay.indices[1]]);
		}
		if (isNotNull(RegionState.getNearbyNpcs())) for (NPC npc : RegionState.getNearbyNpcs()) {
			drawNpcLabel(graphics, npc.getWorldLocation(), Color.RED, ToaNpcOverlay.labels[ToaNpcOverlay.indices[2]]);
		}
		if (isNotNull(RegionState.getNpcs())) for (NPC npc : RegionState.getNpcs()) {
			drawNpcLabel(graphics, npc.getWorldLocation(), Color.RED, ToaNpcOverlay.labels[ToaNpcOverlay.indices[3]]);
		}
		return null;
	}

	private static boolean isNotNull(Object object) {
		return object != null;
	}

	static {
		// initLabels reads indices for both the array size and the slots, so this order is
		// required.
		initIndices();
		initLabels();
	}

	private static void initIndices() {
		indices = new int[5];
		indices[0] = (32 + 183 - 101 + 83 ^ 115 + 10 - 20 + 29) &
			(0x2B ^ 0x19 ^ (0xDF ^ 0xAE) ^ -1)
		;
		indices[1] = 1;
		indices[2] = 2;
		indices[3] = 3;
		indices[4] = 0x41 ^ 0x45;
		// 0-3 select the labels, 4 is the number of labels
	}

	private static void initLabels() {
		labels = new String[indices[4]];
		labels[indices[0]] = aesDecrypt("", "");
		labels[indices[1]] = aesDecrypt("", "");
		labels[indices[2]] = xorDecode("", "");
		labels[indices[3]] = aesDecrypt("", "");
	}

	/**
	 * Hashes the key and uses the digest bytes as the secret key, then Base64-decodes the text and
	 * decrypts it to UTF-8. Any failure is printed and yields null, so a label slot can hold null.
	 */
	private static String aesDecrypt(String text, String key) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

			return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return null;
	}

	/**
	 * Base64-decodes the text, then XORs each character with the key characters in turn, wrapping
	 * the key index modulo the key length so a short key repeats over a longer text.
	 */
	private static String xorDecode(String text, String key) {
		text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

		StringBuilder output = new StringBuilder();
		char[] keys = key.toCharArray();

		int keyIndex = ToaNpcOverlay.indices[0];
		char[] charArray = text.toCharArray();
		int length = charArray.length;

		int index = ToaNpcOverlay.indices[0];
		while (isLessThan(index, length)) {
			char character = charArray[index];
			output.append((char) (character ^ keys[keyIndex++ % keys.length]));
			index++;
		}

		return String.valueOf(output);
	}

	private static boolean isLessThan(int expected, int given) {
		return expected < given;
	}

	/**
	 * Filled once by the static initializer and only read afterwards.
	 */
	private static int[] indices;
	private static String[] labels;
}
