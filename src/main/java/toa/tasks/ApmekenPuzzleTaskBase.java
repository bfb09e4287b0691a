package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.Locatable;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

public abstract class ApmekenPuzzleTaskBase extends BaseTask {

    private static final int toaRegionId;
    private static int[] intConstants;
    private static String[] stringConstants;

    static {
        initIntConstants();
        initStringConstants();

        toaRegionId = intConstants[0];
    }

    private static String cipherDecrypt(String str1, String str2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(str2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str1.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private static String desDecrypt(String str1, String str2) {
        try {
            SecretKeySpec des = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(str2.getBytes(StandardCharsets.UTF_8)), intConstants[10]), "DES");
            Cipher desCipher = Cipher.getInstance("DES");
            desCipher.init(intConstants[4], des);
            return new String(desCipher.doFinal(Base64.getDecoder().decode(str1.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    @Inject
    protected ApmekenPuzzleTaskBase(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }


    private static String xorDecode(String input, String key){
        String xorDecoded = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int j = intConstants[2];
        char[] xorChars = xorDecoded.toCharArray();
        int xorCharLen = xorChars.length;
        for (int i = intConstants[2]; i < xorCharLen; i++) {
            char c = xorChars[i];
            sb.append((char) (c ^ keyChars[j % keyChars.length]));
            j++;
        }
        return String.valueOf(sb);
    }

    protected boolean hasObjectAt(WorldPoint position) {
        return nonNull(TileObjects.getFirstAt(position, stringConstants[intConstants[11]])) ? intConstants[1] != 0 : intConstants[2] != 0;
    }

    protected WorldPoint nearestOtherPoint(WorldPoint currentPos, WorldPoint targetPos) {
        return currentPos.toWorldArea().offset(intConstants[4]).toWorldPointList().stream()
                .filter(location -> !hasObjectAt(location) ? intConstants[1] != 0 : intConstants[2] != 0)
                .filter(location -> location.equals(currentPos) ? intConstants[2] != 0 : intConstants[1] != 0)
                .min(Comparator.comparingInt(p -> p.distanceTo(targetPos))).orElse(targetPos);
    }

    @Override
    public boolean interactWithObject() {
        if (super.interactWithObject()) {
            return intConstants[1] != 0;
        }
        TileObject nearestObject = TileObjects.getNearest(stringConstants[intConstants[8]]);
        if (nonNull(nearestObject)) {
            nearestObject.interact(stringConstants[intConstants[9]]);
            return intConstants[1] != 0;
        }
        return intConstants[2] != 0;
    }

    public abstract boolean runPhaseLogic();

    @Override
    public boolean execute() {
        TileObject referenceObject = TileObjects.getNearest(stringConstants[intConstants[1]]);
        TileObject targetObject = TileObjects.getNearest(tileObject ->
                nonNull(referenceObject) && tileObject.getWorldX() < referenceObject.getWorldX() &&
                        tileObject.getName().equals(stringConstants[intConstants[20]]) &&
                        tileObject.getWorldX() > client.getLocalPlayer().getWorldX()
        );
        if (nonNull(targetObject)) {
            targetObject.interact(stringConstants[intConstants[4]]);
            return intConstants[1] != 0;
        }
        if (!Inventory.contains(
                intConstants[5]
        )) {
            if (Inventory.isFull()) {
                dropItems(item -> item.getName().contains(stringConstants[intConstants[19]]) ? intConstants[2] != 0 : intConstants[1] != 0);
                return intConstants[1] != 0;
            }
            TileObject firstStation = TileObjects.getNearest(object ->
                    object.getName().equals(stringConstants[intConstants[18]]) &&
                            Reachable.isInteractable(object) ? intConstants[1] != 0 : intConstants[2] != 0
            );
            if (nonNull(firstStation)) {
                firstStation.interact(stringConstants[intConstants[3]]);
                return intConstants[1] != 0;
            }
        }
        if (!Inventory.contains(item ->
                item.getName().toLowerCase().contains(stringConstants[intConstants[16]]) &&
                        !item.getName().contains(stringConstants[intConstants[17]])
        )) {
            if (Inventory.isFull()) {
                dropItems(item -> !item.getName().contains(stringConstants[intConstants[15]]));
                return intConstants[1] != 0;
            }
            TileObject secondStation = TileObjects.getNearest(object ->
                    object.getName().equals(stringConstants[intConstants[14]]) &&
                            Reachable.isInteractable(object) ? intConstants[1] != 0 : intConstants[2] != 0
            );
            if (nonNull(secondStation)) {
                secondStation.interact(stringConstants[intConstants[6]]);
                return intConstants[1] != 0;
            }
        }
        if (Inventory.isFull() && (!Inventory.contains(intConstants[5]) ||
                !Inventory.contains(item -> item.getName().toLowerCase().contains(stringConstants[intConstants[13]])))) {
            Item actionItem = Inventory.getFirst(item -> item.hasAction(
                    stringConstants[intConstants[12]]
            ));
            if (nonNull(actionItem)) {
                actionItem.interact(stringConstants[intConstants[7]]);
                return intConstants[1] != 0;
            }
        }
        return runPhaseLogic();
    }

    public void moveTo(WorldPoint point) {
        moveAvoidingObjects(point, candidate -> intConstants[1] != 0);
    }

    @Override
    public boolean isBelowObjectCount() {
        return lessOrEqual(TileObjects.getAll(stringConstants[intConstants[2]]).size(), intConstants[3]) ? intConstants[1] != 0 : intConstants[2] != 0;
    }
    @Override
    public boolean isAboveObjectCount() {
        return !isBelowObjectCount() ? intConstants[1] != 0 : intConstants[2] != 0;
    }

    @Override
    public void moveAvoidingObjects(WorldPoint targetPosition, Predicate<WorldPoint> condition) {
        Set<WorldPoint> objectLocations = TileObjects.getAll(stringConstants[intConstants[10]])
                .stream()
                .map(Locatable::getWorldLocation)
                .collect(Collectors.toSet());
        super.moveAvoidingObjects(targetPosition, worldPoint ->
                !objectLocations.contains(worldPoint) && condition.test(worldPoint) ? intConstants[1] != 0 : intConstants[2] != 0
        );
    }

    @Override
    public int getRegionId() {
        return intConstants[0];
    }

    private static void initIntConstants() {
        intConstants = new int[22];
        intConstants[0] = ~0x404 & 0x3f56; //  15186
        intConstants[1] = " ".length(); //  1
        intConstants[2] = (0x10 ^ 0x7a ^ (0x2e ^ 0x64)) & (0xc8 ^ 0xb3 ^ (0x18 ^ 0x43) ^ -" ".length()); //  0
        intConstants[3] = "   ".length(); //  3
        intConstants[4] = "  ".length(); //  2
        intConstants[5] = -(~0x61c2 & 0x71cf) & (~0x542 & 0x7fef); //  27297
        intConstants[6] = 0x4a ^ 0x57 ^ (0x6e ^ 0x77); //  4
        intConstants[7] = 0xb8 ^ 0xbd; //  5
        intConstants[8] = 0x86 ^ 0x80; //  6
        intConstants[9] = 0xd7 ^ 0x97 ^ (0x5c ^ 0x1b); //  7
        intConstants[10] = 0x75 ^ 0x7d; //  8
        intConstants[11] = 0x4c ^ 0x45; //  9
        intConstants[12] = 0x6a ^ 0x18 ^ (0x50 ^ 0x28); //  10
        intConstants[13] = 4 ^ 0xf; //  11
        intConstants[14] = 0x5e ^ 0x52; //  12
        intConstants[15] = 0x29 ^ 0x44 ^ (0xa6 ^ 0xc6); //  13
        intConstants[16] = 0x7f ^ 0x71; //  14
        intConstants[17] = 0x73 ^ 0x7c; //  15
        intConstants[18] = 0x45 ^ 0x55; //  16
        intConstants[19] = 107 + 86 - 19 + 4 ^ 26 + 80 - 32 + 89; //  17
        intConstants[20] = 0x35 ^ 0x71 ^ (0xdc ^ 0x8a); //  18
        intConstants[21] = 166 + 118 - 277 + 168 ^ 6 + 115 - 74 + 141; //  19
    }


    private static boolean lessOrEqual(int n, int threshold) {
        return n <= threshold;
    }

    private static boolean nonNull(Object obj) {
        return obj != null;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean lessThan(int x, int upperBound) {
        return x < upperBound;
    }

    private static boolean greaterThan(int n1, int n2) {
        return n1 > n2;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[21]];
        stringConstants[intConstants[2]] = cipherDecrypt("", "");
        stringConstants[intConstants[1]] = desDecrypt("", "");
        stringConstants[intConstants[4]] = desDecrypt("", "");
        stringConstants[intConstants[3]] = cipherDecrypt("", "");
        stringConstants[intConstants[6]] = cipherDecrypt("", "");
        stringConstants[intConstants[7]] = xorDecode("", "");
        stringConstants[intConstants[8]] = xorDecode("", "");
        stringConstants[intConstants[9]] = xorDecode("", "");
        stringConstants[intConstants[10]] = cipherDecrypt("", "");
        stringConstants[intConstants[11]] = cipherDecrypt("", "");
        stringConstants[intConstants[12]] = desDecrypt("", "");
        stringConstants[intConstants[13]] = cipherDecrypt("", "");
        stringConstants[intConstants[14]] = xorDecode("", "");
        stringConstants[intConstants[15]] = desDecrypt("", "");
        stringConstants[intConstants[16]] = desDecrypt("", "");
        stringConstants[intConstants[17]] = desDecrypt("", "");
        stringConstants[intConstants[18]] = cipherDecrypt("", "");
        stringConstants[intConstants[19]] = cipherDecrypt("", "");
        stringConstants[intConstants[20]] = cipherDecrypt("", "");
    }
}
