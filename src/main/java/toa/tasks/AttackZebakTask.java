/*
 * Decides whether to click an action on the nearest Zebak NPC, returning true only when it sends
 * that click. runPhaseLogic reads static tables that the static block builds once. numbers
 * supplies 0 and 1 as the false and true results, plus the key length and cipher mode. strings
 * holds the one menu action, and zebakLocation is a fixed scene point. initNumbers must run before
 * initStrings, because decrypt and the size of the strings array both index numbers.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Gear;

@TaskDesc(name = "Attacking Zebak", priority = 10)
public class AttackZebakTask extends BossTaskBase {
	private static int[] numbers;
	private static final Point zebakLocation;
	private static String[] strings;

	private static boolean isZero(int i) {
		return i == 0;
	}

	private static boolean isNotSame(Object l, Object s) {
		return l != s;
	}

	private static boolean isNonZero(int i) {
		return i != 0;
	}

	/**
	 * Builds a DES key from the first 8 bytes (numbers[4]) of the MD5 digest of s2 and opens the
	 * cipher in mode numbers[5], which is 2, Cipher.DECRYPT_MODE. It then Base64-decodes s,
	 * decrypts it and reads the result as UTF-8. Any failure prints the stack trace and returns
	 * null.
	 */
	private static String decrypt(String s, String s2) {
		try {
			SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
					.digest(s2.getBytes(StandardCharsets.UTF_8)), numbers[4]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(numbers[5], key);

			byte[] b = cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)));

			return new String(b, StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	private static boolean isNull(Object o) {
		return o == null;
	}

	@Inject
	protected AttackZebakTask(Client client, TaskContext ctx, TOAConfig cfg) {
		super(client, ctx, cfg);
	}

	@Override
	public boolean runPhaseLogic() {
		NPC zebak = getNearestNpc();
		if (isNull(zebak)) {
			// numbers[0] is 0, so every early exit here reports false.
			return numbers[0] != 0;
		}

		Player me = Players.getLocal();

		boolean swapped = Gear.isEquipped(Gear.matching(config.gearSwapZebak()));
		// If the player is already interacting with something while the full Zebak swap gear is
		// equipped, no new click is needed.
		if (isNotNull(me.getInteracting()) && isNonZero(swapped ? numbers[1] : numbers[0])) {
			return numbers[0] != 0;
		}

		int dist = me.distanceTo(toWorldPoint(zebakLocation));
		boolean blocked = isBlocked(zebak, numbers[1] != 0);

		// Skips the attack only when nothing blocks Zebak, the player is farther than attack range
		// from zebakLocation, and the phase is not ATTACK; any other case falls through to the
		// click.
		if (isZero(blocked ? numbers[1] : numbers[0]) && isGreater(dist, getAttackRange())
				&& isNotSame(getPhase(), BossPhase.ATTACK)) {
			return numbers[0] != 0;
		}

		// strings has a single entry at index numbers[0], which is 0, and that entry is the action
		// name passed to interact.
		zebak.interact(strings[numbers[0]]);
		return numbers[1] != 0;
	}

	private static boolean isGreater(int l, int f) {
		return l > f;
	}

	private static boolean isNotNull(Object o) {
		return o != null;
	}

	private static void initNumbers() {
		numbers = new int[6];
		numbers[0] = (0xB8 ^ 0x83) & ~(0xB1 ^ 0x8A);
		numbers[1] = " ".length();
		numbers[2] = 0xD7 ^ 0xC2;
		numbers[3] = 0x73 ^ 0x53;
		numbers[4] = 0x2D ^ 0x25;
		numbers[5] = "  ".length();
	}

	private static void initStrings() {
		strings = new String[numbers[1]];
		strings[numbers[0]] = decrypt("fkMFVsyYy6o=", "PYvPx");
	}

	static {
		initNumbers();
		initStrings();
		// Runs after initNumbers and gives the scene point (21, 32), which runPhaseLogic converts
		// with toWorldPoint.
		zebakLocation = new Point(numbers[2], numbers[3]);
	}
}
