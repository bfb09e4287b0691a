package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Running water", priority = 50, register = true)
public class RunningWaterTask extends AkkhaGearTask
{
	private int state;
	private boolean waterEmptied;
	private static int[] intConstants;
	private static String[] encodedStrings;
	private static final int tickDelay;
	private static final int maxAttempts;
	private static final int retryCount;
	private Point startPoint = new Point(intConstants[0], intConstants[1]);

	static {
		initIntConstants();
		initEncodedStrings();
		maxAttempts = intConstants[9];
		tickDelay = intConstants[10];
		retryCount = intConstants[11];
	}

	private boolean useItemOnObject() {
		TileObject object = findTargetObject();
		if (isNull(object)) {
			return intConstants[2] != 0;
		}

		int[] itemIds = new int[intConstants[3]];
		itemIds[intConstants[2]] = intConstants[4];
		Item first = Inventory.getFirst(itemIds);
		if (isNull(first)) {
			return intConstants[2] != 0;
		}

		first.useOn(object);
		return intConstants[3] != 0;
	}

	private static boolean notEquals(Object a, Object b) { return a != b; }

	private static void initEncodedStrings() {
		encodedStrings = new String[intConstants[12]];
		encodedStrings[intConstants[2]] = xorDecode("", "");
		encodedStrings[intConstants[3]] = decryptDes("", "");
		encodedStrings[intConstants[5]] = decryptDes("", "");
		encodedStrings[intConstants[6]] = xorDecode("", "");
		encodedStrings[intConstants[7]] = decryptCipher("", "");
		encodedStrings[intConstants[8]] = decryptCipher("", "");
	}

	private static boolean isZero(int n) { return n == 0; }

	private static boolean isLessThan(int a, int b) { return a < b; }

	@Override
	public boolean execute()
	{
		int[] itemHerbIds = new int[intConstants[3]];
		itemHerbIds[intConstants[2]] = intConstants[4];
		if (isZero(Inventory.contains(itemHerbIds) ? 1 : 0)) {
			state = intConstants[2];
			return takeTileItem();
		}

		WorldPoint point = toWorldPoint(startPoint);
		if (isZero(point.equals(Players.getLocal().getWorldLocation()) ? 1 : 0) && isZero(state)) {
			Log.info(encodedStrings[intConstants[2]]);
			Movement.setDestination(point);
			return intConstants[3] != 0;
		} else {
			if (isNonZero(point.equals(Players.getLocal().getWorldLocation()) ? 1 : 0)) {
				state = intConstants[3];
			}

			if (isZero(waterEmptied ? 1 : 0)) {
				return useItemOnObject();
			} else {
				return useItemOnNpc();
			}
		}
	}

	private static boolean isNull(Object o) { return o == null; }

	private static String xorDecode(String s, String key)
	{
		s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int j = intConstants[2];

		char[] chars = s.toCharArray();
		for (int i = intConstants[2], length = chars.length; isLessThan(i, length); i++) {
			char c = chars[i];
			sb.append((char)(c ^ keyChars[j % keyChars.length]));
			j++;
		}

		return String.valueOf(sb);
	}

	private static boolean isNonZero(int n) { return n != 0; }

	private static boolean isNonNull(Object o) { return o != null; }

	private static void initIntConstants() {
		intConstants = new int[14];
		intConstants[0] = 0xE6 ^ 0x8D ^ (0x7A ^ 0x39);
		intConstants[1] = 0xF ^ 0xA ^ (0xA6 ^ 0x8E);
		intConstants[2] = (44 + 117 - 123 + 113 ^ 69 + 79 - 95 + 76) & (25 + 117 - 91 + 100 ^ 56 + 42 - 62 + 93 ^ -" ".length());
		intConstants[3] = " ".length();
		intConstants[4] = -(~0x4228 & 0x5769) & (~0x20 & 0x7FFF);
		intConstants[5] = "  ".length();
		intConstants[6] = "   ".length();
		intConstants[7] = 0xBC ^ 0xB8;
		intConstants[8] = 0x5E ^ 0x69 ^ (0xBF ^ 0x8D);
		intConstants[9] = -(~0x248 & 0x4ECD) & (~0x200 & 0xFFDF);
		intConstants[10] = ~0x1200 & 0x375B;
		intConstants[11] = ~0x4498 & 0xF5FF;
		intConstants[12] = 0xA6 ^ 0xB3 ^ (0x80 ^ 0x93);
		intConstants[13] = 0x53 ^ 0x6B ^ (0x59 ^ 0x69);
	}

