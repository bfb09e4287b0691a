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
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Creating TOA Party", priority = 5, blocking = true)
public class CreatePartyTask extends OutsideTaskBase
{

	private static final int bankVarbit = 14345;

	static
	{
		initConstants();
		initStrings();
	}

	@Override
	public boolean execute()
	{
		if (intEquals(Vars.getBit(bankVarbit), constants[1])) return false;
		// skip while the loadout still needs banking
		if (isNonZero(((BankLoadout) config.loadout().selected(BankLoadout.class)).needsToBank() ? constants[1] : constants[2]))
		{
			return false;
		}

		Widget createPartyInterface = client.getWidget(constants[3]);
		if (isNonZero(Widgets.isVisible(createPartyInterface) ? constants[1] : constants[2]))
		{
			Log.info(strings[0]);
			createPartyInterface.interact(strings[1]);
			return true;
		}

		TileObject raidsTable = TileObjects.getNearest(constants[5], constants[6]);
		if (isNotNull(raidsTable))
		{
			Log.info(strings[2]);
			raidsTable.interact(strings[3]);
			return true;
		}
		return false;
	}

	private static boolean isNotNull(Object o) {
		return o != null;
	}

	@Inject
	protected CreatePartyTask(Client client, TOAConfig config)
	{
		super(client, config);
	}

	private static boolean isNonZero(int a) {
		return a != 0;
	}

	// Base64-decodes the data and XORs it with the repeated key
	private static String xorDecode(String data, String key) {
		data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = constants[2];
		char[] dataChars = data.toCharArray();
		int length = dataChars.length;
		for (int i = constants[2]; lessThan(i, length); i++) {
			char c = dataChars[i];
			result.append((char) ((c) ^ (keyChars[keyIndex % keyChars.length])));
			keyIndex++;
		}
		return String.valueOf(result);
	}
	private static String[] strings;
	private static void initStrings() {
		strings = new String[(constants[8])];
		strings[(constants[2])] = xorDecode("", "");
		strings[(constants[1])] = digestDecrypt("", "");
		strings[(constants[4])] = digestDecrypt("", "");
		strings[(constants[7])] = desDecrypt("", "");
	}

	private static boolean lessThan(int a, int b){
		return a<b;
	}

	private static boolean intEquals(int a, int b) {
		return a == b;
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
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[9]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static int[] constants;
	private static void initConstants() {
		constants = new int[10];
		constants[0] = 14345;
		constants[1] = 1;
		constants[2] = 0;
		constants[3] = 0x3040040;
		constants[4] = 2;
		constants[5] = 46068;
		constants[6] = 46069;
		constants[7] = 3;
		constants[8] = 4;
		constants[9] = 8;
	}
}
