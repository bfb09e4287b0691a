package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Attacking Akkha (Butterfly)")
public class AkkhaButterflyTask
        extends AkkhaTaskBase {
    private int counter = 0;
    private static int[] ints;
    private static String[] strings;

    @Override
    public boolean execute() {
        if (!isReady()) {
            return false;
        }

        if (Players.getLocal()
                .isMoving()) {
            stepBack();
        }

        ButterflyRoute route = getRoute();

        if (route == null) {
            return false;
        }

        // Determine if player is at a butterfly location and remember the next one
        WorldPoint newButterflyPosition = null;
        for (int i = ints[0]; i < route.getPath().size(); i++) {
            if (toWorldPoint(route.getPath().get(i)).equals(Players.getLocal().getWorldLocation())) {
                newButterflyPosition = toWorldPoint(route.getPath()
                        .get((i + ints[1]) %
                                route.getPath()
                                        .size()));

                break;
            }
        }

        // Find the target, falling back to the nearest matching NPC
        NPC target = findTarget();

        if (!hasTarget(target))
            target = NPCs.getNearest(getLayout().getOrigin(client), strings[0]);

        if (target == null)
            return false;

        // Attack when standing on one of the route's attack tiles
        WorldPoint playerLocation = Players.getLocal().getWorldLocation();
        for (Point point : route.getTargets()) {
            if (playerLocation.equals(toWorldPoint(point))) {
                target.interact(strings[1]);
            }
        }

        if (newButterflyPosition == null && !Players.getLocal().isMoving()) {
            walkTo(toWorldPoint(route.getPath()
                    .get(ints[0])));

            return true;
        }

        if (target.getWorldArea()
                .distanceTo(Players.getLocal()) > ints[2]) {
            return false;
        }

        if (newButterflyPosition == null) {
            return false;
        }

        Movement.setDestination(newButterflyPosition);

        return true;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        if (!hasTarget(findTarget())) {
            return config.shadowAttackStyle();
        }

        return super.getGearSetup();
    }

    @Inject
    protected AkkhaButterflyTask(
            Client client,
            TaskContext taskContext,
            TOAConfig config
    ) {
        super(client, taskContext, config);
    }

    static {
        initInts();
        initStrings();
    }

    private static void initStrings() {
        strings = new String[ints[2]];

        strings[ints[0]] = decryptString("", "");

        strings[ints[1]] = decryptString("", "");
    }

    private static void initInts() {
        ints = new int[3];

        ints[0] = 0;

        ints[1] = 1;

        ints[2] = 2;
    }

    private static String decryptString(
            String target,
            String key
    ) {
        target = new String(Base64.getDecoder().decode(target.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder s = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyChar = AkkhaButterflyTask.ints[0];
        char[] targetChars = target.toCharArray();
        int n = targetChars.length;
        for (
                int n2 = ints[0];
                isLess(n2, n);
                ++n2
        ) {
            char c = targetChars[n2];
            s.append((char) (c ^ keyChars[keyChar %
                    keyChars.length]));
            ++keyChar;
        }
        return String.valueOf(s);
    }

    private static boolean isLess(
            int value1,
            int value2
    ) {
        return value1 < value2;
    }
}
