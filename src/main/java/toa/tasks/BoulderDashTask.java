package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.StatChanged;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.BoostingPotion;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.client.Static;

@TaskDesc(name = "Doing boulder dash",
        blocking = true, register = true, priority = 100)
public class BoulderDashTask extends AbstractToaTask {
    private static final Point[] boulderPoints;
    private final Set<NPC> killedNpcs = new HashSet<>();
    private final Set<NPC> ignoredNpcs = new HashSet<>();
    private static final int[] boulderNpcIds;
    private int waitTicks;
    private NPC targetNpc;
    private int previousStage;
    private boolean needsRepositioning = false;
    private static String[] strings;
    private static int constants[];

    private static final int attackAnimation;
    private static final int boulderNpcId;

    static {
        initConstants();
        initStrings();

        attackAnimation = constants[13];
        boulderNpcId = constants[14];

        boulderPoints = new Point[constants[15]];
        boulderPoints[constants[0]] = new Point(constants[16], constants[17]);
        boulderPoints[constants[1]] = new Point(constants[18], constants[17]);
        boulderPoints[constants[3]] = new Point(constants[17], constants[19]);
        boulderPoints[constants[4]] = new Point(constants[17], constants[17]);
        boulderPoints[constants[2]] = new Point(constants[17], constants[18]);
        boulderPoints[constants[10]] = new Point(constants[20], constants[7]);
        boulderPoints[constants[11]] = new Point(constants[20], constants[8]);

        boulderNpcIds = new int[constants[3]];
        boulderNpcIds[constants[0]] = constants[21];
        boulderNpcIds[constants[1]] = boulderNpcId;
    }

    private static boolean neqZero(int value) {
        return value != 0;
    }

