package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.Task;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;
import net.runelite.api.NPC;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.api.util.Text;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.Spell;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.client.Static;

public abstract class BasePathTask extends Task
{
	// Encrypted string constants, decoded when the class is loaded
	private static String[] STRINGS;
	protected final TOAConfig config;

	private Spell pendingSpell;
	// -1 means no stored target, fall back to the clicked entry's identifier
	private int targetIndex = -1;

	private boolean specPending;
	private int lastClickCycle;
	private final ExecutorService executor;

	static
	{
		STRINGS = new String[11];
		STRINGS[0] = decryptRaw("", "");
		STRINGS[1] = decryptDes("", "");
		STRINGS[2] = decryptRaw("", "");
		STRINGS[3] = decryptRaw("", "");
		STRINGS[4] = decryptRaw("", "");
		STRINGS[5] = decryptRaw("", "");
		STRINGS[6] = decryptRaw("", "");
		STRINGS[7] = decryptDes("", "");
		STRINGS[8] = decryptRaw("", "");
		STRINGS[9] = decryptXor("", "");
		STRINGS[10] = decryptXor("", "");
	}

	private static String decryptXor(String data, String key)
	{
		data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder builder = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = 0;
		char[] chars = data.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++)
		{
			char ch = chars[i];
			builder.append((char) (ch ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return String.valueOf(builder);
	}

	private static String decryptRaw(String data, String key)
	{
	    try
	    {
	        SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
	        Cipher cipher = Cipher.getInstance("");
	        cipher.init(Cipher.DECRYPT_MODE, spec);
	        return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        return null;
	    }
	}

	private static String decryptDes(String data, String key)
	{
	    try
	    {
	        SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
	        Cipher cipher = Cipher.getInstance("DES");
	        cipher.init(Cipher.DECRYPT_MODE, spec);
	        return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        return null;
	    }
	}

	public void armSpecToggle()
	{
		this.specPending = true;
	}



	public boolean run()
	{
		return false;
	}

	public abstract boolean isReady();

	public abstract int[] resolveIds(String query);

	private static boolean isNull(Object object)
	{
		return object == null;
	}

	private static boolean isZero(int integer)
	{
		return integer == 0;
	}
	private static boolean isTrue(int integer)
	{
		return integer != 0;
	}
	private static boolean isEqual(int a, int b)
	{
		return a == b;
	}
	public BasePathTask(TOAConfig config, ExecutorService executor)
	{
		this.config = config;
		this.executor = executor;
	}
	public int[] getSetupIds(ConfigStorageBox<EquipmentSetup> box)
	{
		final EquipmentSetup setup = box.selected(EquipmentSetup.class);
		int[] ids;
		if (isNotNull(setup))
		{
			ids = setup.getIds();
		}
		else
		{
			ids = new int[0];
		}
		return ids;
	}

	public void setPendingSpell(Spell spell)
	{
		this.pendingSpell = spell;
	}
	private static boolean lessOrEqual(int a, int b) { return a <= b; }

	private static boolean greaterOrEqual(int a, int b) { return a >= b; }

	private static boolean greaterThan(int a, int b)
	{
		return a > b;
	}
	@Subscribe
	public void onMenuOptionClicked(MenuOptionClicked event)
	{
		int gameCycle = Static.getClient().getGameCycle();
		int cyclesSinceClick = gameCycle - this.lastClickCycle;

		if (lessOrEqual(cyclesSinceClick, 1))
		{
			return;
		}

		this.lastClickCycle = gameCycle;
		if (isTrue(event.getMenuOption().contains(STRINGS[4]) ? 1 : 0) && isSame(SpellBook.getCurrent()
			, SpellBook.ANCIENT))
		{
			this.handleAncientSpell(event);
			return;
		}
		if (isZero(event.getMenuOption().contains(STRINGS[5]) ? 1 : 0))
		{
			return;
		}
		SpellBook.Ancient[] ancients = SpellBook.Ancient.values();
		int count = ancients.length;
		for (int i = 0; lessThan(i, count); ++i)
		{
			Spell spell = ancients[i];
			if (isTrue(Magic.isSpellSelected(spell) ? 1 : 0))
			{
				return;
			}
		}
		if (isTrue(Combat.isSpecEnabled() ? 1 : 0))
		{
			return;
		}
		String target = Text.removeTags(event.getMenuTarget()).replaceAll(STRINGS[6], STRINGS[7]).trim();
		int[] ids = this.resolveIds(target);
		if (isZero(ids.length))
		{
			return;
		}
		event.setConsumed(true);
		this.submitInteraction(ids, event.getMenuEntry());
	}
	private static boolean lessThan(int a, int b) { return a < b; }

	private static boolean isSame(Object o, Object a)
	{
		return o == a;
	}

	protected void handleAncientSpell(MenuOptionClicked event)
	{
		//Intentionally left blank for children
	}


	private static boolean isNotNull(Object o)
	{
		return o != null;
	}
	public void interactWithItems(int[] ids)
	{
		Inventory.getAll(ids).stream()
			.filter(candidate -> candidate.hasAction(STRINGS[8], STRINGS[9], STRINGS[10])).collect(Collectors.toList()).forEach(item -> item.interact(STRINGS[0], STRINGS[1], STRINGS[2]));
	}

	public void findNearestNpc(int id)
	{
		final NPC nearest = NPCs.getNearest(id);
		if (isNull(nearest))
		{
			return;
		}
		targetIndex = nearest.getIndex();
	}

	private int[] parseIds(String text)
	{
		return Stream.of(text.split(STRINGS[3])).mapToInt(Integer::parseInt).toArray();
	}


	private static boolean notEquals(int a, int b)
	{
		return a != b;
	}

	public void submitInteraction(int[] ids, MenuEntry menuEntry)
	{
		executor.submit(() -> {
			final Client client = Static.getClient();
			interactWithItems(ids);
			if (isTrue(specPending ? 1 : 0))
			{
				specPending = false;
				if (isZero(Combat.isSpecEnabled() ? 1 : 0))
				{
					Combat.toggleSpec();
				}
			}
			int actionId = menuEntry.getType().getId();
			int index;
			if (isNotNull(pendingSpell))
			{
				Magic.selectSpell(pendingSpell);
				actionId = MenuAction.WIDGET_TARGET_ON_NPC.getId();
				pendingSpell = null;
			}
			if (notEquals(targetIndex, -1))
			{
				index = targetIndex;
			}
			else
			{
				index = menuEntry.getIdentifier();
			}
			if (!greaterOrEqual(actionId, 9) || greaterThan(actionId, 13))
			{
				if (notEquals(actionId, MenuAction.WIDGET_TARGET_ON_NPC.getId()))
				{
					actionId = MenuAction.NPC_SECOND_OPTION.getId();
				}
			}
			client.interact(index, actionId, menuEntry.getParam0(), menuEntry.getParam1());
			targetIndex = -1;
		});
	}


	public int[] selectSetupIds(ConfigStorageBox<EquipmentSetup> primarySetups, ConfigStorageBox<EquipmentSetup> alternateSetups, int requiredEnergy)
	{
		final EquipmentSetup primary = primarySetups.selected(EquipmentSetup.class);
		if (isNull(primary))
		{
			return getSetupIds(alternateSetups);
		}
		int threshold = requiredEnergy;
		if (isEqual(Vars.getBit(14361), 1))
		{
			threshold = requiredEnergy / 2;
		}
		if (greaterOrEqual(Combat.getSpecEnergy(), threshold))
		{
			armSpecToggle();
			return primary.getIds();
		}
		else
		{
			return getSetupIds(alternateSetups);
		}
	}
}
