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

import net.runelite.api.Prayer;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.client.Static;

@TaskDesc(name = "Handling Kephri Prayers", priority = Integer.MAX_VALUE)
public class KephriPrayerTask extends PrayerTask
{

	private static String[] npcNames;
	private static int[] intConstants;
	private int cooldown;

	static
	{
		initConstants();
		initNames();
	}

	private static boolean isGreaterOrEqual(
		int lhs,
		int rhs)
	{
		return lhs >= rhs;
	}

	private static boolean isPositive(
		int value)
	{
		return value > 0;
	}

	private static boolean isNonZero(
		int value)
	{
		return value != 0;
	}

	@Override
	public boolean isBusy()
	{
		return intConstants[0x0002] != 0;
	}

	private static String decodeXor(
		String s,
		String key)
	{
		s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder out = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int i = intConstants[0x0000];
		for (
			char c : s.toCharArray())
		{
			out.append((char) (c ^ keyChars[i % keyChars.length]));
			i++;
		}
		return String.valueOf(out);
	}

	private static void initNames()
	{
		npcNames = new String[intConstants[0x0005]];
		npcNames[intConstants[0x0000]] = decryptAes("", "");

		npcNames[intConstants[0x0002]] = decodeXor("", "");
		npcNames[intConstants[0x0003]] = decodeXor("", "");
	}

	private static String decryptAes(
		final String encrypted,
		final String key)
	{
		try
		{
			final MessageDigest sha = MessageDigest.getInstance("");
			final SecretKeySpec secretKey = new SecretKeySpec(sha.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(intConstants[0x0003], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
				StandardCharsets.UTF_8);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static void initConstants()
	{
		intConstants = new int[10];
		intConstants[0x0000] = (0x51 ^ 0x5b) & ~(0x5c ^ 0x56);
		intConstants[0x0001] = 48 + 101 - 23 + 48 ^ 27 + 60 - -73 + 8;
		intConstants[0x0002] = " ".length();
		intConstants[0x0003] = "  ".length();
		intConstants[0x0004] = ~9 & 0x375d;
		intConstants[0x0005] = "   ".length();
		intConstants[0x0006] = -(~0x2312 & 0x731b) & (~0x20 & 0x7def);
		intConstants[0x0007] = -(~0x75a2 & 0x77b3) & (~0x4000 & 0x6fd8);
		intConstants[0x0008] = ~0x1022 & 0x3deb;
		intConstants[0x0009] = -(~0x6144 & 0x77c5) & (~0x200a & 0x3eef);
	}

	private static boolean isLessThan(
		int i,
		int j)
	{
		return i < j;
	}

	@Override
	public int getRegionId()
	{
		return intConstants[0x4];
	}

	@Override
	public boolean shouldPray()
	{
		return plugin.isAnyNpcPresent(intConstants[0x0006], intConstants[0x0007], intConstants[0x0008]);
	}

	@Inject
	public KephriPrayerTask(
		final SquireAutoTOA plugin,
		final TOAConfig config)
	{
		super(plugin, config);
		cooldown = intConstants[0x0000];
	}

	private boolean hasFewGraphicsObjects()
	{
		int count = intConstants[0x0000];
		for (
			final var go : Static.getClient().getGraphicsObjects())
		{
			if (isEqual(go.getId(), intConstants[0x0009]))
			{
				count++;
			}
		}

		return isGreaterOrEqual(count,
			intConstants[0x0001]);
	}

	private static boolean isNotNull(
		Object object)
	{
		return object != null;
	}

	@Override
	public List<Prayer> getPrayers()
	{
		if (isNonZero(hasFewGraphicsObjects() ? 1 : 0))
		{
			cooldown = intConstants[0x0001];
		}

		if (isPositive(cooldown))
		{
			cooldown -= intConstants[0x0002];
			return List.of(getCombatPrayer(), Prayer.PROTECT_FROM_MAGIC);
		}

		var sphere = NPCs.getNearest(npcNames[intConstants[0x0000]]);
		if (isNotNull(sphere) &&
			isLessOrEqual(sphere.getWorldArea().distanceTo(Players.getLocal()), intConstants[0x0003]) &&
			isNonZero(Reachable.isInteractable(sphere) ? 1 : 0))
		{
			return List.of(getCombatPrayer(), Prayer.PROTECT_FROM_MELEE);
		}

		var spawn = NPCs.getNearest(npcNames[intConstants[0x0002]], npcNames[intConstants[0x0003]]);
		if (isNotNull(spawn))
		{
			return List.of(getCombatPrayer(), Prayer.PROTECT_FROM_MISSILES);
		}

		return List.of(getCombatPrayer());
	}

	private static boolean isEqual(
		int i,
		int j)
	{
		return i == j;
	}

	private static boolean isLessOrEqual(
		int i,
		int j)
	{
		return i <= j;
	}

	@Override
	public PrayerMode getMode()
	{
		return PrayerMode.FLICK;
	}

}
