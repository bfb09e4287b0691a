package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.awt.Point;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Skill;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.NpcChanged;
import net.runelite.api.events.StatChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Solving Light Puzzle", register = true)
public class LightPuzzleTask extends BaseTask {
    private static final int puzzleObjectId = 45455;
    private static final int lightItemId = 27296;
    private static final int eventDelayTicks = 9;
    private static final Set<Integer> lightGraphicIds = Set.of(2114, 2064, 2120);

    static {
        initConstants();
        initDecodedStrings();
    }

    private int cooldownUntilTick = -1;
    private boolean isMining;

    @Inject
    protected LightPuzzleTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    @Override
    public boolean execute() {
        NPC ada = NPCs.getNearest(11707);
        if (isNonNull(ada) && isNonZero(TileObjects.getAll(decodedStrings[constants[2]]).isEmpty() ? 1 : 0)) {
            if (isZero(Players.getLocal().isAnimating() ? 1 : 0)) {
                interactWith(ada, decodedStrings[constants[1]], 4);
            }

            return true;
        }

        this.isMining = false;

        LightPuzzle puzzle = LightPuzzle.current();
        if (isNull(puzzle))
            return false;

        Log.info(decodedStrings[constants[5]], puzzle);
        Log.info(decodedStrings[constants[6]], cooldownUntilTick, client.getTickCount());

        if (isNonZero(Inventory.isFull() ? 1 : 0)) {
            Item conduit = Inventory.getFirst(i -> i.hasAction(action -> decodedStrings[constants[23]].equals(action)));
            Log.info(decodedStrings[constants[4]], conduit);
            if (isNonNull(conduit)) {
                conduit.interact(decodedStrings[constants[7]]);
                return true;
            }

            Item tool = Inventory.getFirst(i -> i.hasAction(action -> decodedStrings[constants[22]].equals(action)));
            Log.info(decodedStrings[constants[8]], tool);
            if (isNonNull(tool)) {
                tool.interact(decodedStrings[constants[9]]);
                return true;
            }
        }

        for (Point p : puzzle.getInteractPoints()) {
            final WorldPoint wpToMine = puzzle.toWorldPoint(p);
            TileObject closest = TileObjects.getNearest(o -> o.hasAction(decodedStrings[constants[21]]) && o.getWorldLocation().equals(wpToMine));
            if (isNonNull(closest)) {
                closest.interact(decodedStrings[constants[10]]);
                sleep(4);
                return true;
            }
        }

        WorldPoint misaligned = null;
        int numMisaligned = 0;

        List<Point> sortedPoints = new ArrayList<>(puzzle.getOrientations().keySet());

        sortedPoints.sort(Comparator.comparingInt(point -> Math.abs(point.y - 32)));

        // count misaligned points, remembering the last one in sorted order
        for (Point p : sortedPoints) {
            final WorldPoint wpToCheck = puzzle.toWorldPoint(p);
            TileObject closest = TileObjects.getNearest(o -> o.getName().equals(decodedStrings[constants[19]]) && o.getWorldLocation().equals(wpToCheck));
            if (isNonNull(closest))
            {
                GameObject g = (GameObject) closest;
                int current = g.getOrientation();

                if (intEquals(current, puzzle.getOrientations().get(p))) {
                    continue;
                }
            }

            numMisaligned++;
            misaligned = wpToCheck;
        }

        if (isNull(misaligned)) {
            Log.info(decodedStrings[constants[11]]);

            NPC adaNearby = NPCs.getNearest(11706);
            if (intEquals(client.getTickCount(), cooldownUntilTick - 1) && isNonNull(adaNearby)) {
                adaNearby.interact(decodedStrings[constants[13]]);
                return true;
            }
            else if (isNonNull(adaNearby) && isZero(Players.getLocal().isMoving() ? 1 : 0)) {
                Point startPoint = puzzle.getStartPoint();
                if (isNull(startPoint)) {
                    return false;
                }

                Movement.setDestination(puzzle.toWorldPoint(startPoint));
            }

            return false;
        }

        WorldPoint finalMisaligned = misaligned;
        GameObject misalignedLight = (GameObject) TileObjects.getNearest(o -> intEquals(o.getId(), puzzleObjectId) && o.getWorldLocation().equals(finalMisaligned));
        if (isNonNull(misalignedLight))
        {
            if (!isLessOrEqual(numMisaligned, 1) || isGreater(Math.abs(client.getTickCount() - cooldownUntilTick), 6)) {
                misalignedLight.interact(decodedStrings[constants[14]]);
            }

            return true;
        }

        // pickup from a nearest spot
        if (isLess(Inventory.getCount(lightItemId), numMisaligned)) {
            TileObject placedLight = TileObjects.getAll(puzzleObjectId)
                    .stream()
                    .filter(o -> !puzzle.contains(o.getWorldLocation()))
                    .min(Comparator.comparingInt(value -> value.getWorldLocation().distanceTo(client.getLocalPlayer())))
                    .orElse(null);

            if (isNull(placedLight)) {
                return false;
            }

            placedLight.interact(decodedStrings[constants[17]]);
            return true;
        }

        // walk to misaligned point
        if (isZero(Players.getLocal().getWorldLocation().equals(misaligned) ? 1 : 0)) {
            Movement.setDestination(misaligned);
        } else {
            Inventory.getFirst(lightItemId).interact(decodedStrings[constants[18]]);
        }

        return true;
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated event) {
        if (isNonZero(lightGraphicIds.contains(event.getGraphicsObject().getId()) ? 1 : 0)) {
            this.cooldownUntilTick = client.getTickCount() + eventDelayTicks;
        }
    }

