package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
		name = "Drinking potion",
		priority = 200
)
public class DrinkPotionTask extends ToaTask {
	private final ItemTracker itemTracker;
	private final SquireAutoTOA plugin;

	@Inject
	protected DrinkPotionTask(Client client, ItemTracker itemTracker, SquireAutoTOA plugin) {
		super(client);
		this.itemTracker = itemTracker;
		this.plugin = plugin;
	}

	@Override
	public boolean run() {
		if (isNonZero(this.plugin.isOverlayVisible() ? 1 : 0))
			return ints[0] != 0;
		if (isZero(isUnderCap() ? 1 : 0))
			return ints[0] != 0;
		if (isPositive(Vars.getBit(ints[1])))
			return ints[0] != 0;
		if (isZero(this.itemTracker.canEatAndDrink() ? 1 : 0))
			return ints[0] != 0;
		SupplyItem[] supplies = SupplyItem.forItem(Equipment.fromSlot(EquipmentInventorySlot.WEAPON));
		int supplyCount = supplies.length;
		int supplyIndex = ints[0];
		while (isLess(supplyIndex, supplyCount)) {
			SupplyItem item = supplies[supplyIndex];
			Skill[] skills = item.getSkills();
			int skillCount = skills.length;
			int skillIndex = ints[0];
			while (isLess(skillIndex, skillCount)) {
				Skill skill = skills[skillIndex];
				int halfBoost = (int) (item.getBoost(skill) * 0.5D);
				if (isAtLeast(Skills.getLevel(skill) + halfBoost, Skills.getBoostedLevel(skill))) {
					Item nextItem = Inventory.getFirst(candidate -> {
						return candidate.getName().startsWith(item.getNamePrefix());
					});
					if (isNotNull(nextItem)) {
						nextItem.interact(strings[ints[0]]);
						this.itemTracker.markDrunk();
						return ints[2] != 0;
					}
				}
				skillIndex++;
				if ((0x67 ^ 0x63) == " ".length())
					return ((0x56 ^ 0x18) & ~(0xe9 ^ 0xa7) & 1) != 0;
			}
			supplyIndex++;
		}
		return ints[0] != 0;
	}

	private static boolean isLess(int first, int second) {
		return first < second;
	}

	private static boolean isAtLeast(int first, int second) {
		return first >= second;
	}

	private static boolean isNotNull(Object value) {
		return value != null;
	}

	private static boolean isPositive(int value) {
		return value > 0;
	}

	private static boolean isNonZero(int value) {
		return value != 0;
	}

	private static boolean isZero(int value) {
		return value == 0;
	}

	
	// START: Obfuscated code
	private static String[] strings;

	private static String decrypt(String base64Key, String decryptionKey) {
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] hashedKey = digest.digest(decryptionKey.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec desKeySpec = new SecretKeySpec(Arrays.copyOf(hashedKey, ints[3]), "DES");
			Cipher desCipher = Cipher.getInstance("DES");
			desCipher.init(ints[4], desKeySpec);
			byte[] decryptedBytes = desCipher.doFinal(
					Base64.getDecoder().decode(base64Key.getBytes(StandardCharsets.UTF_8)));
			return new String(decryptedBytes, StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static int[] ints;

	private static void initInts() {
		ints = new int[5];
		ints[0] = (0xe6 ^ 0xc0 ^ (0x75 ^ 0x46)) & (0xc8 ^ 0xc0 ^ (0x22 ^ 0x3f) ^ -" ".length());
		ints[1] = -(~0x5104 & 0x5775) & (~0x4181 & 0x7ff9);
		ints[2] = " ".length();
		ints[3] = 0xb3 ^ 0xbb;
		ints[4] = "  ".length();
	}

	private static void initStrings() {
		strings = new String[ints[2]];
		strings[ints[0]] =
				decrypt("",
						"");
	}

	static {
		initInts();
		initStrings();
	}
	// END: Obfuscated code
}
