package toa.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.game.Gear;
import net.unethicalite.api.game.Prices;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

@Singleton
public class TaskContext
{
    private final TOAConfig config;
    private final SquireAutoTOA autoToa;

    // Item ids that count as the same item when looking for gear in the inventory
    private static final List<List<Integer>> ITEM_ID_GROUPS = Arrays.asList(

            Arrays.asList(4860, 4859, 4858, 4857, 4856, 4708),

            Arrays.asList(4872, 4871, 4870, 4869, 4868, 4712),

            Arrays.asList(4878, 4877, 4876, 4875, 4874, 4714)
    );

    public boolean swapToSelectedGear(int[] items)
    {
        if (items.length == 0)
        {
            return false;
        }

        if (autoToa.isRestoring())
        {
            return false;
        }

        List<Item> gear = new ArrayList<>();
        // Only a limited number of setup items is looked at per call
        int count = Rand.nextInt(0, 25) == 1 ? 4 : 8;

        for (int item : items)
        {
            if (count-- <= 0)
            {
                break;
            }

            gear.addAll(Inventory.getAll(it -> getRelatedIds(item).contains(it.getId())));
        }

        List<Item> matchingGear = gear.stream()
                .filter(it -> it.hasAction(stringConstants[15], stringConstants[16], stringConstants[17]))
                .collect(Collectors.toList());

        // A two-handed item cannot be equipped while a shield is worn and the inventory is full,
        // so free a slot first
        if (matchingGear.stream()
                .map(it -> Static.getItemManager().getItemStats(it.getId(), false))
                .anyMatch(it -> it != null && it.getEquipment().isTwoHanded())
                && Equipment.fromSlot(EquipmentInventorySlot.SHIELD) != null
                && Inventory.isFull())
        {

            Item swap = findSwapItem();

            if (swap != null)
            {
                swap.interact(stringConstants[0]);
                return true;
            }
        }

        Gear.swapTo(items);
        return !matchingGear.isEmpty();
    }

    private Item findSwapItem()
    {
        Item candidate = Inventory.getFirst(it -> it.hasAction(stringConstants[14]));

        if (candidate != null)
        {
            return candidate;
        }

        if (isInMapRegion(15186))
        {
            return Inventory.getFirst(it -> !it.getName().toLowerCase().contains(stringConstants[12])
                    && it.hasAction(stringConstants[13]));
        }

        if (isInMapRegion(15696) || isInMapRegion(15184))
        {

            candidate = Inventory.getFirst(it -> it.getName().toLowerCase().contains(stringConstants[11]));

            if (candidate != null)
            {
                return candidate;
            }

            candidate = Inventory.getFirst(it -> (it.getName().toLowerCase().contains(stringConstants[8])
                    || it.getName().toLowerCase().contains(stringConstants[9]))
                    && it.hasAction(stringConstants[10]));

            if (candidate != null)
            {
                return candidate;
            }

            candidate = Inventory.getFirst(it -> PotionType.TEARS_OF_ELIDINIS.matches(it.getId())
                    || it.getName().contains(stringConstants[5])
                    || it.getName().contains(stringConstants[6])
                    || it.getName().contains(stringConstants[7]));

            if (candidate != null)
            {
                return candidate;
            }
        }

        // Otherwise pick the cheapest matching item
        candidate = Inventory.getAll(it -> it.hasAction(stringConstants[4]))
                .stream()
                .filter(Item::isTradable)
                .filter(it -> it.hasAction(stringConstants[3]))
                .min(Comparator.comparingInt(it -> Prices.getItemPrice(it.getId())))
                .orElse(null);

        if (candidate == null)
        {
            candidate = Inventory
                    .getAll(it -> it.hasAction(stringConstants[2]))
                    .stream()
                    .filter(it -> it.hasAction(stringConstants[1]))
                    .min(Comparator.comparingInt(it -> Prices.getItemPrice(it.getId())))
                    .orElse(null);
        }

        return candidate;
    }


    public int[] getSelectedIds(ConfigStorageBox<EquipmentSetup> list)
    {
        EquipmentSetup selected = list.selected(EquipmentSetup.class);
        return selected != null ? selected.getIds() : new int[0];
    }

