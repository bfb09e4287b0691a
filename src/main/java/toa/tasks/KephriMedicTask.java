package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Attacking kephri swarm (medic)", priority = 12, register = true, blocking = true)
public class KephriMedicTask extends SwarmTask {
	private static final String ATTACK_ACTION = decryptXor("", "");
	private static final String SWARM_NAME = decryptCipher("", "");

	@Inject
	protected KephriMedicTask(Client client, TaskContext taskContext, TOAConfig config) {
		super(client, taskContext, config, AttackType.ATTACK);
	}

	private final Set<NPC> projectileTargets = new HashSet<>();
	private NPC pendingTarget;

	@Subscribe
	public void onProjectileSpawned(ProjectileSpawned event) {
		if (event.getProjectile().getId() == 1938 && pendingTarget != null) {
			projectileTargets.add(pendingTarget);
			pendingTarget = null;
		}
	}

	@Override
	protected boolean runPhaseLogic() {
		if (hasSpotAnimation()) {
			return false;
		}
		NPC scarab = getNearestBoss();
		var target = NPCs.getAll(npc ->
				npc.getName().equals(SWARM_NAME) && !projectileTargets.contains(npc) &&
						!npc.isDead() && npc.distanceTo(scarab) > 1)
				.stream()
				.filter(npc -> !scarab.getWorldArea().isInMeleeDistance(npc.getWorldLocation()))
				.min(Comparator.comparingInt(npc -> npc.getWorldLocation().distanceToPath(client, Players.getLocal().getWorldLocation())))
				.orElse(null);
		if (target == null) {
			return false;
		}
		prepareInteraction();
		target.interact(ATTACK_ACTION);
		pendingTarget = target;
		return !isInSwarm() && !hasSpotAnimation();
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() {
		return config.gearSwapZebak();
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
}
