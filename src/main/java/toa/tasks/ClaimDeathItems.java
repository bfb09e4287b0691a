/*
 * Claims items from a chest over repeated calls to execute, starting only after onChatMessage sees
 * a chat line containing a table entry and sets claimPending. Each call issues at most one action,
 * in a fixed order: wait out the bank PIN window, handle dialogs, free a full inventory, open the
 * chest, then press the container button. The flag is cleared when a dialog can continue or the
 * item container shows no visible children. Log text, menu actions and item-name fragments are
 * read from stringTable, which the static initializer fills once at class load.
 */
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
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.widgets.Widget;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.RunePouch;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(
        name = "Claiming Death Items",
        priority = 100,
        blocking = true,
        register = true)
public class ClaimDeathItems extends OutsideTaskBase
{
	private static final int chestId = 46078;
	// Set by a chat message, cleared once the items have been claimed
	private boolean claimPending;
	private final TaskContext taskContext;

	/**
	 * Runs when the class loads, so stringTable is filled before any instance can call execute or
	 * onChatMessage.
	 */
	static
	{
		initStrings();
	}

	@Inject
	protected ClaimDeathItems(Client client, TOAConfig config, TaskContext taskContext)
	{
		super(client, config);
		this.taskContext = taskContext;
	}

	@Override
	public boolean execute()
	{
		if (!this.claimPending)
		{
			return false;
		}

		// While the PIN window is open, each call returns true without acting until the window
		// closes.
		if (Bank.isPinWindowOpen())
		{
			Log.info(stringTable[0]);
			return true;
		}

		// A continuable dialog is taken as the end of the claim, so the flag is cleared here.
		if (Dialog.canContinue())
		{
			this.claimPending = false;
			return false;
		}

		if (Dialog.isViewingOptions())
		{
			Dialog.chooseOption(2);
			return true;
		}

		// With a full inventory the chest items have no room, so space is made first: gear ids
		// from the kephriMelee box are equipped if any are held, otherwise an item is used on the
		// rune pouch; true is returned so this check runs again next call.
		if (Inventory.isFull())
		{
			ConfigStorageBox storageBox = this.config.kephriMelee();
			int[] selectedIds = this.taskContext.getSelectedIds(storageBox);
			if (Inventory.contains(selectedIds))
			{
				Log.info(stringTable[1]);
				this.taskContext.swapToSelectedGear(selectedIds);
			} else
			{
				Log.info(stringTable[2]);
				useItemOnPouch();
			}

			return true;
		}

		// When widget 602 child 3 is not shown, the nearest chest is opened; with no chest in
		// range the call returns false and the flag stays set.
		Widget itemsWidget = Widgets.get(602, 3);
		if (!Widgets.isVisible(itemsWidget))
		{
			Log.info(stringTable[3]);
			TileObject chest = TileObjects.getNearest(chestId);
			if (chest == null)
			{
				return false;
			}

			chest.interact(stringTable[4]);
			return true;
		}

		Widget[] items = itemsWidget.getChildren();
		// A null, empty or fully hidden child list means nothing is left to claim.
		if (items == null || items.length == 0 || allWidgetsHidden(items))
		{
			Log.info(stringTable[5]);
			this.claimPending = false;
			return true;
		}

		// The button at 602 child 6 is checked for two actions in turn; the first one it offers
		// gets one interaction per call.
		Widget loadAndKeepButtonWidget = Widgets.get(602, 6);
		if (Widgets.isVisible(loadAndKeepButtonWidget))
		{
			if (loadAndKeepButtonWidget.hasAction(stringTable[6]))
			{
				Log.info(stringTable[7]);
				loadAndKeepButtonWidget.interact(stringTable[8]);
				return true;
			}
		}

		if (Widgets.isVisible(loadAndKeepButtonWidget))
		{
			if (loadAndKeepButtonWidget.hasAction(stringTable[9]))
			{
				Log.info(stringTable[10]);
				loadAndKeepButtonWidget.interact(stringTable[11]);
				return true;
			}
		}

		// Reached when the items are shown but the button offers neither action.
		return false;
	}

	private void useItemOnPouch()
	{
		if (!RunePouch.hasPouch())
		{
			return;
		}

		if (!Inventory.contains(item -> item.getName().toLowerCase().endsWith(stringTable[16])))
		{
			return;
		}

		Item pouch = Inventory.getFirst(item -> item.getName().toLowerCase().contains(stringTable[15]));
		// Slots checked: 4 when the inventory holds the stringTable[12] item, else 3; with slots 0
		// and 1 filled and slot 2 empty, one matching item is used on the pouch and the method
		// returns.
		int slotLimit = Inventory.contains(stringTable[12]) ? 4 : 3;

		// Use the item on the pouch only when one of its slots is empty
		for (int i = 0; i < slotLimit; i++)
		{
			if (RunePouch.RuneSlot.values()[i].getQuantity() > 0)
			{
				continue;
			}

			Item essence = Inventory.getFirst(item -> item.getName().toLowerCase().endsWith(stringTable[14]));
			if (essence == null)
			{
				return;
			}

			essence.useOn(pouch);
			return;
		}
	}

	@Subscribe
	public void onChatMessage(ChatMessage event)
	{
		// The flag is only ever set here and only cleared inside execute.
		if (event.getMessage().contains(stringTable[13]))
		{
			this.claimPending = true;
		}
	}

	private boolean allWidgetsHidden(Widget[] items)
	{
		for (Widget item : items)
		{
			if (Widgets.isVisible(item))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Hashes the key, keeps the first 8 digest bytes as the key, and decrypts the Base64 input in
	 * mode 2 (Cipher.DECRYPT_MODE); on any exception it prints the trace and returns null.
	 */
	private static String decryptDes(String string, String key) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
					8), "D" + "E" + "S");
			Cipher cipher = Cipher.getInstance("D" + "E" + "S");
			cipher.init(2, secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}

	/**
	 * Base64-decodes to text, then XORs each char with the key char at index modulo key length;
	 * with a 3-char key, char 4 uses key char 1.
	 */
	private static String decodeXor(String string, String key) {
		string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder stringBuilder = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = 0;

		for (char c : string.toCharArray()) {
			stringBuilder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
			++keyIndex;
		}
		return String.valueOf(stringBuilder);
	}

	/**
	 * Unlike decryptDes, the whole digest is the key; on failure it returns null.
	 */
	private static String decryptCipher(String string, String key) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").

					digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(2, secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * Each of the 17 entries is filled by one of the three decoders; an entry is null when its
	 * decoder caught an exception.
	 */
	private static void initStrings(){
		stringTable = new String[17];
		stringTable[0] = decryptDes("", "");
		stringTable[1] = decryptCipher("", "");
		stringTable[2] = decryptDes("", "");
		stringTable[3] = decodeXor("", "");
		stringTable[4] = decryptCipher("", "");
		stringTable[5] = decryptCipher("", "");
		stringTable[6] = decryptCipher("", "");
		stringTable[7] = decryptDes("", "");
		stringTable[8] = decryptDes("", "");
		stringTable[9] = decryptCipher("", "");
		stringTable[10] = decryptCipher("", "");
		stringTable[11] = decryptDes("", "");
		stringTable[12] = decryptDes("", "");
		stringTable[13] = decryptDes("", "");
		stringTable[14] = decryptCipher("", "");
		stringTable[15] = decryptDes("", "");
		stringTable[16] = decodeXor("", "");
	}

	private static String[] stringTable;
}
