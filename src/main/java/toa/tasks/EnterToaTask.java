package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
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
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Tab;
import net.unethicalite.api.widgets.Tabs;

@TaskDesc(name = "Entering TOA")
public class EnterToaTask extends OutsideTaskBase
{

	private static final int entranceObjectId = 46089;
	@Inject
	protected SquireAutoTOA plugin;

	static
	{
		initConstants();
		initStrings();
	}

	@Override
	public boolean execute()
	{
		TileObject raidsTable = TileObjects.getNearest(entranceObjectId);
		if (isNull(raidsTable)) return false;

		if (isNonZero(((BankLoadout) config.loadout().selected(BankLoadout.class)).needsToBank() ? constants[0] : constants[1]))
		{
			return false;
		}
		if(isZero(Tabs.isOpen(Tab.INVENTORY) ? constants[0] : constants[1]))
		{
			Tabs.open(Tab.INVENTORY);

			return true;
		} else if(notSame(Magic.getCurrentSpellBook(), SpellBook.ANCIENT))
		{
			Log.info(strings[0]);
			plugin.forceStop();
			return false;
		}else if(isNonZero(Dialog.canContinue() ? constants[0] : constants[1]))
		{
			Dialog.continueSpace();
			return true;
		}else if(isNonZero(Dialog.isViewingOptions() ? constants[0] : constants[1]))
		{
			Dialog.chooseOption(strings[1]);
			return true;
		}

		raidsTable.interact(strings[2]);
		return true;
	}

	private static boolean isNonZero(int a) {
		return a != 0;
	}

	private static boolean isZero(int a) {
		return a == 0;
	}

	private static void initStrings() {
		strings = new String[(constants[4])];
		strings[(constants[1])] = desDecrypt("", "");
		strings[(constants[0])] = desDecrypt("", "");
		strings[(constants[3])] = desDecrypt("", "");
	}

	private static boolean isNull(Object o) {
		return o == null;
	}

	private static String desDecrypt(String data, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[5]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[3], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static int[] constants;
	private static void initConstants() {
		constants = new int[6];
		constants[0] = 1;
		constants[1] = (0x36^0x2f)&~(0x1a^0x03);
		constants[2] = 46089;
		constants[3] = 0x3^0x1;
		constants[4] = 3;
		constants[5] = 8;
	}

	private static boolean notSame(Object o1,Object o2){
		return o1!=o2;
	}

	private static String[] strings;
	@Inject
	protected EnterToaTask(Client client, TOAConfig config)
	{
		super(client, config);
	}
}
