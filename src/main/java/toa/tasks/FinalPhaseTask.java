package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.TileItem;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Prices;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(
	name = "Going to final phase",
	priority = 1000,
	blocking = true
)
public class FinalPhaseTask extends WardenTaskBase
{
	private static final int wardenId = 11755;
	private static final int idleAnimation = 9662;

	private static final String interactOption = decrypt("sxCJAhijb5o=", "bktID");

	@Inject
	protected FinalPhaseTask(Client client, TaskContext context, TOAConfig config)
	{
		super(client, context, config);
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return null;
	}

	private static String decrypt(String encoded, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
				.digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
				.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean execute()
	{
		NPC warden = findNearestWarden();
		if (notNull(warden)
			&& notEqual(warden.getAnimation(), idleAnimation))
		{
			return false;
		}
		if (notEqual(getCurrentNpcId(), wardenId))
		{
			return false;
		}
		// If health is below 55
		if (less(Combat.getCurrentHealth(), 55) && nonZero(canProceed() ? 1 : 0))
		{
			return true;
		}
		// Inventory is full
		if (nonZero(Inventory.isFull() ? 1 : 0))
		{
			return false;
		}
		// Highest-priced reachable item; untradeable items rank highest
		TileItem item = TileItems.getAll()
			.stream()
			.filter(Reachable::isInteractable)
			.max(Comparator.comparingInt(i -> nonZero(i.isTradable() ? 1 : 0) ? Prices.getItemPrice(i.getId()) : Integer.MAX_VALUE))
			.orElse(null);
		if (isNull(item))
		{
			return false;
		}
		item.interact(interactOption);
		return true;
	}

	private static boolean notNull(Object o)
	{
		return o != null;
	}

	private static boolean isNull(Object o)
	{
		return o == null;
	}

	private static boolean notEqual(int a, int b)
	{
		return a != b;
	}

	private static boolean less(int a, int b)
	{
		return a < b;
	}

	private static boolean nonZero(int value)
	{
		return value != 0;
	}
}