    public List<Integer> getRelatedIds(int id)
    {
        List<Integer> relatedIds = new ArrayList<>();
        relatedIds.add(id);

        for (List<Integer> group : ITEM_ID_GROUPS)
        {
            if (group.contains(id))
            {
                relatedIds.addAll(group);
            }
        }
        return relatedIds;
    }

    @Inject
    public TaskContext(TOAConfig config, SquireAutoTOA autoToa)
    {
        this.config = config;
        this.autoToa = autoToa;
    }

    private static boolean intsEqual(int a, int b)
    {
        return a == b;
    }

    private static boolean isNull(Object o)
    {
        return o == null;
    }

    private static boolean isNotNull(Object o)
    {
        return o != null;
    }

    private static boolean isZero(int i)
    {
        return i == 0;
    }

    private static boolean isNonZero(int i)
    {
        return i != 0;
    }

    private static boolean isNonPositive(int i)
    {
        return i <= 0;
    }

    private static boolean isLessThan(int a, int b)
    {
        return a < b;
    }

    public boolean isInMapRegion(int id)
    {
        for (int mapId : Static.getClient().getMapRegions())
        {
            if (intsEqual(mapId, id)) return true;
        }
        return false;
    }

    private static int[] intConstants;
    private static String[] stringConstants;

    static {
        initIntConstants();
        initStringConstants();
    }

    private static void initIntConstants() {
        intConstants = new int[41];
        intConstants[0] = 0;
        intConstants[1] = 25;
        intConstants[2] = 1;
        intConstants[3] = 4;
        intConstants[4] = 8;
        intConstants[5] = 15186;
        intConstants[6] = 15696;
        intConstants[7] = 15184;
        intConstants[8] = 2;
        intConstants[9] = 3;
        intConstants[10] = 5;
        intConstants[11] = 6;
        intConstants[12] = 7;
        intConstants[13] = 9;
        intConstants[14] = 10;
        intConstants[15] = 11;
        intConstants[16] = 12;
        intConstants[17] = 13;
        intConstants[18] = 14;
        intConstants[19] = 15;
        intConstants[20] = 16;
        intConstants[21] = 17;
        intConstants[22] = 4860;
        intConstants[23] = 4859;
        intConstants[24] = 4858;
        intConstants[25] = 4857;
        intConstants[26] = 4856;
        intConstants[27] = 4708;
        intConstants[28] = 4872;
        intConstants[29] = 4871;
        intConstants[30] = 4870;
        intConstants[31] = 4869;
        intConstants[32] = 4868;
        intConstants[33] = 4712;
        intConstants[34] = 4878;
        intConstants[35] = 4877;
        intConstants[36] = 4876;
        intConstants[37] = 4875;
        intConstants[38] = 4874;
        intConstants[39] = 4714;
        intConstants[40] = 18;
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[40]];
        stringConstants[intConstants[0]] = xorDecode("", "");
        stringConstants[intConstants[2]] = decryptDes("", "");
        stringConstants[intConstants[8]] = decryptWithKey("", "");
        stringConstants[intConstants[9]] = xorDecode("", "");
        stringConstants[intConstants[3]] = decryptWithKey("", "");
        stringConstants[intConstants[10]] = decryptDes("", "");
        stringConstants[intConstants[11]] = decryptWithKey("", "");
        stringConstants[intConstants[12]] = xorDecode("", "");
        stringConstants[intConstants[4]] = decryptDes("", "");
        stringConstants[intConstants[13]] = xorDecode("", "");
        stringConstants[intConstants[14]] = decryptWithKey("", "");
        stringConstants[intConstants[15]] = decryptDes("", "");
        stringConstants[intConstants[16]] = decryptWithKey("", "");
        stringConstants[intConstants[17]] = xorDecode("", "");
        stringConstants[intConstants[18]] = decryptWithKey("", "");
        stringConstants[intConstants[19]] = decryptDes("", "");
        stringConstants[intConstants[20]] = decryptWithKey("", "");
        stringConstants[intConstants[21]] = xorDecode("", "");
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[4]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[8], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptWithKey(String encrypted, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[8], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String xorDecode(String encrypted, String key) {
        encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int i = 0;
        for (char c : encrypted.toCharArray()) {
            decoded.append((char) (c ^ keyChars[i % keyChars.length]));
            i++;
        }
        return String.valueOf(decoded);
    }
}
