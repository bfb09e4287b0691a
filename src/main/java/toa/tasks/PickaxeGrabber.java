package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(
        name = "Grabbing Pickaxe",
        priority = 100,
        blocking = true
)
public class PickaxeGrabber extends ToaAutomationTask {

    private static String[] strings;
    private static int[] constants5;

    static {
        initConstants5();
        initStrings();
    }

    @Override
    public boolean execute() {
        // only while the varbit is set
        if (isZero3(Vars . getBit(constants5 /* 14440 */ [0]))) {
            return constants5 /* false */ [1] != 0;
        }

        final TileObject axe = TileObjects.getNearest(object -> isEqual(object.getId(),
                constants5 /* 45468 */ [9]) && isNonZero6(Reachable.isInteractable(object) ? constants5/* true */[3] : constants5/* false */[1]));

        if (isNull7(axe)) {
            // can't get at the axe
            return constants5 /* false */ [1] != 0;
        }

        // inventory is full: make room first
        if (isNonZero6(Inventory.isFull() ? constants5 /* true */ [3] : constants5 /* false */ [1])) {
            boolean interacted = constants5 /* false */ [1] != 0;
            final List<Item> items = Inventory.getAll(item -> item.hasAction(action -> strings[constants5 /* 6 */ [7]].equals(action))
                    && item.hasAction(action -> strings[constants5 /* 7 */ [8]].equals(action))
            );

            if (isZero3(items.isEmpty ( ) ? constants5 /* true */ [3] : constants5 /* false */ [1] )) {
                for (int i = constants5 /* 0 */ [1]; lessThan(i, Math.min(constants5 /* 3 */ [2],
                        items.size() - constants5 /* 1 */ [3])); ++i) {
                    items.get(i).interact(strings[constants5 /* 0 */ [1]]);
                    interacted = constants5 /* true */ [3] != 0;
                    Log . info (strings [constants5 /* 1 */ [3]], items.get(i).getName());
                }
            }

            if (isNonZero6(interacted ? constants5 /* true */ [3] : constants5 /* false */ [1])) {
                return constants5 /* true */ [3] != 0;
            }

            // otherwise try the second set of items
            final List<Item> otherItems = Inventory.getAll(item -> item.hasAction(action -> strings[constants5 /* 4 */ [5]].equals(action))
                    && item.hasAction(action -> strings[constants5 /* 5 */ [6]].equals(action))
            );
            if (isZero3(otherItems.isEmpty() ? constants5 /* true */ [3] : constants5 /* false */ [1] )) {
                for (int i = constants5 /* 0 */ [1]; lessThan(i, Math.min(constants5 /* 3 */ [2],
                        otherItems.size() - constants5 /* 1 */ [3])); ++i) {
                    otherItems . get( i) . interact (strings [constants5 /* 2 */ [4]]);
                    interacted = constants5 /* true */ [3] != 0;
                }
                if (isNonZero6(interacted ? constants5 /* true */ [3] : constants5 /* false */ [1])) {
                    return constants5 /* true */ [3] != 0;
                }
            }
        }

        // use/interact with axe
        axe.interact(strings [constants5 /* 3 */ [2]]);
        return constants5 /* true */ [3] != 0;
    }

    @Inject
    protected PickaxeGrabber(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    private static void initStrings() {
        strings = new String[constants5 /* 8 */ [10]];
        strings[constants5 /* 0 */ [1]] = decryptXor("", "");
        strings[constants5 /* 1 */ [3]] = decryptDes2("", "");
        strings[constants5 /* 2 */ [4]] = decryptDes2("", "");
        strings[constants5 /* 3 */ [2]] = decryptXor("", "");
        strings[constants5 /* 4 */ [5]] = decryptXor("", "");
        strings[constants5 /* 5 */ [6]] = decryptAes2("", "");
        strings[constants5 /* 6 */ [7]] = decryptAes2("", "");
        strings[constants5 /* 7 */ [8]] = decryptAes2("", "");
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    private static boolean isZero3(int n) {
        return n == constants5[1/*0*/];
    }

    private static boolean isNull7(Object o) {
        return o == null;
    }

    private static boolean isNonZero6(int n) {
        return n != constants5 /* false */ [1];
    }

    private static String decryptAes2(String data, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants5 /* 2 */ [4], secretKey);
            byte[] decryptedText = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedText, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static boolean lessThan(int a, int b) {
        return a < b;
    }

    private static void initConstants5() {
        constants5 = new int[11];
        constants5[0] = 14440;
        constants5[1] = (2 & (~2));
        constants5[2] = 3;
        constants5[3] = 2 / 2;
        constants5[4] = 2 / 1;
        constants5[5] = 4;
        constants5[6] = 5;
        constants5[7] = 6;
        constants5[8] = 7;
        constants5[9] = 45468;
        constants5[10] = (174 ^ 166);
    }

    private static String decryptDes2(String data, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), constants5/* 8 */[10]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants5 /* 2 */ [4], secretKey);
            byte[] decryptedText = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedText, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static String decryptXor(String cipher, String key) {
        cipher = new String(Base64.getDecoder().decode(cipher.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();

        final char[] keyChars = key.toCharArray ( );
        int position = constants5 /* 0 */ [1];

        // for each character in cipher, xor with the repeating key
        for (char c : cipher.toCharArray ( )) {
            sb . append( ( char ) ( c ^ (keyChars[ position % keyChars.length ] ) ));
            ++position;
        }

        return String.valueOf (sb);
    }
}
