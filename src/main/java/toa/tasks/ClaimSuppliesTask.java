package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Claiming supplies", priority = 50, blocking = true)
public class ClaimSuppliesTask extends ToaTask {
    private static final int widgetGroupId;
    private static final int[] widgetChildIds;
    private static int[] constants;
    private static String[] strings;
    private final TargetHolder roomTracker;
    private final ItemTracker potionTracker;
    @Inject
    protected TOAConfig config;
    @Inject
    protected TaskContext taskContext;
    private boolean done = constants[0] != 0;

    @Inject
    protected ClaimSuppliesTask(Client client, TargetHolder roomTracker, ItemTracker potionTracker) {
        super(client);
        this.roomTracker = roomTracker;
        this.potionTracker = potionTracker;
    }

    private static boolean isFalse(int n) {
        return n == 0;
    }

    private static boolean isTrue(int n) {
        return n != 0;
    }

    private static void initIntConstants() {
        constants = new int[11];
        ClaimSuppliesTask.constants[0] = (0xe4 ^ 0x98 ^ (0x19 ^ 0x53)) & (0xa1 ^ 0x81 ^ (0x3f ^ 0x29) ^ -" ".length());
        ClaimSuppliesTask.constants[1] = " ".length();
        ClaimSuppliesTask.constants[2] = -(~0x3e8 & 0x37fb) & (~0x4824 & 0x7f3f);
        ClaimSuppliesTask.constants[3] = "  ".length();
        ClaimSuppliesTask.constants[4] = "   ".length();
        ClaimSuppliesTask.constants[5] = 0x91 ^ 0x95;
        ClaimSuppliesTask.constants[6] = 0x67 ^ 0x61;
        ClaimSuppliesTask.constants[7] = 0xb7 ^ 0xbe;
        ClaimSuppliesTask.constants[8] = 0x9e ^ 0x90 ^ "  ".length();
        ClaimSuppliesTask.constants[9] = 0xd ^ 0x2d ^ (0x95 ^ 0xb0);
        ClaimSuppliesTask.constants[10] = 0x14 ^ 0x34 ^ (0x14 ^ 0x3c);
    }

    private static String decryptDes(String string, String s) {
        try {
            final byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(bytes), ClaimSuppliesTask.constants[10]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(ClaimSuppliesTask.constants[3], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initStrings() {
        ClaimSuppliesTask.strings = new String[ClaimSuppliesTask.constants[9]];
        ClaimSuppliesTask.strings[ClaimSuppliesTask.constants[0]] = xorDecode("", "");
        ClaimSuppliesTask.strings[ClaimSuppliesTask.constants[1]] = decryptDes("", "");
        ClaimSuppliesTask.strings[ClaimSuppliesTask.constants[3]] = xorDecode("", "");
        ClaimSuppliesTask.strings[ClaimSuppliesTask.constants[4]] = xorDecode("", "");
        ClaimSuppliesTask.strings[ClaimSuppliesTask.constants[5]] = decryptAes("", "");
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static String xorDecode(String string, String s) {
        final StringBuilder sb = new StringBuilder();
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final char[] charArray = s.toCharArray();
        int n = ClaimSuppliesTask.constants[0];
        for (char c : string.toCharArray()) {
            sb.append((char)(c ^ charArray[n++ % charArray.length]));
        }
        return String.valueOf(sb);
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static String decryptAes(String string, String s) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(s.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(ClaimSuppliesTask.constants[3], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public boolean run() {
        if (isFalse(this.isInTargetRegion() ? 1 : 0)) {
            this.done = (constants[0] != 0);
            return (constants[0] != 0);
        }
        final NPC nearestNpc = NPCs.getNearest(ClaimSuppliesTask.strings[ClaimSuppliesTask.constants[0]]);
        if (isNull(nearestNpc)) {
            return constants[0] != 0;
        }
        if (isTrue(this.done ? 1 : 0)) {
            return (constants[0] != 0);
        }
        if (!isTrue(Inventory.isFull() ? 1 : 0)) {
            // the claim option depends on whether liquid adrenaline is already tracked or carried
            int claimOption;
            if (isFalse(this.potionTracker.getItemCounts().containsKey(PotionType.LIQUID_ADRENALINE) ? 1 : 0)
                    && !isTrue(Inventory.contains(item -> PotionType.LIQUID_ADRENALINE.matches(item.getId())) ? 1 : 0)) {
                claimOption = ClaimSuppliesTask.constants[0];
            } else {
                claimOption = ClaimSuppliesTask.constants[1];
            }

            if (isTrue(this.config.dehydration() ? 1 : 0)) {
                claimOption = ClaimSuppliesTask.constants[0];
            }
            if (isTrue(Widgets.isVisible(Widgets.get(ClaimSuppliesTask.widgetGroupId, ClaimSuppliesTask.widgetChildIds[ClaimSuppliesTask.constants[0]])) ? 1 : 0)) {
                int claimChildId;
                if (isTrue(claimOption)) {
                    claimChildId = ClaimSuppliesTask.widgetChildIds[ClaimSuppliesTask.constants[0]];
                } else {
                    claimChildId = ClaimSuppliesTask.widgetChildIds[ClaimSuppliesTask.constants[3]];
                }
                Widgets.get(ClaimSuppliesTask.widgetGroupId, claimChildId).interact(ClaimSuppliesTask.strings[ClaimSuppliesTask.constants[3]]);
                this.potionTracker.scanWidget(Widgets.get(ClaimSuppliesTask.widgetGroupId, claimChildId - ClaimSuppliesTask.constants[3]));
                this.done = (constants[1] != 0);

            } else {
                nearestNpc.interact(ClaimSuppliesTask.strings[ClaimSuppliesTask.constants[4]]);
            }
            return constants[1] != 0;
        }
        if (isTrue(this.taskContext.swapToSelectedGear(this.taskContext.getSelectedIds(this.config.meleeGearAkkha())) ? 1 : 0)) {
            return constants[1] != 0;
        }
        final Item firstItem = Inventory.getFirst(item -> {
            final String supplyAction = ClaimSuppliesTask.strings[ClaimSuppliesTask.constants[5]];
            return item.hasAction(action -> supplyAction.equals(action));
        });
        if (isNotNull(firstItem)) {
            firstItem.interact(ClaimSuppliesTask.strings[ClaimSuppliesTask.constants[1]]);
            return constants[1] != 0;
        }

        this.interactWithCheapestItem();
        return constants[1] != 0;
    }

    static {
        initIntConstants();
        initStrings();
        widgetGroupId = ClaimSuppliesTask.constants[2];
        widgetChildIds = new int[]{ClaimSuppliesTask.constants[6], ClaimSuppliesTask.constants[7], ClaimSuppliesTask.constants[8]};
    }
}
