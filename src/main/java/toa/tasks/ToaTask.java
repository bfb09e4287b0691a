package toa.tasks;

import com.google.inject.Inject;
import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Prices;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.client.Static;

public abstract class ToaTask extends Task {
    private static final int maxQueueSize;
    private static int[] constants;
    private static final int targetRegionId;
    private static String[] strings;
    @Inject
    protected RegionHelper regionHelper;

    static {
        initIntConstants();
        initStringConstants();
        idleAnimationId = constants[29];
        targetRegionId = constants[17];
        maxQueueSize = constants[14];
    }

    @Inject
    protected TOAConfig config;
    @Inject
    protected SquireAutoTOA autoToa;
    protected final Client client;
    private final Map<WorldPoint, WorldPoint> pathCache = new HashMap<>();
    @Inject
    protected ItemTracker itemTracker;
    private static final int idleAnimationId;

    public boolean isInMapRegion(int regionId) {
        for (int regionValue : client.getMapRegions()) {
            if (isEqual(regionValue, regionId)) {
                return constants[1] != 0;
            }
        }
        return constants[0] != 0;
    }

    private static boolean isGreater(int first, int second) {
        return first > second;
    }

    public boolean isReadyToRun() {
        if (isZero(Static.getClient().isInInstancedRegion() ? 1 : 0)) {
            pathCache.clear();
            return constants[0] != 0;
        }
        return isZero(isInTargetRegion() ? 1 : 0) && isZero(isInMapRegion(constants[18]) ? 1 : 0) && isZero(isInMapRegion(constants[19]) ? 1 : 0) && isZero(isInMapRegion(constants[20]) ? 1 : 0) ? constants[1] != 0 : constants[0] != 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    public boolean isInTargetRegion() {
        return isInMapRegion(constants[17]);
    }

    public boolean hasNearbyNpc() {
        return isNotNull(getNearestNpc()) ? constants[1] != 0 : constants[0] != 0;
    }

    private static boolean isLessOrEqual(int first, int second) {
        return first <= second;
    }

    private static boolean isLess(int first, int second) {
        return first < second;
    }

    private static void initIntConstants() {
        constants = new int[49];
        constants[0] = (0x5d ^ 0x52) & ~(0x4c ^ 0x43);
        constants[1] = " ".length();
        constants[2] = ~0x2960 & 0x2ff3;
        constants[3] = ~0x6820 & 0x7ff3;
        constants[4] = ~0x82 & 0x389b;
        constants[5] = 0xaa ^ 0xaf;
        constants[6] = 45 + 9 - -5 + 95 ^ 76 + 9 - -12 + 72;
        constants[7] = 0x64 ^ 0x7a;
        constants[8] = "  ".length();
        constants[9] = ~0x110 & 0x6bdd;
        constants[10] = -(~0x388 & 0x13bd) & (~0x400 & 0x7eff);
        constants[11] = ~0x2e00 & 0x2f2c;
        constants[12] = ~0x7400 & 0x7577;
        constants[13] = -(~0x2e1 & 0x1ff3) & (~0x2000 & 0x3fff);
        constants[14] = ~0x2608 & 0x27fc;
        constants[15] = ~0x1807 & 0x1bef;
        constants[16] = ~0x1104 & 0x7b9f;
        constants[17] = ~0x8a0 & 0x3ff0;
        constants[18] = ~0x4224 & 0x7f76;
        constants[19] = ~0x605 & 0x3f57;
        constants[20] = ~0x8c & 0x37de;
        constants[21] = ~0x22e & 0x3f7e;
        constants[22] = ~0x4489 & 0x7fd9;
        constants[23] = 93 + 12 - 24 + 93 ^ 101 + 83 - 175 + 161;
        constants[24] = -(~0x2870 & 0x2a7d) & (~0 & 0x2ffd);
        constants[25] = ~0x4004 & 0x6df6;
        constants[26] = -(~0x164 & 0x36d) & (~0x5004 & 0x7fff);
        constants[27] = "   ".length();
        constants[28] = -(0xb8 ^ 0xb2) & (~0x4200 & 0x6ffd);
        constants[29] = -(~0x15c0 & 0x55eb) & (~0x1a00 & 0x7fff);
        constants[30] = 0x52 ^ 0x23 ^ (0x72 ^ 5);
        constants[31] = 0x40 ^ 0x47;
        constants[32] = 0x24 ^ 0x2c;
        constants[33] = 0x57 ^ 0x5d;
        constants[34] = 0x1e ^ 0x17;
        constants[35] = 0x5e ^ 0x3d ^ (5 ^ 0x6d);
        constants[36] = 0x25 ^ 0x29;
        constants[37] = 0xb9 ^ 0xb4;
        constants[38] = 0x7f ^ 0x71;
        constants[39] = 0xba ^ 0x8a ^ (0x93 ^ 0xac);
        constants[40] = 0xa5 ^ 0xb5;
        constants[41] = 0x58 ^ 0x74 ^ (0x3f ^ 2);
        constants[42] = 0x21 ^ 0x75 ^ (0xfa ^ 0xbc);
        constants[43] = 0x34 ^ 0x4a ^ (0xc9 ^ 0xa4);
        constants[44] = 109 + 79 - 55 + 21 ^ 37 + 104 - 17 + 18;
        constants[45] = 0xb3 ^ 0xb7 ^ (0xd ^ 0x1c);
        constants[46] = 0x38 ^ 0x2e;
        constants[47] = 0x45 ^ 0x52;
        constants[48] = 0x66 ^ 0x1e ^ (0xa5 ^ 0xc5);
    }

    private static boolean isEqual(int first, int second) {
        return first == second;
    }

    protected void interactWithCheapestItem() {

        Item item = Inventory.getAll(invItem -> {
            return isNonZero(invItem.hasAction((new String[constants[1]])[constants[0]] = strings[constants[40]]) ? 1 : 0) && isNonZero(invItem.getName().contains(strings[constants[41]]) ? 1 : 0) ? constants[1] != 0 : constants[0] != 0;
        }).stream().filter(invItem -> invItem.hasAction((new String[constants[1]])[constants[0]] = strings[constants[39]])).min(Comparator.comparingInt(invItem -> Prices.getItemPrice(invItem.getId()))).orElse(null);
        if (isNull(item)) {
            Log.info(strings[constants[37]]);
            return;
        }
        item.interact(strings[constants[38]]);
    }

    public int getWeaponStyle() {
        Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
        if (isNull(weapon)) {
            return constants[1];
        }
        String name = weapon.getName().toLowerCase();
        if (isNonZero(name.contains(strings[constants[27]]) ? 1 : 0)) {
            return constants[5];
        }
        if (isZero(name.contains(strings[constants[23]]) ? 1 : 0) && isZero(name.contains(strings[constants[5]]) ? 1 : 0) && isZero(name.contains(strings[constants[30]]) ? 1 : 0) && !isNonZero(name.contains(strings[constants[31]]) ? 1 : 0)) {
            if (isNonZero(name.contains(strings[constants[32]]) ? 1 : 0)) {
                return constants[33];
            }
            if (isZero(name.contains(strings[constants[34]]) ? 1 : 0) && !isNonZero(name.contains(strings[constants[33]]) ? 1 : 0)) {
                if (isSameReference(WeaponMap.StyleMap.getOrDefault(weapon.getId(), WeaponStyle.MELEE), WeaponStyle.MELEE)) {
                    return constants[1];
                }
                return constants[5];
            }
            return constants[33];
        }
        return constants[32];
    }

    public int getBitValue() {
        return Vars.getBit(constants[3]);
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    public NPC getNearestNpc() {
        return NPCs.getNearest((new int[constants[23]])[constants[0]] = constants[24], (new int[constants[23]])[constants[1]] = constants[25], (new int[constants[23]])[constants[8]] = constants[26], (new int[constants[23]])[constants[27]] = constants[28]);
    }

    public static WorldPoint toNearestWorldPoint(RegionPoint point) {
        Client client = Static.getClient();
        WorldPoint worldLocation = Players.getLocal().getWorldLocation();
        return WorldPoint.toLocalInstance(client, point.toWorld()).stream().min(Comparator.comparingInt(candidate -> candidate.distanceTo2D(worldLocation))).orElse(null);
    }

    public boolean isUnderCap() {
        return isZero(isInMapRegion(constants[21]) ? 1 : 0) && !isNonZero(isInMapRegion(constants[22]) ? 1 : 0) ? constants[0] != 0 : constants[1] != 0;
    }

    private static String decryptAesString(String encrypted, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            SecretKeySpec keySpec = new SecretKeySpec(sha.digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[8], keySpec);
            byte[] cipherText = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean notEquals(int first, int second) {
        return first != second;
    }

    // A* search over in-scene tiles accepted by the predicate; stops expanding once the open set grows too large
    private List<WorldPoint> findPath(WorldPoint start, WorldPoint goal, Predicate<WorldPoint> predicate) {
        Map<WorldPoint, WorldPoint> cameFrom = new HashMap<>();

        Map<WorldPoint, Integer> costs = new HashMap<>();

        PriorityQueue<WorldPoint> queue = new PriorityQueue<>(Comparator.comparingInt((node) -> {
            return costs.get(node).intValue() + node.distanceTo(goal);
        }));

        Set<WorldPoint> visited = new HashSet<>();

        queue.add(start);
        costs.put(start, constants[0]);

        while (isZero(queue.isEmpty() ? 1 : 0)) {

            if (isGreater(queue.size(), constants[14])) {

                break;
            }
            WorldPoint current = queue.poll();

            visited.add(current);
            if (!isNonZero(goal.equals(current) ? 1 : 0)) {
                for (WorldPoint neighbor : current.createWorldArea(constants[8]).toWorldPointList()) {
                    if (!isZero(visited.contains(neighbor) ? 1 : 0) || !isNonZero(neighbor.isInScene(client) ? 1 : 0) || !isNonZero(predicate.test(neighbor) ? 1 : 0))
                        continue;
                    if (isNonZero(Reachable.isObstacle(neighbor) ? 1 : 0)) {
                        continue;
                    }

                    int newCost = costs.get(current).intValue() + constants[1];
                    if (!isNonZero(costs.containsKey(neighbor) ? 1 : 0) || !isLess(costs.get(neighbor).intValue(), newCost)) {
                        if (isZero(neighbor.isInScene(client) ? 1 : 0)) {
                            continue;
                        }
                        if (isZero(neighbor.equals(current) ? 1 : 0) && isNonZero(predicate.test(neighbor) ? 1 : 0)) {
                            if (isZero(Reachable.isWalkable(neighbor) ? 1 : 0)) {
                                continue;
                            }

                            costs.put(neighbor, newCost);
                            cameFrom.put(neighbor, current);
                            queue.add(neighbor);
                        }
                    }
                }
                continue;
            }
            break;
        }

        if (isZero(cameFrom.containsKey(goal) ? 1 : 0)) {
            return Collections.emptyList();
        }
        List<WorldPoint> path = new LinkedList<>();
        WorldPoint step = goal;

        while (isZero(step.equals(start) ? 1 : 0)) {
            path.add(step);
            if (!isZero(cameFrom.containsKey(step) ? 1 : 0)) {
                step = cameFrom.get(step);
                continue;
            }
            break;
        }
        path.add(start);
        Collections.reverse(path);
        return path;
    }

    protected ToaTask(Client client) {
        this.client = client;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static String decodeXorString(String encoded, String key) {
        char[] keyBytes;
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();

        keyBytes = key.toCharArray();

        int i = constants[0];
        for (char encodedChar : encoded.toCharArray()) {
            decoded.append((char) (encodedChar ^ keyBytes[i % keyBytes.length]));
            i++;
        }
        return String.valueOf(decoded);
    }

    protected void interactWithCheapestMatching(Predicate<Item> predicate) {
        Item item = Inventory.getAll(invItem -> isNonZero(invItem.hasAction((new String[constants[1]])[constants[0]] = strings[constants[43]]) ? 1 : 0) && isNonZero(invItem.getName().contains(strings[constants[44]]) ? 1 : 0) ? constants[1] != 0 : constants[0] != 0).stream().filter(predicate).filter(invItem -> invItem.hasAction((new String[constants[1]])[constants[0]] = strings[constants[42]])).min(Comparator.comparingInt(invItem -> Prices.getItemPrice(invItem.getId()))).orElse(null);
        if (isNull(item)) {
            Log.info(strings[constants[35]]);
            return;
        }
        item.interact(strings[constants[36]]);

    }

    public boolean isNpcAnimating() {
        NPC npc = getNearestNpc();
        return isNotNull(npc) && isEqual(npc.getAnimation(), constants[29]) ? constants[1] != 0 : constants[0] != 0;
    }

    private static String decryptDesString(String encrypted, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(sha.digest(key.getBytes(StandardCharsets.UTF_8)), constants[32]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[8], keySpec);
            byte[] cipherText = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean manageRestoration() {
        Item first;
        if (isLess(client.getTickCount() - autoToa.getLastRestoreTick(), constants[5])) return constants[0] != 0;
        if (isLess(Prayers.getPoints(), constants[6])) {
            first = Inventory.getFirst(item -> isZero(PotionType.TEARS_OF_ELIDINIS.matches(item.getId()) ? 1 : 0) && isZero(item.getName().contains(strings[constants[45]]) ? 1 : 0) && isZero(item.getName().contains(strings[constants[46]]) ? 1 : 0) && !isNonZero(item.getName().contains(strings[constants[47]]) ? 1 : 0) ? constants[0] != 0 : constants[1] != 0);
            if (isNull(first)) {
                autoToa.resetState();
                return constants[0] != 0;
            }
            first.interact(strings[constants[0]]);
            if (isLess(Prayers.getPoints(), constants[7])) {
                return constants[1] != 0;
            }
        } else if (isNonZero(config.dehydration() ? 1 : 0) && isZero(hasActiveEffect() ? 1 : 0) && isNonZero(isUnderCap() ? 1 : 0) && isNotNull(first = Inventory.getFirst((new int[constants[8]])[constants[0]] = constants[9], (new int[constants[8]])[constants[1]] = constants[10]))) {
            first.interact(strings[constants[1]]);
        }
        int varp = Vars.getVarp(constants[11]);
        int limit = isNonZero(hasActiveEffect() ? 1 : 0) ? constants[12] : constants[13];
        if (isNonZero(config.overlyDraining() ? 1 : 0)) {
            limit = isNonZero(hasActiveEffect() ? 1 : 0) ? constants[14] : constants[15];
        }
        if (isLess(varp, limit)) {
            autoToa.resetState();
            return constants[0] != 0;
        }
        autoToa.setRestoring(constants[1] != 0);
        Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
        if (!isNotNull(weapon) || notEquals(weapon.getId(), constants[16])) {
            first = Inventory.getFirst((new int[constants[1]])[constants[0]] = constants[16]);
            if (isNull(first)) {
                return constants[0] != 0;
            }
            first.interact(strings[constants[8]]);
        }
        Combat.toggleSpec();
        this.itemTracker.markDrunk();
        this.itemTracker.markEaten();
        autoToa.setRestoring(constants[0] != 0);
        autoToa.setLastRestoreTick(client.getTickCount());
        return constants[1] != 0;
    }

    public boolean hasActiveEffect() {
        return isPositive(Vars.getBit(constants[4])) ? constants[1] != 0 : constants[0] != 0;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static void initStringConstants() {
        strings = new String[constants[48]];
        strings[constants[0]] = decodeXorString("", "");
        strings[constants[1]] = decodeXorString("", "");
        strings[constants[8]] = decryptAesString("", "");
        strings[constants[27]] = decryptAesString("", "");
        strings[constants[23]] = decryptAesString("", "");
        strings[constants[5]] = decryptAesString("", "");
        strings[constants[30]] = decryptDesString("", "");
        strings[constants[31]] = decryptAesString("", "");
        strings[constants[32]] = decodeXorString("", "");
        strings[constants[34]] = decryptAesString("", "");
        strings[constants[33]] = decryptAesString("", "");
        strings[constants[35]] = decodeXorString("", "");
        strings[constants[36]] = decodeXorString("", "");
        strings[constants[37]] = decryptDesString("", "");
        strings[constants[38]] = decryptAesString("", "");
        strings[constants[39]] = decodeXorString("", "");
        strings[constants[40]] = decryptDesString("", "");
        strings[constants[41]] = decryptAesString("", "");
        strings[constants[42]] = decryptAesString("", "");
        strings[constants[43]] = decryptDesString("", "");
        strings[constants[44]] = decryptDesString("", "");
        strings[constants[45]] = decryptDesString("", "");
        strings[constants[46]] = decryptDesString("", "");
        strings[constants[47]] = decodeXorString("", "");
    }

    public void moveTo(WorldPoint destination, Predicate<WorldPoint> predicate) {
        if (isZero(Reachable.isWalkable(destination) ? 1 : 0)) return;
        WorldPoint worldLocation = Players.getLocal().getWorldLocation();
        if (isZero(predicate.test(worldLocation) ? 1 : 0)) {
            Movement.setDestination(destination);
            return;
        }
        List<WorldPoint> path = findPath(worldLocation, destination, predicate);
        if (isLessOrEqual(path.size(), constants[1])) {
            Movement.setDestination(destination);
            return;
        }
        Movement.setDestination(path.get(constants[1]));
    }

    public int getVarpValue() {
        return Vars.getVarp(constants[2]);
    }

    private static boolean isSameReference(Object first, Object second) {
        return first == second;
    }

}
