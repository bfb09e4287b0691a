package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.Widget;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Looting chest room", priority = 1000, blocking = true)
public class LootChestRoom extends BaseTask {
    private static final int LOOT_OBJECT_ID = 44942;
    private static final int ALT_OBJECT_ID = 46220;

    private static final int WIDGET_GROUP_ID = 771;
    private static final int WIDGET_CHILD_ID = 4;

    private boolean lootTaken;

    @Inject
    protected LootChestRoom(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    @Override
    public boolean validate() {
        return isNonNull(TileObjects.getNearest(LOOT_OBJECT_ID));
    }

    @Override
    public boolean isFinished() {
        return isNull(TileObjects.getNearest(obj -> obj.getId() == 29994
                && obj.hasAction(strings[11]))) && lootTaken;
    }

    @Override
    public void reset() {
        lootTaken = false;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() { return null; }

    @Override
    public int getRegionId()
    {
        return 14672;
    }

    @Override
    public boolean handleDialogOrNpc() {
        if (Dialog.isViewingOptions()) {
            Dialog.chooseOption(strings[5]);
            sleep(5);
            return true;
        }

        if (Dialog.canContinue()) {
            Dialog.continueSpace();
            return true;
        }

        NPC npc = NPCs.getNearest(strings[6]);
        if (isNull(npc)) {
            return false;
        }

        npc.interact(strings[7]);
        return true;
    }

    @Override
    public boolean execute() {
        Widget widget = Widgets.get(WIDGET_GROUP_ID, WIDGET_CHILD_ID);
        ItemContainer lootInventory = client.getItemContainer(InventoryID.TOA_REWARD_CHEST);
        if (Widgets.isVisible(widget) && isNonNull(lootInventory)) {
            boolean isEmpty = true;
            for (Item item : lootInventory.getItems()) {
                if (isLessOrEqual(item.getId(), 1)) {
                    continue;
                }

                isEmpty = false;
            }

            lootTaken = isEmpty;
            widget.interact(strings[0]);
            return true;
        }

        TileObject untaken = TileObjects.getNearest(obj ->
                obj.getId() == 29994
                        && obj.hasAction(strings[10]));
        TileObject recover = TileObjects.getNearest(obj ->
                List.of(44787, 44788, 44789).contains(obj.getId())
                        && obj.hasAction(strings[9]));

        if (isNull(untaken) && isNull(recover)) {
            TileObject chest = TileObjects.getNearest(obj -> obj.getId() == ALT_OBJECT_ID);
            if (isNull(chest)) {
                chest = TileObjects.getNearest(obj -> obj.getName()
                        .toLowerCase().contains(strings[8]));

                if (isNull(chest)) {
                    return false;
                }
            }

            chest.interact(strings[1], strings[2]);
            return true;
        }

        if (isNonNull(untaken)) {
            untaken.interact(strings[3]);
        } else {
            recover.interact(strings[4]);
        }

        return true;
    }

    private static boolean isNonNull(Object o) {
        return o != null;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isLessOrEqual(int first, int second) {
        return first <= second;
    }

    private static String[] strings;
    // Index table used to fill and decode the string table
    private static int[] ints;

    static {
        initInts();
        initStrings();
    }

    private static void initStrings() {
        strings = new String[12];
        strings[ints[2]] = decryptDes("", "");
        strings[ints[1]] = decryptDes("", "");
        strings[ints[6]] = decryptCipher("", "");
        strings[ints[7]] = xorDecode("", "");
        strings[ints[5]] = xorDecode("", "");
        strings[ints[8]] = xorDecode("", "");
        strings[ints[9]] = xorDecode("", "");
        strings[ints[10]] = decryptDes("", "");
        strings[ints[11]] = decryptDes("", "");
        strings[ints[16]] = decryptCipher("", "");
        strings[ints[18]] = xorDecode("", "");
        strings[ints[19]] = decryptCipher("", "");
    }

    private static void initInts() {
        ints = new int[21];
        ints[0] = 14672;
        ints[1] = 1;
        ints[2] = 0;
        ints[3] = 44942;
        ints[4] = 771;
        ints[5] = 4;
        ints[6] = 2;
        ints[7] = 3;
        ints[8] = 5;
        ints[9] = 6;
        ints[10] = 7;
        ints[11] = 8;
        ints[12] = 46220;
        ints[13] = 44787;
        ints[14] = 44788;
        ints[15] = 44789;
        ints[16] = 9;
        ints[17] = 29994;
        ints[18] = 10;
        ints[19] = 11;
        ints[20] = 12;
    }

    /**
     * Intiates a decryption of a DES-encrypted string
     * @param str string to decode
     * @param key key to decrypt with
     * @return decrypted string
     */
    private static String decryptDes(String str, String key) {
        try {
            SecretKeySpec skey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[11]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[6], skey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Initiates a decryption of a Cipher-encrypted string
     * @param str string to decode
     * @param key key to decrypt with
     * @return decrypted string
     */
    private static String decryptCipher(String str, String key) {
        try {
            SecretKeySpec skey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[6], skey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decrypts a string encrypted with the XOR string (char) cipher
     * @param str string to decrypt
     * @param key key to decrypt with
     * @return unencoded string
     */
    private static String xorDecode(String str, String key) {
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyCharArray = key.toCharArray();
        int count = ints[2];
        for (char ch : str.toCharArray()) {
            stringBuilder.append((char) (ch ^ keyCharArray[count % keyCharArray.length]));
            count++;
        }
        return String.valueOf(stringBuilder);
    }
}
