package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Claiming Rewards (Outside)", priority = Integer.MAX_VALUE, blocking = true)
public class ClaimRewardsTask extends OutsideTaskBase
{
	private static final int widgetGroup = 771, widgetChild = 4;

	static
	{
		initConstants();
		initStrings();
	}

	@Override
	public boolean execute()
	{
		TileObject raidsTable = TileObjects.getNearest(strings[0]);
		if (isNotNull(raidsTable))
		{
			if (!isZero(raidsTable.hasAction(strings[1]) ? 1 : 0))
			{
				Widget rewardsInterface = Widgets.get(widgetGroup, widgetChild);
				if (isNonZero(Widgets.isVisible(rewardsInterface) ? 1 : 0))
				{
					Log.info(strings[2]);
					rewardsInterface.interact(strings[3]);
					return true;
				}
				Log.info(strings[4]);
				raidsTable.interact(strings[5]);
				return true;
			}
		}
		return false;
	}

	private static int[] constants;
	private static void initConstants() {
		constants = new int[9];
		constants[0] = 1;
		constants[1] = 0;
		constants[2] = 771;
		constants[3] = 4;
		constants[4] = 2;
		constants[5] = 3;
		constants[6] = 5;
		constants[7] = 6;
		constants[8] = 8;
	}
	// Base64-decodes the data and XORs it with the repeated key
	private static String xorDecode(String data, String key) {
		data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = constants[1];
		char[] dataChars = data.toCharArray();
		int length = dataChars.length;
		for (int i = constants[1]; lessThan(i, length); i++) {
			char c = dataChars[i];
			result.append((char) ((c) ^ (keyChars[keyIndex % keyChars.length])));
			keyIndex++;
		}
		return String.valueOf(result);
	}
	// decrypts with a key made from the digest of the key text
	private static String digestDecrypt(String data, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	private static String desDecrypt(String data, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	private static String[] strings;
	private static void initStrings() {
		strings = new String[(constants[7])];
		strings[(constants[1])] = digestDecrypt("", "");
		strings[(constants[0])] = xorDecode("", "");
		strings[(constants[4])] = digestDecrypt("", "");
		strings[(constants[5])] = digestDecrypt("", "");
		strings[(constants[3])] = xorDecode("", "");
		strings[(constants[6])] = desDecrypt("", "");
	}

	private static boolean lessThan(int a, int b){
		return a<b;
	}

	private static boolean isNotNull(Object o) {
		return o != null;
	}

	private static boolean isZero(int a) {
		return a == 0;
	}

	private static boolean isNonZero(int a) {
		return a != 0;
	}

	@Inject
	protected ClaimRewardsTask(Client client, TOAConfig config)
	{
		super(client, config);
	}
}
