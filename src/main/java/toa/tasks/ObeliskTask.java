package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Dialog;

public abstract class ObeliskTask extends BaseTask
{

	protected static final List<Integer> obeliskObjectIds = List.of(45750, 45751);

	private static final int lootObjectId;
	private static final int firstIntConstant;
	private static final int regionId;
	private static int[] intConstants;
	private static final int lootRoomRegionId;
	private static String[] stringConstants;

	static
	{
		// Filled first so the fields below can read the constant tables
		initIntConstants();
		initStringConstants();

		firstIntConstant = intConstants[14];
		lootRoomRegionId = intConstants[1];
		regionId = intConstants[0];
		lootObjectId = intConstants[4];
	}

	@Inject
	protected ObeliskTask(Client client, TaskContext ctx, TOAConfig config)
	{
		super(client, ctx, config);
	}

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return config.obeliskGear();
    }

    @Override
    public boolean isComplete()
    {
        return NPCs.getNearest(stringConstants[1]) == null;
    }

    @Override
    protected boolean isTargetNearby()
    {
        NPC firstNpc = NPCs.getNearest(stringConstants[0]);

        return firstNpc != null || NPCs.getNearest(npc -> npc.getName().contains(stringConstants[8])
                && (npc.hasAction(stringConstants[9]) || isEqual(npc.getAnimation(), intConstants[13]))) != null;
    }

    @Override
    public boolean isActive()
    {
        boolean inLootRoom = isInMapRegion(lootRoomRegionId);

        if (isNonZero(inLootRoom ? 1 : 0))
        {
            return true;
        }

        return TileObjects.getNearest(intConstants[4]) != null;
    }

    @Override
    public boolean handleDialogOrNpc()
    {
        NPC nearestNpc = NPCs.getNearest(stringConstants[2]);

        if (isZero(Reachable.isInteractable(nearestNpc) ? 1 : 0))
        {
            TileObject nearestObject = TileObjects.getNearest(stringConstants[3]);

            if (isNull(nearestObject))
            {
                return false;
            }

            nearestObject.interact(stringConstants[4]);
            return true;
        }

        if (isNonZero(Dialog.canContinue() ? 1 : 0))
        {
            Dialog.continueSpace();
            return true;
        }

        if (isNonZero(nearestNpc.hasAction(stringConstants[5]) ? 1 : 0))
        {
            nearestNpc.interact(stringConstants[6]);
        }
        else
        {
            nearestNpc.interact(stringConstants[7]);
        }

        return true;
    }

    @Override
    public int getRegionId()
    {
        return regionId;
    }

	private static boolean isNull(Object value)
	{
		return value == null;
	}

	private static boolean isZero(int value)
	{
		return value == 0;
	}

	private static void initStringConstants() {
		stringConstants = new String[intConstants[17]];
		stringConstants[intConstants[3]] = decryptAes("", "");
		stringConstants[intConstants[2]] = decryptAes("", "");
		stringConstants[intConstants[5]] = decryptDes("", "");
		stringConstants[intConstants[6]] = decodeXor("", "");
		stringConstants[intConstants[7]] = decodeXor("", "");
		stringConstants[intConstants[8]] = decodeXor("", "");
		stringConstants[intConstants[9]] = decodeXor("", "");
		stringConstants[intConstants[10]] = decodeXor("", "");
		stringConstants[intConstants[11]] = decodeXor("", "");
		stringConstants[intConstants[12]] = decryptDes("", "");
	}

	private static boolean isLessThan(int i1, int i2)
	{
		return i1 < i2;
	}

	private static boolean isEqual(int i1, int i2)
	{
		return i1 == i2;
	}

	private static void initIntConstants()
	{
		intConstants = new int[18];
        intConstants[0] = 15184;
        intConstants[1] = 14672;
        intConstants[2] = 1;
        intConstants[3] = 0;
        intConstants[4] = 44942;
        intConstants[5] = 2;
        intConstants[6] = 3;
        intConstants[7] = 4;
        intConstants[8] = 5;
        intConstants[9] = 6;
        intConstants[10] = 7;
        intConstants[11] = 8;
        intConstants[12] = 9;
        intConstants[13] = 9670;
        intConstants[14] = 11690;
        intConstants[15] = 45750;
        intConstants[16] = 45751;
        intConstants[17] = 10;
	}

    private static String decryptDes(String input, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            SecretKeySpec keySpec = new SecretKeySpec(
                    Arrays.copyOf(digest.digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[11]),
                    "DES"
            );
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[5], keySpec);
            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8
            );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptAes(String input, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            SecretKeySpec keySpec =
                    new SecretKeySpec(
                            digest.digest(key.getBytes(StandardCharsets.UTF_8)),
                            ""
                    );
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[5], keySpec);
            return
                    new String(
                            cipher.doFinal(
                                    Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))
                            ),
                            StandardCharsets.UTF_8
                    );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

	private static boolean isNonZero(int value)
	{
		return value != 0;
	}

	private static String decodeXor(String input, String key) {
		String actualPassword = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder secretKeyTrue = new StringBuilder();
		int keyIndex = 0;
		char[] keyCharArray = key.toCharArray();
		char[] actualPasswordCharArray = actualPassword.toCharArray();
		int actualPasswordLength = actualPasswordCharArray.length;
		for (int i = 0; isLessThan(i, actualPasswordLength); i++) {
			char passwordChar = actualPasswordCharArray[i];
			char keyChar = keyCharArray[keyIndex % keyCharArray.length];
			char xorResult = (char) (passwordChar ^ keyChar);
			secretKeyTrue.append(xorResult);
			keyIndex++;
		}

		return String.valueOf(secretKeyTrue);
	}
}
