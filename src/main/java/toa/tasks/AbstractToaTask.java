package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Dialog;

public abstract class AbstractToaTask extends BaseTask {
    private static final int regionId;
    protected static final Point originPoint;
    protected static final Point centerPoint;
    protected static final Point topMiddlePoint;
    protected static final Point topLeftPoint;
    protected static final Point topRightPoint;
    protected static final Point bottomLeftPoint;
    protected static final Point bottomRightPoint;
    protected static final int offsetValue;

    protected AbstractToaTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    @Override
    public int getRegionId() {
        return regionId;
    }

    public abstract boolean runPhaseLogic();

    @Override
    public boolean execute() {
        return runPhaseLogic();
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.babaAttackStyle();
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getSpecGearConfig() {
        return config.babaSpecialStyle();
    }

    /**
     * Retrieves the current stage based on variable values.
     *
     * @return The stage number (1 to 3).
     */
    public int getStage() {
        double percent = (double) Vars.getBit(intConstants[10]) / Vars.getBit(intConstants[11]) * 100.0;
        if (isPositive(compareDoubles(percent, 66d))) {
            return 1;
        } else if (isPositive(compareDoubles(percent, 33d))) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Checks if a target NPC is nearby.
     *
     * @return True if a target NPC is found, false otherwise.
     */
    @Override
    public boolean isTargetNearby() {
        return isAnyNearby(targetNpcIds);
    }

    private static final int[] targetNpcIds;

    /**
     * Finds the nearest target NPC.
     *
     * @return The nearest `NPC`, or null if none found.
     */
    protected NPC findTargetNpc() {
        return NPCs.getNearest(targetNpcIds);
    }

    /**
     * Handles interaction with dialogs or NPCs.
     *
     * @return True if an action is completed, false otherwise.
     */
    @Override
    public boolean handleDialogOrNpc() {
        if (toBoolean(super.handleDialogOrNpc() ? 0100 >> 6 : 0100 & 0x000)) {
            return true;
        }
        // Check if dialog is open and can be continued
        if (toBoolean(Dialog.isOpen() ? 0100 >> 6 : 0100 & 0x000) && toBoolean(Dialog.canContinue() ? 0100 >> 6 : 0100 & 0x000)) {
            Dialog.continueSpace();
            return (0100 >> 6) != 0;
        }
        NPC targetNpc = NPCs.getNearest(stringConstants[4], stringConstants[5]);
        if (isNull(targetNpc)) {
            return (0100 & 0x000) != 0;
        }
        if (toBoolean(targetNpc.hasAction(stringConstants[6]) ? 0100 >> 6 : 0100 & 0x000)) {
            targetNpc.interact(stringConstants[7]);
            return (0100 >> 6) != 0;
        }
        targetNpc.interact(stringConstants[8]);
        return (0100 >> 6) != 0;
    }

    /**
     * Checks whether a matching NPC is nearby and can be interacted with.
     *
     * @return True if such an NPC is found, false otherwise.
     */
    @Override
    public boolean isNpcInteractable() {
        NPC targetNpc = NPCs.getNearest(stringConstants[0], stringConstants[1]);
        if (isNotNull(targetNpc) && toBoolean(Reachable.isInteractable(targetNpc) ? 0100 >> 6 : 0100 & 0x000)) {
            return true;
        }
        return false;
    }

    /**
     * Attempts to interact with the nearest matching object.
     *
     * @return True if interaction is successful, false otherwise.
     */
    @Override
    public boolean interactWithObject() {
        TileObject targetObject = TileObjects.getNearest(stringConstants[2]);
        if (isNull(targetObject)) {
            return (0100 & 0x000) != 0;
        }
        prepareInteraction();
        targetObject.interact(stringConstants[3]);
        return (0100 >> 6) != 0;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Digest-Keyed Decryption Function
    ///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Decrypts a Base64 encoded string with a key derived from a digest of the secret key.
     *
     * @param encryptedString The Base64 encoded string.
     * @param secretKey       The secret key for decryption.
     * @return The decrypted string or null on error.
     */
    private static String decryptWithDigestKey(String encryptedString, String secretKey) {
        try {
            String algorithm = "";
            MessageDigest digest = MessageDigest.getInstance("");
            SecretKeySpec secretKeySpec = new SecretKeySpec(digest.digest(secretKey.getBytes(StandardCharsets.UTF_8)), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // DES Decryption Function
    ///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Decrypts a Base64 encoded string using the DES algorithm.
     *
     * @param encryptedData The Base64 encoded string.
     * @param password      The password used as the key.
     * @return The decrypted string or null on error.
     */
    private static String decryptDes(String encryptedData, String password) {
        try {
            String algorithm = "";
            String encryptionMethod = "DES";
            int keyLength = 0x0008;
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] encodedKey = Arrays.copyOf(digest.digest(password.getBytes(StandardCharsets.UTF_8)), keyLength);
            SecretKeySpec secretKey = new SecretKeySpec(encodedKey, encryptionMethod);
            Cipher cipher = Cipher.getInstance(encryptionMethod);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decodedData = Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decodedData), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts a Base64 encoded string using XOR decryption.
     *
     * @param encodedData The Base64 encoded string.
     * @param keyString   The string used as the XOR key.
     * @return The decrypted string.
     */
    private static String decodeXor(String encodedData, String keyString) {
        encodedData = new String(Base64.getDecoder().decode(encodedData.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decryptedData = new StringBuilder();
        char[] keyChars = keyString.toCharArray();
        int keyIndex = 0;
        for (char dataChar : encodedData.toCharArray()) {
            decryptedData.append((char) (dataChar ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(decryptedData);
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // Utils Methods
    /////////////////////////////////////////////////////////////////////////////////////////

    private static int compareDoubles(double a, double b) {
        return a > b ? (0100 >> 6) : (a == b ? (0100 & 0x000) : -(0100 >> 6));
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isPositive(int value) {
        return value > (0100 & 0x000);
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean toBoolean(int value) {
        return value != (0100 & 0x000);
    }

    private static int[] intConstants;
    private static String[] stringConstants;

    static {
        initIntConstants();
        initStringConstants();
        regionId = intConstants[0];
        offsetValue = intConstants[12];
        originPoint = new Point(intConstants[13], intConstants[14]);
        topMiddlePoint = new Point(intConstants[15], intConstants[14]);
        topLeftPoint = new Point(intConstants[16], intConstants[14]);
        bottomRightPoint = new Point(intConstants[16], intConstants[17]);
        topRightPoint = new Point(intConstants[18], intConstants[14]);
        bottomLeftPoint = new Point(intConstants[13], intConstants[19]);
        centerPoint = new Point(intConstants[20], intConstants[21]);
        targetNpcIds = new int[]{intConstants[22], intConstants[23], intConstants[12], intConstants[24]};
    }

    private static void initIntConstants() {
        intConstants = new int[26];
        intConstants[0] = 15188;
        intConstants[1] = 0x02;
        intConstants[2] = 0b000000;
        intConstants[3] = 0b000001;
        intConstants[4] = 0x03;
        intConstants[5] = 0x04;
        intConstants[6] = 5;
        intConstants[7] = 6;
        intConstants[8] = 7;
        intConstants[9] = 0x08;
        intConstants[10] = 6099;
        intConstants[11] = 6100;
        intConstants[12] = 11780;
        intConstants[13] = 22;
        intConstants[14] = 39;
        intConstants[15] = 23;
        intConstants[16] = 42;
        intConstants[17] = 35;
        intConstants[18] = 41;
        intConstants[19] = 38;
        intConstants[20] = 33;
        intConstants[21] = 37;
        intConstants[22] = 11778;
        intConstants[23] = 12127;
        intConstants[24] = 11779;
        intConstants[25] = 9;
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[25]];
        stringConstants[intConstants[2]] = decryptDes("", "");
        stringConstants[intConstants[3]] = decryptDes("", "");
        stringConstants[intConstants[1]] = decryptWithDigestKey("", "");
        stringConstants[intConstants[4]] = decodeXor("", "");
        stringConstants[intConstants[5]] = decryptWithDigestKey("", "");
        stringConstants[intConstants[6]] = decodeXor("", "");
        stringConstants[intConstants[7]] = decryptWithDigestKey("", "");
        stringConstants[intConstants[8]] = decryptDes("", "");
        stringConstants[intConstants[9]] = decryptDes("", "");
    }
}
