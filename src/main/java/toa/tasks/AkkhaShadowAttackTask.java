package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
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
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Attacking Akkha Shadow", priority = 25, blocking = true)
public class AkkhaShadowAttackTask extends CombatTask {
	private static int[] intConstants;
	private static String[] stringConstants;

	static {
		initConstants();
		initStringConstants();
	}

	// Decodes Base64 text and XORs it with the repeated key.
	private static String decodeXor(String str, String key) {
		str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int i = intConstants[0];
		for (char c : str.toCharArray()) {
			sb.append((char) (c ^ keyChars[i++ % keyChars.length]));
		}
		return String.valueOf(sb);
	}

	private static boolean isNotNull(Object a) {
		return a != null;
	}

	private static boolean isAtMost(int a, int b) {
		return a <= b;
	}

	private static void initConstants() {
		intConstants = new int[8];
		intConstants[0] = (0x10 ^ 0x28 ^ (0x4F ^ 0x37))
				& (156 + 23 - -15 + 8 ^ 40 + 20 - -56 + 22 ^ -" ".length());
		intConstants[1] = " ".length();
		intConstants[2] = "   ".length();
		intConstants[3] = -(~0x6AD2 & 0x7BF7) & (~0x40 & 0x7BFF);
		intConstants[4] = "  ".length();
		intConstants[5] = 0xB4 ^ 0xBB ^ (0x71 ^ 0x6A);
		intConstants[6] = 67 + 169 - 41 + 11
				^ 94 + 11 - 100 + 153;
		intConstants[7] = 0xC2 ^ 0xBA ^ (0xC6 ^ 0xB6);
	}

	private static void initStringConstants() {
		stringConstants = new String[intConstants[2]];
		stringConstants[intConstants[0]] = decryptDes(
				"",
				"");
		stringConstants[intConstants[1]] = decryptDes("",
				"");
		stringConstants[intConstants[4]] = decodeXor("", "");
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() {
		return config.shadowAttackStyle();
	}

	@Override
	public boolean execute() {
		if (isNonZero(shouldSkip() ? 1 : 0)) {
			return intConstants[0] != 0;
		}
		WorldPoint fightCenter = getRoom().getCenter(client);
		NPC nearestShadow = NPCs.getNearest(fightCenter, stringConstants[intConstants[0]]);
		if (isNotNull(nearestShadow) && !isZero(canAttack(nearestShadow) ? 1 : 0)) {
			Player player = Players.getLocal();
			if (isSameReference(player.getInteracting(), nearestShadow)
					&& isZero(player.isMoving() ? 1 : 0)
					&& isGreaterThan(nearestShadow.distanceTo(player), intConstants[2])) {
				walkTo(nearestShadow.getWorldLocation());
				return intConstants[1] != 0;
			} else {
				prepareInteraction();
				nearestShadow.interact(stringConstants[intConstants[1]]);
				return intConstants[1] != 0;
			}
		} else {
			return intConstants[0] != 0;
		}
	}

	private static boolean isSameReference(Object a, Object b) {
		return a == b;
	}

	@Inject
	protected AkkhaShadowAttackTask(Client client, TaskContext ctx, TOAConfig config) {
		super(client, ctx, config);
	}

	private static boolean isGreaterThan(int a, int b) {
		return a > b;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getSpecGearConfig() {
		return config.shadowAttackStyle();
	}

	// Decodes Base64 text encrypted with DES under a truncated digest of the key.
	private static String decryptDes(String str, String key) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(
					Arrays.copyOf(
							MessageDigest.getInstance("")
									.digest(key.getBytes(StandardCharsets.UTF_8)),
							intConstants[7]),
					"DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants[4], secretKeySpec);
			return new String(
					cipher.doFinal(
							Base64.getDecoder()
									.decode(str
											.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isZero(int a) {
		return a == 0;
	}

	@Override
	public boolean shouldUseSpecialAttack() {
		if (isNonZero(Inventory.contains(intConstants[3]) ? 1 : 0)) {
			return intConstants[1] != 0;
		}
		Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
		return ((isNotNull(weapon) && isNonZero(weapon.getName()
				.contains(stringConstants[intConstants[4]]) ? 1 : 0)
				&& isAtLeast(Combat.getMissingHealth(), intConstants[5])
				&& !isAtMost(Combat.getSpecEnergy(), intConstants[6]))
						? intConstants[1]
						: intConstants[0]) != 0;
	}

	private static boolean isNonZero(int a) {
		return a != 0;
	}

	private static boolean isAtLeast(int a, int b) {
		return a >= b;
	}
}