    @Subscribe
    public void onNpcChanged(NpcChanged event) {
        if (intEquals(event.getOld().getId(), 11707) && intEquals(event.getNpc().getId(), 11706)) {
            this.cooldownUntilTick = client.getTickCount() + eventDelayTicks + 1;
        } else if (intEquals(event.getOld().getId(), 11706) && intEquals(event.getNpc().getId(), 11707)) {
            this.cooldownUntilTick = -1;
        }
    }

    @Subscribe
    public void onStatChanged(StatChanged event) {
        if (isSameRef(event.getSkill(), Skill.MINING))
            this.isMining = true;
    }

    private static String decodedStrings[];

    private static void initDecodedStrings() {
        decodedStrings = new String[constants[27]];
        decodedStrings[constants[2]] = xorDecode("", "");
        decodedStrings[constants[1]] = xorDecode("", "");
        decodedStrings[constants[5]] = decryptDes("", "");
        decodedStrings[constants[6]] = xorDecode("", "");
        decodedStrings[constants[4]] = decryptKeyed("", "");
        decodedStrings[constants[7]] = decryptKeyed("", "");
        decodedStrings[constants[8]] = decryptDes("", "");
        decodedStrings[constants[9]] = decryptKeyed("", "");
        decodedStrings[constants[10]] = decryptDes("", "");
        decodedStrings[constants[11]] = xorDecode("", "");
        decodedStrings[constants[13]] = decryptKeyed("", "");
        decodedStrings[constants[14]] = decryptDes("", "");
        decodedStrings[constants[17]] = decryptDes("", "");
        decodedStrings[constants[18]] = xorDecode("", "");
        decodedStrings[constants[19]] = xorDecode("", "");
        decodedStrings[constants[21]] = xorDecode("", "");
        decodedStrings[constants[22]] = decryptDes("", "");
        decodedStrings[constants[23]] = decryptDes("", "");

    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isSameRef(Object o, Object o2) {
        return o == o2;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNull(Object any){
        return any == null;
    }

    private static boolean intEquals(int a, int b) {
        return a == b;
    }

    private static boolean isNonNull(Object any) {
        return any != null;
    }

    private static boolean isLessOrEqual(int a, int b) {
        return a <= b;
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    private static String xorDecode(String inWutenc, String key) {
        inWutenc = new String(Base64.getDecoder().decode(inWutenc.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder out = new StringBuilder();
        char[] keyChars = key.toCharArray();

        int keyIndex = constants[2];
        for (char i : inWutenc.toCharArray()) {
            out.append((char) (i ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }

        return out.toString();
    }
    private static String decryptKeyed(String inWutenc, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            SecretKeySpec secretKey = new SecretKeySpec(digest.digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[5], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(inWutenc.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception p) {
            p.printStackTrace();
        }
        return null;
    }
    private static String decryptDes(String inWutenc, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            // DES uses only the first 8 bytes of the digest
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(digest.digest(key.getBytes(StandardCharsets.UTF_8)), constants[10]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[5], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(inWutenc.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception p) {
            p.printStackTrace();
        }

        return null;
    }

    private static int[] constants;
    private static void initConstants(){
        constants = new int[28];
        constants[0] = -1;
        constants[1] = 1;
        constants[2] = 0;
        constants[3] = 11707;
        constants[4] = 4;
        constants[5] = 2;
        constants[6] = 3;
        constants[7] = 5;
        constants[8] = 6;
        constants[9] = 7;
        constants[10] = 8;
        constants[11] = 9;
        constants[12] = 11706;
        constants[13] = 10;
        constants[14] = 11;
        constants[15] = 27296;
        constants[16] = 45455;
        constants[17] = 12;
        constants[18] = 13;
        constants[19] = 14;
        constants[20] = 32;
        constants[21] = 15;
        constants[22] = 16;
        constants[23] = 17;
        constants[24] = 2114;
        constants[25] = 2064;
        constants[26] = 2120;
        constants[27] = 18;
    }
}