    private static String decryptAes4(String encryptedData, String secretKey) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            SecretKeySpec key = new SecretKeySpec(sha.digest(secretKey.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode((encryptedData).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean runPhaseLogic() {
        NPC baba = findTargetNpc();
        if (isNull(baba)) {
            reset();
            return false;
        }

        drinkRangingPotion();

        if (isPositive(waitTicks)) {
            --waitTicks;
            if (isNull(targetNpc) || isLessThan(targetNpc.distanceTo(Players.getLocal()), constants[2])) {
                return true;
            }
        }

        if ((isEqual(previousStage, constants[3]) && (!notEquals(this.getStage(), constants[4]))) || (isEqual(previousStage, constants[1]) && isEqual(this.getStage(), constants[3]))) {
            needsRepositioning = true;
        }

        WorldPoint pos = Players.getLocal().getWorldLocation();
        previousStage = this.getStage();

        if (neqZero(needsRepositioning ? 1 : 0) && notEquals(baba.getId(), constants[5])) {
            // move to whichever of the two fallback tiles is closer
            if (isZero(Movement.isRunEnabled() ? 1 : 0)) {
                Movement.toggleRun();
            }

            WorldPoint east = toWorldPoint(new Point(constants[6], constants[7]));
            WorldPoint west = toWorldPoint(new Point(constants[6], constants[8]));
            WorldPoint local = Players.getLocal().getWorldLocation();

            if (isPositive(compareFloat(east.distanceTo2DHypotenuse(local), west.distanceTo2DHypotenuse(local)))) {
                east = west;
            }

            Movement.setDestination(east);
            return true;
        }

        if (isEqual(Players.getLocal().getGraphic(), constants[9])) {
            needsRepositioning = true;
        }

        if (isZero(needsRepositioning ? 1 : 0)) {
            return false;
        }

        if (isLessOrEqual(baba.getWorldArea().getX(), pos.getWorldX()) && neqZero(config.redX() ? 1 : 0)) {
            WorldPoint squareTile = toWorldPoint(boulderPoints[constants[10]]);
            if (isGreaterOrEqual(squareTile.getWorldX(), pos.getWorldX())) {
                Movement.setDestination(pos.dx(constants[1]));
                return true;
            } else {
                needsRepositioning = false;
                return false;
            }
        }

        prepareInteraction();

        if (isZero(Movement.isRunEnabled() ? 1 : 0)) {
            Movement.toggleRun();
        }

        // boulders in the first column ahead of the player
        List<NPC> boulders = getAlignedBoulders();
        WorldPoint home = toWorldPoint(boulderPoints[constants[0]]);
        if (isGreater(home.getWorldX(), pos.getWorldX())) {
            // go back home
            Movement.setDestination(home);
            return true;
        }

        List<WorldPoint> endPoints = List.of(
                toWorldPoint(boulderPoints[constants[4]]),
                toWorldPoint(boulderPoints[constants[3]]),
                toWorldPoint(boulderPoints[constants[2]])
        );
        List<WorldPoint> squareTiles = List.of(
                toWorldPoint(boulderPoints[constants[10]]),
                toWorldPoint(boulderPoints[constants[11]])
        );

        NPC aligned = null;
        int boulderCount = NPCs.getAll(boulderNpcIds).size();
        if (neqZero(boulders.isEmpty() ? 1 : 0)) {
            WorldPoint endPoint = toWorldPoint(boulderPoints[constants[1]]);

            // use the closer square tile when all 8 boulders are up,
            // or when standing in the target's area with more than 5 boulders
            if (!notEquals(boulderCount, constants[12]) || (isNotNull(targetNpc) && neqZero(targetNpc.getWorldArea().contains(pos) ? 1 : 0) && isGreater(boulderCount, constants[10]))) {
                endPoint = squareTiles.stream().min(Comparator.comparingDouble(wp -> wp.distanceTo2DHypotenuse(pos))).orElse(null);
            }
            if (isGreater(endPoint.getWorldX(), pos.getWorldX())) {
                Movement.setDestination(endPoint);
            }
            return true;
        }

        aligned = boulders.stream()
                .filter(boulder -> {
                    if (isEqual(boulder.getId(), boulderNpcId) && (isZero(boulder.isDead() ? 1 : 0))) {
                        return true;
                    }
                    return false;
                })
                .filter(r -> {
                    if (isZero(ignoredNpcs.contains(r) ? 1 : 0)) {
                        return true;
                    }
                    return false;
                })
                .filter(r -> {
                    if (isNotSameReference(r, targetNpc)) {
                        return true;
                    }
                    return false;
                })
                .findFirst()
                .orElse(null);
        if (isNull(aligned)) {
            // find somewhere we can walk or attack from
            WorldPoint a1 = toWorldPoint(boulderPoints[constants[4]]);
            WorldPoint a2 = toWorldPoint(boulderPoints[constants[3]]);
            WorldPoint a3 = toWorldPoint(boulderPoints[constants[2]]);

            if (isNull(targetNpc)) {
                return false;
            }

            // get edge square closest to the target's centre
            WorldArea area = targetNpc.getWorldArea();
            WorldPoint target = Stream.of(a1, a2, a3)
                    .min(Comparator.comparingDouble(wp -> wp.distanceTo2DHypotenuse(area.getCenter())))
                    .orElse(null);

            if (neqZero(endPoints.stream().allMatch(b -> isLessOrEqual(b.getWorldX(), pos.getWorldX())) ? 1 : 0)) {
                if (neqZero(endPoints.contains(pos) ? 1 : 0)) {
                    // step one tile along x
                    target = pos.dx(constants[1]);
                } else if (neqZero(area.contains(pos) ? 1 : 0) && isGreater(boulderCount, constants[10])) {
                    // closest of the two square tiles
                    target = squareTiles.stream().min(Comparator.comparingDouble(wp -> wp.distanceTo2DHypotenuse(pos))).orElse(null);
                } else if (isGreater(Math.abs(area.getCenter().getWorldY() - pos.getWorldY()), constants[1])) {
                    // line up with the target's centre row
                    target = new WorldPoint(pos.getWorldX() + constants[3], area.getCenter().getWorldY(), client.getPlane());
                } else if (isLessOrEqual(boulderCount, constants[10])) {
                    // few boulders left: stay put
                    return true;
                } else {
                    target = area.getCenter();
                }
            }
            Movement.setDestination(target);
            return true;
        }

        aligned.interact(strings[constants[0]]);

        if (neqZero(Equipment.contains(i -> i.getName().contains(strings[constants[4]])) ? 1 : 0)) {
            waitTicks = constants[1];
        }

        this.targetNpc = aligned;
        return true;
    }

    private static int compareFloat(float a, float b) {
        return a > b ? 1 : a == b ? 0 : -1;
    }

    private static boolean notEquals(int value1, int value2) {
        return value1 != value2;
    }

    private void drinkRangingPotion() {
        Item rangingPotion = Inventory.getFirst(i -> i.getName().toLowerCase().contains(strings[constants[3]]));
        if (isNull(rangingPotion)) {
            return;
        }

        int rangedBoost = BoostingPotion.RANGING_POTION.getBoostAmount(Skill.RANGED);
        if (neqZero(isGreater(Skills.getBoostedLevel(Skill.RANGED), Skills.getLevel(Skill.RANGED) + rangedBoost - constants[4]) ? 1 : 0)) {
            return;
        }

        rangingPotion.interact(strings[constants[1]]);
    }

    private static void initConstants() {
        constants = new int[22];
        constants[0] = (0xd8 ^ 0xc1) & ~(0x12 ^ 0xb);
        constants[1] = 1;
        constants[2] = 4;
        constants[3] = 2;
        constants[4] = 3;
        constants[5] = -(~0x7a6e & 0x7b7f) & (~0x406a & 0x6f7e);
        constants[6] = 22;
        constants[7] = 0x13 ^ 0xe;
        constants[8] = 0x3f ^ 0x16 ^ (0x71 ^ 0x7b);
        constants[9] = 245;
        constants[10] = 0x25 ^ 0x4d ^ (0x55 ^ 0x38);
        constants[11] = 0xd3 ^ 0x95 ^ (0x37 ^ 0x77);
        constants[12] = 0x87 ^ 0x8f;
        constants[13] = ~0x508a & 0x769f;
        constants[14] = ~0x10 & 0x2e17;
        constants[15] = 0x19 ^ 0x1e;
        constants[16] = 28;
        constants[17] = 0x7f ^ 0x5f;
        constants[18] = 0x2d ^ 0x33;
        constants[19] = 0xb8 ^ 0x9a;
        constants[20] = 40;
        constants[21] = 11782;
    }

    private static boolean isNull(Object o1) {
        return o1 == null;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    private static boolean isLessThan(int value1, int value2) {
        return value1 < value2;
    }

    private static boolean isSameReference(Object o1, Object o2) {
        return o1 == o2;
    }

    private static boolean isLessOrEqual(int value1, int value2) {
        return value1 <= value2;
    }

    private static boolean isEqual(int value1, int value2) {
        return value1 == value2;
    }

    @Override
    public void reset() {
        targetNpc = null;
        ignoredNpcs.clear();
        killedNpcs.clear();
        needsRepositioning = false;
        waitTicks = 0;
    }

    private static void initStrings() {
        strings = new String[constants[2]];
        strings[constants[0]] = decryptXor("", "");
        strings[constants[1]] = decryptAes4("", "");
        strings[constants[3]] = decryptAes4("", "");
        strings[constants[4]] = decryptXor("", "");
    }

    private static String decryptXor(String input, String key) {
        input = new String(Base64.getDecoder().decode((input).getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder();
        int keyIndex = (0xe7 ^ 0xbe) & ~(0xd7 ^ 0xae);
        char[] keyArray = key.toCharArray();
        for (char c : input.toCharArray()) {
            decrypted.append((char) (c ^ keyArray[keyIndex++ % keyArray.length]));
        }
        return String.valueOf(decrypted);
    }

    @Inject
    protected BoulderDashTask(
            Client client,
            TaskContext ctx,
            TOAConfig config,
            SquireAutoTOA plugin) {
        super(client, ctx, config);
        previousStage = 0;
        waitTicks = 0;
        this.autoToa = plugin;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    private List<NPC> getAlignedBoulders() {
        List<NPC> allBoulders = NPCs.getAll(boulderNpcIds);
        int playerX = Players.getLocal().getWorldX();
        int selectedX = playerX;
        for (NPC boulder : allBoulders) {
            int boulderX = boulder.getWorldLocation().getX();
            // pick the first boulder ahead of the player with no boulder of its kind fully between them
            if (isGreaterOrEqual(boulderX, playerX) && neqZero(NPCs.getAll(n -> isEqual(n.getId(), boulder.getId())
                    && notEquals(n.getWorldLocation().getX(), boulder.getWorldLocation().getX())
                    && isLessThan(n.getWorldArea().getX() + n.getWorldArea().getWidth(), boulder.getWorldLocation().getX())
                    && isGreaterOrEqual(n.getWorldArea().getX(), playerX)).isEmpty() ? 1 : 0)) {
                selectedX = boulder.getWorldLocation().getX();
                break;
            }
        }
        final int sx = selectedX;
        return allBoulders.stream().filter(boulder -> isEqual(boulder.getWorldLocation().getX(), sx)).collect(Collectors.toList());
    }

    private static boolean isNotNull(Object o1) {
        return o1 != null;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isNotSameReference(Object o1, Object o2) {
        return o1 != o2;
    }

    private static boolean isGreater(int value1, int value2) {
        return value1 > value2;
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged e) {
        NPC baba = findTargetNpc();
        if (isSameReference(e.getActor(), baba) && isEqual(e.getActor().getAnimation(), attackAnimation)) {
            lastAnimationTick = Static.getClient().getTickCount();
        }
    }

    private int lastAnimationTick;

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.babaBoulderAttackStyle();
    }

    private static boolean isGreaterOrEqual(int value1, int value2) {
        return value1 >= value2;
    }

    @Subscribe
    public void onStatChanged(StatChanged e) {
        if (isNotNull(targetNpc)) {
            this.killedNpcs.add(targetNpc);
        }
    }
}
