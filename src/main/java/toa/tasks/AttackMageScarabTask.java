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

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Attacking mage scarab", priority = 25, blocking = true)
public class AttackMageScarabTask extends SwarmTask
{
	private static String[] encodedStrings;
	private static int[] intConstants;

	static {
		initIntConstants();
		initEncodedStrings();
	}

	@Override
	protected boolean runPhaseLogic()
	{
		NPC closestScarab = NPCs.getNearest(npc -> {
			int toReturn;
			if (isNonZero(npc.getName().equals(encodedStrings[intConstants[1]]) ? 1 : 0) && isZero(npc.isDead() ? 1 : 0)) {
				toReturn = intConstants[1];
				if ((0x60 ^ 0x64) == ((0x3D ^ 0x31) & ~(0xBB ^ 0xB7))) {
					return ("  ".length() & ~"  ".length() & 1) != 0;
				}
			} else {
				toReturn = intConstants[0];
			}
			return (toReturn & 1) != 0;
		});
		if (isNull(closestScarab)) {
			return intConstants[0] != 0;
		}

		Actor interacting = Players.getLocal().getInteracting();
		if (isNonNull(interacting) && isNonZero(interacting.equals(closestScarab) ? 1 : 0)) {
			return intConstants[1] != 0;
		}

		prepareInteraction();
		closestScarab.interact(encodedStrings[intConstants[0]]);
		return intConstants[1] != 0;
	}

	@Inject
	protected AttackMageScarabTask(Client client, TaskContext taskContext, TOAConfig config) {
		super(client, taskContext, config);
	}

	private static boolean isNull(Object o) { return o == null; }

	private static boolean isNonNull(Object o) { return o != null; }

	private static void initEncodedStrings() {
		encodedStrings = new String[intConstants[2]];
		encodedStrings[intConstants[0]] = decryptDes("", "");
		encodedStrings[intConstants[1]] = decryptBlowfish("", "");
	}

	private static void initIntConstants() {
		intConstants = new int[4];
		intConstants[0] = (0xC5 ^ 0x93 ^ (0x31 ^ 0x48)) & (0x1C ^ 0x3A ^ (0x6F ^ 0x66) ^ -" ".length());
		intConstants[1] = " ".length();
		intConstants[2] = "  ".length();
		intConstants[3] = 0x8B ^ 0x83;
	}

	private static boolean isZero(int n) { return n == 0; }

	private static String decryptDes(String s, String password)
	{
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), intConstants[3]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants[2], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}  catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static String decryptBlowfish(String s, String password)
	{
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(intConstants[2], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() { return config.kephriMager(); }

	private static boolean isNonZero(int n) { return n != 0; }
}
