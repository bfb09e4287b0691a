package toa.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Reachable;

@Singleton
@TaskDesc(name = "Attacking melee scarab", priority = 16, blocking = true)
public class ScarabMeleeTask extends SwarmTask {
	private static final String MELEE_SCARAB_NAME = decryptDes("", "");
	private static final String ATTACK_ACTION = decryptCipher("", "");
	private static final String FIRST_SCARAB_NAME = decryptXor("", "");
	private static final String SECOND_SCARAB_NAME = decryptCipher("", "");

	@Inject
	protected ScarabMeleeTask(Client client, TaskContext taskContext, TOAConfig config) {
		super(client, taskContext, config, null);
	}

	private boolean meleeScarabTargeted;

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() {
		return meleeScarabTargeted ? config.kephriMelee() : config.kephriRanger();
	}

	@Override
	protected boolean runPhaseLogic() {
		var scarab = NPCs.getNearest(npc -> List.of(FIRST_SCARAB_NAME, SECOND_SCARAB_NAME).contains(npc.getName()) && !npc.isDead());
		if (scarab == null) {
			return false;
		}
		meleeScarabTargeted = scarab.getName().equals(MELEE_SCARAB_NAME);
		// An unreachable scarab is only attacked when the gear setup holds item 27275
		if (!Reachable.isInteractable(scarab) && Arrays.stream(taskContext.getSelectedIds(getGearSetup())).noneMatch(i -> i == 27275)) {
			return false;
		}
		Actor interacting = Players.getLocal().getInteracting();
		if (interacting != null && interacting.equals(scarab)) {
			return true;
		}
		Set<WorldPoint> tiles = getGraphicsTiles();
		WorldPoint playerPos = Players.getLocal().getWorldLocation();
		if (!tiles.isEmpty() && (tiles.contains(playerPos) || !scarab.getWorldArea().isInMeleeDistance(playerPos))) {
			return true;
		}
		prepareInteraction();
		scarab.interact(ATTACK_ACTION);
		return true;
	}

	// Decodes an obfuscated string constant: Base64, then XOR with the key
	private static String decryptXor(String data, String key) {
		data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = 0;
		for (char c : data.toCharArray()) {
			result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return String.valueOf(result);
	}

	// Decodes an obfuscated string constant with a cipher keyed by the digest of the key
	private static String decryptCipher(String data, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// Decodes an obfuscated string constant with DES keyed by the first 8 digest bytes of the key
	private static String decryptDes(String data, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