	private TileObject findTargetObject() {
		return TileObjects.getNearest(obj -> {
			int toReturn;
			if (isNonZero(obj.getName().equals(encodedStrings[intConstants[7]]) ? 1 : 0)) {
				String[] actions = new String[intConstants[3]];
				actions[intConstants[2]] = encodedStrings[intConstants[8]];
				if (isNonZero(obj.hasAction(actions) ? 1 : 0)) {
					toReturn = intConstants[3];
					if ((128 + 114 - 197 + 148 ^ 85 + 61 - 52 + 103) < "  ".length()) {
						return ((0x2A ^ 0x60 ^ (0xE2 ^ 0x9E)) & (0x1E ^ 0x16 ^ (0xA4 ^ 0x9A) ^ -" ".length()) & 1) != 0;
					}
				} else {
					toReturn = intConstants[2];
				}
			} else {
				toReturn = intConstants[2];
			}
			return (toReturn & 1) != 0;
		});
	}

	@Inject
	protected RunningWaterTask(Client client, TaskContext ctx, TOAConfig config) {
		super(client, ctx, config);
		state = intConstants[2];
	}

	private static String decryptCipher(String s, String password)
	{
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			SecretKeySpec secretKeySpec = new SecretKeySpec(digest.digest(password.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(intConstants[5], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}

		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static String decryptDes(String s, String password)
	{
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(digest.digest(password.getBytes(StandardCharsets.UTF_8)), intConstants[13]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants[5], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}

		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private boolean useItemOnNpc()
	{
		int[] npcIds = new int[intConstants[3]];
		npcIds[intConstants[2]] = getCurrentNpcId();
		NPC nearest = NPCs.getNearest(npcIds);
		if (isNull(nearest)) {
			return intConstants[2] != 0;
		}

		int[] itemIds = new int[intConstants[3]];
		itemIds[intConstants[2]] = intConstants[4];
		Item first = Inventory.getFirst(itemIds);
		if (isNull(first)) {
			return intConstants[2] != 0;
		}

		first.useOn(nearest);
		return intConstants[3] != 0;
	}

	@Override
	@Subscribe
	public void onChatMessage(ChatMessage chatMessage)
	{
		if (notEquals(chatMessage.getType(), ChatMessageType.GAMEMESSAGE)) {
			return;
		}

		String message = chatMessage.getMessage();
		if (isNonZero(message.contains(encodedStrings[intConstants[3]]) ? 1 : 0)) {
			waterEmptied = (intConstants[3] != 0);
			return;
		}

		if (isNonZero(message.contains(encodedStrings[intConstants[5]]) ? 1 : 0)) {
			waterEmptied = (intConstants[2] != 0);
		}
	}

	private boolean takeTileItem()
	{
		TileObject object = findTargetObject();
		if (isNull(object)) {
			return intConstants[2] != 0;
		}

		if (isNonZero(Inventory.isFull() ? 1 : 0)) {
			handleFullInventory();
			return intConstants[3] != 0;
		}

		int[] itemIds = new int[intConstants[3]];
		itemIds[intConstants[2]] = intConstants[4];
		TileItem nearest = TileItems.getNearest(itemIds);
		if (isNonNull(nearest)) {
			nearest.interact(encodedStrings[intConstants[6]]);
			return intConstants[3] != 0;
		}

		return intConstants[2] != 0;
	}
}
