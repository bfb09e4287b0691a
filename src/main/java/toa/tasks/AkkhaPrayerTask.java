package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Actor;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.NpcChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Projectiles;
import net.unethicalite.client.Static;

@TaskDesc(name = "Handling Akkha Prayers", priority = Integer.MAX_VALUE, register = true)
public class AkkhaPrayerTask extends PrayerTask {
	private Prayer activePrayer = Prayer.PROTECT_FROM_MELEE;
	private Prayer npcPrayer = Prayer.PROTECT_FROM_MAGIC;
	private static String[] npcNames;
	private int prayerSwitchTick;
	private static int[] intConstants;

	static {
		initConstants();
		initNpcNames();
	}

	private static boolean isNonZero(int value) {
		return value != 0;
	}

	private static boolean isEqual(int a, int b) {
		return a == b;
	}

	@Override
	public int getRegionId() {
		return intConstants[4];
	}

	private static boolean isZero(int value) {
		return value == 0;
	}

	private static boolean isAtLeast(int a, int b) {
		return a >= b;
	}

	private static void initNpcNames() {
		npcNames = new String[intConstants[0]];
		npcNames[intConstants[1]] = decryptBlowfish("",
				"");
	}

	@Override
	public boolean shouldPray() {
		return plugin.nearestNpcIdIn(intConstants[6], intConstants[7],
				intConstants[9], intConstants[3]);
	}

	private static boolean isNotEqual(int a, int b) {
		return a != b;
	}

	private static void initConstants() {
		intConstants = new int[14];
		intConstants[0] = " ".length();
		intConstants[1] = (0x4D ^ 0x4B) & ~(0x8 ^ 0xE);
		intConstants[2] = ~0x5502 & 0x5DCF;
		intConstants[3] = -(~0x6040 & 0x61E9) & (~0x4044 & 0x6FFF);
		intConstants[4] = ~0x4088 & 0x79DC;
		intConstants[5] = 118 + 71 - 66 + 20
				^ 60 + 126 - 80 + 33;
		intConstants[6] = -(~0x1500 & 0x55F2) & (~0x1100 & 0x7FFF);
		intConstants[7] = ~0x5090 & 0x7E9F;
		intConstants[8] = "  ".length();
		intConstants[9] = ~0x512F & 0x7F3F;
		intConstants[10] = "   ".length();
		intConstants[11] = -(~0x2299 & 0x6B9F) & (~0 & 0x6F2F);
		intConstants[12] = -(~0x2208 & 0x7BCB) & (~0x11 & 0x7FFF);
		intConstants[13] = -(~0x2C2A & 0x7DAB) & (~0x800 & 0x7FAE);
	}

	@Override
	public boolean isBusy() {
		return intConstants[0] != 0;
	}

	@Subscribe
	public void onAnimationChanged(AnimationChanged event) {
		Actor actor = event.getActor();
		if (isNonZero(actor instanceof Player ? 1 : 0)) {
			return;
		}
		if (isNotEqual(actor.getId(), intConstants[6])
				&& isNotEqual(actor.getId(), intConstants[7])
				&& isNotEqual(actor.getId(), intConstants[9])) {
			return;
		}
		if (isEqual(actor.getAnimation(), intConstants[11])) {
			activePrayer = Prayer.PROTECT_FROM_MELEE;
		}
		if (isEqual(actor.getAnimation(), intConstants[12])) {
			activePrayer = Prayer.PROTECT_FROM_MISSILES;
		}
		if (isEqual(actor.getAnimation(), intConstants[13])) {
			activePrayer = Prayer.PROTECT_FROM_MAGIC;
		}
		prayerSwitchTick = Static.getClient().getTickCount() + intConstants[5];
	}

	@Override
	public List<Prayer> getPrayers() {
		NPC akkha = NPCs.getNearest(npcNames[intConstants[1]]);
		if (isNull(akkha)) {
			return List.of(getCombatPrayer());
		}
		if (isAtLeast(Static.getClient().getTickCount(), prayerSwitchTick)) {
			activePrayer = npcPrayer;
		}
		int hasProjectiles = isZero(
				Projectiles.getAll(intConstants[2])
						.isEmpty() ? 1 : 0)
								? intConstants[0]
								: intConstants[1];
		if (isZero(hasProjectiles)) {
			if (isSameReference(npcPrayer, Prayer.PROTECT_FROM_MELEE)) {
				if (isZero(akkha.isAnimating() ? 1 : 0)) {
					activePrayer = npcPrayer;
				}
			}
		}
		if (isEqual(akkha.getId(), intConstants[3])) {
			activePrayer = Prayer.PROTECT_FROM_MAGIC;
		}
		return List.of(getCombatPrayer(), activePrayer);
	}

	private static boolean isSameReference(Object a, Object b) {
		return a == b;
	}

	private static boolean isNull(Object a) {
		return a == null;
	}

	// Decodes Base64 text encrypted with Blowfish under a digest of the key.
	private static String decryptBlowfish(String str, String key) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(
					MessageDigest.getInstance("")
							.digest(key.getBytes(StandardCharsets.UTF_8)),
					"Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(intConstants[8], secretKeySpec);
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

	@Subscribe
	public void onNpcChanged(NpcChanged npcChanged) {
		NPC npc = npcChanged.getNpc();
		if (isEqual(npc.getId(), intConstants[6])) {
			npcPrayer = Prayer.PROTECT_FROM_MELEE;
		} else if (isEqual(npc.getId(), intConstants[7])) {
			npcPrayer = Prayer.PROTECT_FROM_MISSILES;
		} else if (isEqual(npc.getId(), intConstants[9])) {
			npcPrayer = Prayer.PROTECT_FROM_MAGIC;
		}
	}

	@Override
	public PrayerMode getMode() {
		return PrayerMode.FLICK;
	}

	@Inject
	public AkkhaPrayerTask(SquireAutoTOA plugin, TOAConfig config) {
		super(plugin, config);
	}
}
