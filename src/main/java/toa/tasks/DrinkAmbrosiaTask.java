package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
		name = "Drinking Ambrosia",
		priority = 105
)
public class DrinkAmbrosiaTask extends ToaTask {
	private final ItemTracker itemTracker;
	private final SquireAutoTOA plugin;

	@Inject
	protected DrinkAmbrosiaTask(Client client, ItemTracker itemTracker, SquireAutoTOA plugin) {
		super(client);
		this.itemTracker = itemTracker;
		this.plugin = plugin;
	}

	@Override
	public boolean run() {
		int baseThreshold;
		if (isNonZero(this.plugin.isOverlayVisible() ? 1 : 0))
			return ints[0] != 0;
		if (isZero(isUnderCap() ? 1 : 0))
			return ints[0] != 0;
		if (isZero(this.itemTracker.canEatAndDrink() ? 1 : 0))
			return ints[0] != 0;
		if (isNonZero(Inventory.contains(item -> PotionType.NECTAR.matches(item.getId())) ? 1 : 0)) {
			baseThreshold = ints[1];
			if (" ".length() < ((0x59 ^ 0x67 ^ (0x7d ^ 0x22)) & (0x46 ^ 2 ^ (7 ^ 0x22) ^ -" ".length())))
				return ((81 + 136 - 181 + 107 ^ 43 + 65 - -33 + 10) & (0x24 ^ 0x78 ^ (0x7d ^ 0x39) ^ -" ".length()) & 1) != 0;
		} else
			baseThreshold = ints[2];
		int hpThreshold = baseThreshold;
		if (isNonZero(hasNearbyNpc() ? 1 : 0))
			hpThreshold = ints[3];
		if (isGreater(Combat.getCurrentHealth(), hpThreshold))
			return ints[0] != 0;
		Item ambrosia = Inventory.getFirst(item -> PotionType.AMBROSIA.matches(item.getId()));
		if (isNull(ambrosia))
			return ints[0] != 0;
		ambrosia.interact(strings[ints[0]]);
		this.itemTracker.markDrunk();
		return ints[4] != 0;
	}

	private static boolean isGreater(int first, int second) {
		return first > second;
	}

	private static boolean isZero(int value) {
		return value == 0;
	}

	private static boolean isNonZero(int value) {
		return value != 0;
	}

	private static boolean isNull(Object value) {
		return value == null;
	}

	// START: Obfuscated code
	private static String[] strings;

	private static String decodeString(String base64Key, String encryptedKey) {
		base64Key = new String(
				Base64.getDecoder().decode(base64Key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder decodedKey = new StringBuilder();
		char[] keyChars = encryptedKey.toCharArray();
		int keyIndex = ints[0];
		char[] encryptedKeyChars = base64Key.toCharArray();
		int charCount = encryptedKeyChars.length;
		int charIndex = ints[0];
		while (isLess(charIndex, charCount)) {
			char encryptedChar = encryptedKeyChars[charIndex];
			char decryptedChar = keyChars[keyIndex % keyChars.length];
			decodedKey.append((char) (encryptedChar ^ decryptedChar));
			keyIndex++;
			charIndex++;
			if (-" ".length() >= 0)
				return null;
		}
		return String.valueOf(decodedKey);
	}

	private static boolean isLess(int first, int second) {
		return first < second;
	}

	private static int[] ints;

	private static void initInts() {
		ints = new int[5];
		ints[0] =
				(0x3b ^ 0x63 ^ (0x5b ^ 0x12)) & (0x66 ^ 0x3c ^ (0x6b ^ 0x20) ^ -" ".length());
		ints[1] =
				0x29 ^ 0x3d;
		ints[2] =
				56 + 28 - 56 + 110 ^ 124 + 117 - 130 + 56;
		ints[3] =
				0xf0 ^ 0xc2;
		ints[4] =
				" ".length();
	}

	private static void initStrings() {
		strings = new String[ints[4]];
		strings[ints[0]] =
				decodeString("",
						"");
	}

	static {
		initInts();
		initStrings();
	}
	// END: Obfuscated code
}
