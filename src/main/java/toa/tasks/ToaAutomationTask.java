package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Prices;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

public abstract class ToaAutomationTask extends BaseTask
{

	protected static final int objectId = -(~0x61a5 & 0x63e7) & (~0x4402 & 0xf7df);
	protected static final int varbitId = ~0x4387 & 0x7bef;
	private static final int regionId = ~0x6a5 & 0x3ff7;
	private static final int objectRemnantId = -(~0x1060 & 0x1a62) & (~0x4400 & 0xffaf);
	private static final int gateObjectId = -(~0x4970 & 0x4b75) & (~0x4c0a & 0xffbf);
	private static final int[] npcIds = new int[] {
			~0x4005 & 0x6dbf, ~0x4244 & 0x6fff };
	private static String[] actionStrings;


	protected ToaAutomationTask(
			Client client,
			TaskContext taskContext,
			TOAConfig config)
	{
		super(client, taskContext, config);
	}

	@Override
	public boolean isObjectPresent()
	{
		return isNotNull(TileObjects.getNearest(gateObjectId));
	}

	@Override
	public boolean interactWithObject()
	{
		if (isNonZero(Vars.getBit(varbitId)) && !isNonZero(Inventory.isFull() ? 1 : 0))
		{
			final TileObject object = TileObjects.getNearest(candidate -> intEquals(candidate.getId(), objectId)
					&& isNonZero(Reachable.isInteractable(candidate) ? 1 : 0));
			if (isNull(object))
			{
				return false;
			}
			object.interact(actionStrings[2]);
			return true;
		}
		final TileObject object = TileObjects.getNearest(actionStrings[0]);
		if (isNotNull(object))
		{
			object.interact(actionStrings[1]);
			return true;
		}
		return false;
	}

	@Override
	public boolean handleLoot()
	{
		final TileObject object = TileObjects.getNearest(candidate -> intEquals(candidate.getId(), objectId)
				&& isNonZero(Reachable.isInteractable(candidate) ? 1 : 0));
		if (isNull(object))
		{
			return false;
		}
		if (isZero(Vars.getBit(varbitId)))
		{
			object.interact(actionStrings[3]);
			return true;
		}
		if (isNonZero(Inventory.isFull() ? 1 : 0))
		{
			final Item tayberry = Inventory.getFirst(item -> item.hasAction(actionStrings[9]));
			if (isNotNull(tayberry))
			{
				tayberry.interact(actionStrings[4]);
				return true;
			}
		}
		else
		{
			// Most valuable reachable ground item, skipping the excluded name
			final TileItem lootItem = TileItems.getAll(Reachable::isInteractable).stream()
					.filter(item -> isZero(item.getName().equals(actionStrings[8]) ? 1 : 0)).max(Comparator
							.comparingInt(item -> Prices.getItemPrice(item.getId())))
					.orElse(null);
			if (isNotNull(lootItem))
			{
				lootItem.interact(actionStrings[5]);
				return true;
			}
		}
		final TileObject chest = TileObjects.getNearest(actionStrings[6]);
		if (isNotNull(chest))
		{
			chest.interact(actionStrings[7]);
			return true;
		}
		return false;
	}

	private static void initActionStrings()
	{
		actionStrings = new String[10];
		actionStrings[0] = decryptAes("", "");
		actionStrings[1] = decodeXorString("", "");
		actionStrings[2] = decodeXorString("", "");
		actionStrings[3] = decodeXorString("", "");
		actionStrings[4] = decryptAes("", "");
		actionStrings[5] = decodeXorString("", "");
		actionStrings[6] = decryptDes("", "");
		actionStrings[7] = decryptDes("", "");
		actionStrings[8] = decryptDes("", "");
		actionStrings[9] = decryptDes("", "");
	}

	@Override
	public boolean isTargetReachable()
	{
		final NPC npc = NPCs.getNearest(npcIds);
		final TileObject object = TileObjects.getNearest(objectRemnantId);
		return isNotNull(npc) && isZero(npc.isDead() ? 1 : 0)
				&& !isZero(Reachable.isInteractable(npc) ? 1 : 0) || isNotNull(object)
						&& isNonZero(Reachable.isInteractable(object) ? 1 : 0);
	}

	@Override
	public int getRegionId()
	{
		return regionId;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return null;
	}

	private static String decodeXorString(String input, final String key)
	{
		input = new String(
				Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder xorMessage = new StringBuilder();
		final char[] keyCharArray = key.toCharArray();
		int n = 0;
		final char[] inputChars = input.toCharArray();
		final int length = inputChars.length;
		int index = 0;
		while (isLessThan(index, length))
		{
			final char textChar = inputChars[index];
			xorMessage.append((char) (textChar ^ keyCharArray[n % keyCharArray.length]));
			n++;
			index++;
		}
		return String.valueOf(xorMessage);
	}

	private static String decryptAes(final String encryptedMessage, final String key)
	{
		try
		{
			final SecretKeySpec secretKey = new SecretKeySpec(
					MessageDigest.getInstance("")
							.digest(key.getBytes(StandardCharsets.UTF_8)),
					"");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			final byte[] decodedMessage = Base64.getDecoder()
					.decode(encryptedMessage.getBytes(StandardCharsets.UTF_8));
			return new String(cipher.doFinal(decodedMessage), StandardCharsets.UTF_8);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static String decryptDes(final String encryptedMessage, final String key)
	{
		try
		{
			final SecretKeySpec secretKey = new SecretKeySpec(
					Arrays.copyOf(MessageDigest.getInstance("")
							.digest(key.getBytes(StandardCharsets.UTF_8)), 8),
					"DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			final byte[] decodedMessage = Base64.getDecoder()
					.decode(encryptedMessage.getBytes(StandardCharsets.UTF_8));
			return new String(cipher.doFinal(decodedMessage), StandardCharsets.UTF_8);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	static
	{
		initActionStrings();
	}

	private static boolean isLessThan(final int n, final int n2)
	{
		return n < n2;
	}

	private static boolean intEquals(final int n, final int n2)
	{
		return n == n2;
	}

	private static boolean isNull(final Object o)
	{
		return o == null;
	}

	private static boolean isZero(final int n)
	{
		return n == 0;
	}

	private static boolean isNonZero(final int n)
	{
		return n != 0;
	}

	private static boolean isNotNull(final Object o)
	{
		return o != null;
	}
}
