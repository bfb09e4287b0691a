package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Doing pressure order", priority = 5, blocking = true)
public class PressureOrderTask extends ScabarasPuzzleTaskBase
{
    private static String[] strings;
    private static int[] constants;

    private final Set<WorldPoint> visitedPoints = new HashSet<>();

    static
    {
        initInts();
        initStrings();
    }

    @Inject
    protected PressureOrderTask(
        Client client,
        TaskContext ctx,
        TOAConfig config,
        OverlayDataSource overlayDataSource
    )
    {
        super(client, ctx, config, overlayDataSource);
    }

    @Override
    public void reset()
    {
        visitedPoints.clear();
    }

    @Override
    public int getRequiredCount()
    {
        final TileObject nearest = TileObjects.getNearest(strings[constants[9]]);
        if (isNotNull(nearest))
        {
            return nearest.getWorldLocation().getX();
        }
        return constants[1];
    }

    @Override
    public boolean isReady()
    {
        return isEqual(TileObjects.getAll(constants[2]).size(), constants[3]);
    }

    @Override
    public boolean canStart()
    {
        return TileObjects.getAll(constants[4]).stream().anyMatch(Reachable::isInteractable);
    }

    @Override
    public boolean runPhaseLogic()
    {
        final Queue<WorldPoint> sequence = overlayDataSource.getPointQueue();
        if (isNotNull(sequence) && !isNonZero(sequence.isEmpty() ? 1 : 0))
        {
            final WorldPoint playerPos = Players.getLocal().getWorldLocation();

            // Drop the head of the sequence once the player stands on it
            final WorldPoint firstPoint = sequence.peek();
            if (isNotNull(firstPoint) && isNonZero(firstPoint.equals(playerPos) ? 1 : 0))
            {
                sequence.remove();
            }
            Log.info(strings[constants[6]], firstPoint, visitedPoints);

            // 3x3 area centred on the player
            final WorldArea walkableArea = playerPos
                .dx(constants[7])
                .dy(constants[7])
                .createWorldArea(constants[8], constants[8]);
            if (isNonZero(walkableArea.contains(firstPoint) ? 1 : 0))
            {
                Movement.setDestination(firstPoint);
            }
            else
            {
                final WorldPoint stepPoint = walkableArea.toWorldPointList().stream()
                    .filter(p -> TileObjects.getAll(constants[4]).stream().noneMatch(tile -> tile.getWorldLocation().equals(p)))
                    .filter(p -> isZero(p.equals(playerPos) ? 1 : 0))
                    .min(Comparator.comparingInt(p -> p.distanceTo(firstPoint)))
                    .orElse(null);

                Log.info(strings[constants[8]], stepPoint);
                if (isNotNull(stepPoint))
                {
                    Movement.setDestination(stepPoint);
                }
            }
            return constants[0] != 0;
        }

        final TileObject nearest = TileObjects.getNearest(strings[constants[1]]);
        if (isNull(nearest))
        {
            return constants[1] != 0;
        }
        nearest.interact(strings[constants[0]]);
        sleep(constants[5]);
        return constants[0] != 0;
    }

    private static void initStrings()
    {
        strings = new String[constants[5]];
        strings[constants[1]] = decryptDes("", "");
        strings[constants[0]] = decryptFullKey("", "");
        strings[constants[6]] = decryptDes("", "");
        strings[constants[8]] = decryptDes("", "");
        strings[constants[9]] = decryptDes("", "");
    }

    private static String decryptFullKey(String encryptedText, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] hash = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(hash, "");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[6], secretKey);

            byte[] decoded = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encryptedText, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] hash = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] desKeyBytes = Arrays.copyOf(hash, constants[10]);

            SecretKeySpec secretKey = new SecretKeySpec(desKeyBytes, "DES");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[6], secretKey);

            byte[] decoded = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initInts()
    {
        constants = new int[11];
        constants[0] = 1;
        constants[1] = 0;
        constants[2] = 45341;
        constants[3] = 9;
        constants[4] = 45340;
        constants[5] = 5;
        constants[6] = 2;
        constants[7] = -1;
        constants[8] = 3;
        constants[9] = 4;
        constants[10] = 8;
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static boolean isNonZero(int value) {
        return value!= 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }
}
