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
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(
	name = "Attacking baba"
)
public class AttackBabaTask extends AbstractToaTask
{
	private static final String[] STRINGS = new String[2];

	private static final int[] NUMBERS = new int[6];

	static
	{
		initNumbers();
		initStrings();
	}

	@Inject
	protected AttackBabaTask(Client client, TaskContext ctx, TOAConfig config)
	{
		super(client, ctx, config);
	}

	@Override
	public boolean runPhaseLogic()
	{
		if (isNonZero(config.redX() ? 1 : 0))
		{
			return NUMBERS[0] != 0;
		}

		final var baba = findTargetNpc();
		if (isNull(baba))
		{
			return NUMBERS[0] != 0;
		}

		if (equal(baba.getId(), NUMBERS[1]))
		{
			return NUMBERS[0] != 0;
		}

		final var npc = NPCs.getNearest((n) ->
				isNonZero(n.getName().equals(STRINGS[NUMBERS[2]]) ? 1 : 0) && isLess(n.distanceTo(Players.getLocal())
						, NUMBERS[3]));
		if (isNotNull(npc))
		{
			return NUMBERS[0] != 0;
		}

		interactNpc(baba, NUMBERS[2] != 0);
		baba.interact(STRINGS[NUMBERS[0]]);
		return NUMBERS[2] != 0;
	}

	private static boolean isNull(Object value)
	{
		return value == null;
	}

	private static boolean equal(int left, int right)
	{
		return left == right;
	}

	private static boolean isLess(int left, int right)
	{
		return left < right;
	}

	private static boolean isNotNull(Object value)
	{
		return value != null;
	}

	// Decodes an embedded string with a DES key taken from the MD5 of the given key
	private static String decryptDes(String encoded, String key)
	{
		try
		{
			SecretKeySpec spec = new SecretKeySpec(
					Arrays.copyOf(
							MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8))
							, NUMBERS[5])
					, "DES");
			Cipher c = Cipher.getInstance("DES");
			c.init(NUMBERS[4], spec);
			return new String(c.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	// Decodes an embedded string with a Blowfish key taken from the MD5 of the given key
	private static String decryptBlowfish(String encoded, String key)
	{
		try
		{
			SecretKeySpec s = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher c = Cipher.getInstance("Blowfish");
			c.init(NUMBERS[4], s);
			return new String(c.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private static void initStrings()
	{
		STRINGS[NUMBERS[0]] = decryptDes("ubIjQJIzwyQ=", "GtHhT");
		STRINGS[NUMBERS[2]] = decryptBlowfish("KrZfVFETM4U=", "dLStx");
	}

	private static void initNumbers()
	{
		NUMBERS[0] = (0x6C ^ 0x7C) & ~(0xD ^ 0x1D);
		NUMBERS[1] = ~0x53 & 0x2E57;
		NUMBERS[2] = " ".length();
		NUMBERS[3] = 0xC1 ^ 0xC5;
		NUMBERS[4] = "  ".length();
		NUMBERS[5] = 0xC9 ^ 0xC1;
	}

	private static boolean isNonZero(int value)
	{
		return value != 0;
	}
}
