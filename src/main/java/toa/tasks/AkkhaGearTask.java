package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;

import net.runelite.api.Client;
import net.runelite.api.Locatable;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;

public abstract class AkkhaGearTask extends BaseTask {
	protected static final int varbitIndex;
	private static int[] intConstants;
	protected static final int tileObjectId;
	protected static final int[] npcIds;
	protected static final int regionId;
	private static final int zeroConstant;
	private static String[] stringConstants;

	static {
		// Filled first so the fields below can read the constant tables
		initIntConstants();
		initStringConstants();

		regionId = intConstants[0];

		tileObjectId = intConstants[3];
		varbitIndex = intConstants[7];
		zeroConstant = intConstants[4];

		npcIds = new int[intConstants[8]];
		npcIds[intConstants[2]] = intConstants[9];
		npcIds[intConstants[1]] = intConstants[10];
		npcIds[intConstants[5]] = intConstants[11];
		npcIds[intConstants[6]] = intConstants[12];
	}


    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return config.mageGearAkkha();
    }

    @Override
    public boolean handleDialogOrNpc() {

        // Picks the object with the greatest world Y, ties broken by world X
        TileObject targetObject =
                TileObjects.getAll(stringConstants[intConstants[2]])
                        .stream()
                        .max(Comparator.comparingInt(Locatable::getWorldY)
                                .thenComparing(Locatable::getWorldX))
                        .orElse(null);

        if (isNull(targetObject)) {
            return false;
        }

        targetObject.interact(stringConstants[intConstants[1]]);
        return true;
    }

	@Override
	public int getRegionId() {
		return regionId;
	}

	private static boolean isNull(Object value) {
		return value == null;
	}

	protected AkkhaGearTask(Client client, TaskContext ctx, TOAConfig config) {
		super(client, ctx, config);
	}

	private static boolean isLessThan(int i1, int i2) {
		return i1 < i2;
	}

	private static void initIntConstants() {
		intConstants = new int[13];
		intConstants[0] = 15698;
		intConstants[1] = 1;
		intConstants[2] = 0;
		intConstants[3] = 11704;
		intConstants[4] = 200;
		intConstants[5] = 2;
		intConstants[6] = 3;
		intConstants[7] = 27295;
		intConstants[8] = 4;
		intConstants[9] = 11700;
		intConstants[10] = 11701;
		intConstants[11] = 11702;
		intConstants[12] = 11703;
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

	private static void initStringConstants() {

		stringConstants = new String[intConstants[8]];
		stringConstants[intConstants[2]] = decodeXor("", "");
		stringConstants[intConstants[1]] = decodeXor("", "");
		stringConstants[intConstants[5]] = decodeXor("", "");
		stringConstants[intConstants[6]] = decodeXor("", "");
	}

	private static boolean isNonZero(int value) {
		return value != 0;
	}

	private static boolean isEqual(int i1, int i2) {
		return i1 == i2;
	}

	@Override
	public boolean interactWithObject() {
		if (isNonZero(super.interactWithObject() ? 1 : 0)) {
			return true;
		}

		TileObject enterObject = TileObjects.getNearest(stringConstants[intConstants[5]]);

		if (isNull(enterObject)) {
			return false;
		}

		enterObject.interact(stringConstants[intConstants[6]]);
		return true;
	}

	@Override
	public boolean isComplete() {
		for (int npcId : npcIds) {
			if (isEqual(getCurrentNpcId(), npcId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isActive() {
		return !(NPCs.getNearest(intConstants[3]) == null && !isEqual(getCurrentStage(), intConstants[4]));
	}
}
