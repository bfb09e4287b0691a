package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

/*
 * Task to kill the annoying egg.
 */
@TaskDesc(
    name = "Killing annoying egg",
    priority = 20,
    register = true,
    blocking = true
)
public class KillAnnoyingEggTask
    extends SwarmTask
{
    private static final Point anchorPoint;
    private static String[] strings;
    private static final int eggId;
    private static int[] numbers;

    static
    {
        initNumbers();
        initStrings();
        eggId = numbers[5];
        anchorPoint = new Point(numbers[6], numbers[7]);
    }

    private static void initStrings()
    {
        strings = new String[numbers[8]];
        strings[numbers[1]] = decryptDes("", "");

        strings[numbers[3]] = decodeXor("", "");
        strings[numbers[2]] = decodeXor("", "");
        strings[numbers[4]] = decryptDes("", "");

        strings[numbers[0]] = decodeXor("", "");
    }

    @Override
    protected boolean runPhaseLogic()
    {
        if ((!isFalse(isInSwarm() ? 1 : 0)) || (isTrue(hasSpotAnimation() ? 1 : 0)))
        {
            sleep(numbers[0]);
            return numbers[1] != 0;
        }
        WorldPoint anchor = toWorldPoint(anchorPoint);

        NPC egg = NPCs.getAll((npc) ->
        {
            if ((!isTrue(npc.getName().toLowerCase().contains(strings[numbers[4]]) ? 1 : 0)) || (!isTrue(npc.hasAction(strings[numbers[0]]) ? 1 : 0))) {
                return numbers[1] != 0;
            }
            return (!isTrue(npc.getWorldLocation().equals(anchor) ? 1 : 0)) || (!isEqual(npc.getId(), numbers[5])) || (!isFalse(npc.isDead() ? 1 : 0)) ? numbers[1] != 0 :
                    numbers[3] != 0;
        }).stream().findFirst().orElse(null);
        if (isNull(egg)) {
            return numbers[1] != 0;
        }
        if (isFalse(egg.getWorldArea().offset(numbers[2]).contains(Players.getLocal()) ? 1 : 0)) {
            return numbers[1] != 0;
        }
        Set<WorldPoint> graphicsTiles = getGraphicsTiles();
        WorldArea attackArea = egg.getWorldArea().offset(numbers[3]);
        if (!isTrue(graphicsTiles.stream().anyMatch((spot) ->
        {
            return egg.getWorldArea().offset(numbers[3]).contains(spot);
        }) ? 1 : 0))
        {
            setInSwarm(true);
            Item item = Inventory.getFirst((i) -> {
                return i.getName().toLowerCase().contains(strings[numbers[2]]);
            });

            if (isNotNull(item)) {
                item.interact(strings[numbers[1]]);
            }
            egg.interact(strings[numbers[3]]);
            return numbers[3] != 0;
        }
        WorldPoint dest = attackArea.toWorldPointList().stream().filter((p) ->
        {
            return p.toWorldArea().isInMeleeDistance(egg.getWorldLocation());
        }).filter((p) ->
        {
            return isFalse(graphicsTiles.contains(p) ? 1 : 0) ? numbers[3] != 0 : numbers[1] != 0;
        }).findFirst().orElse(null);
        if (isNull(dest)) {
            return numbers[1] != 0;
        }
        Movement.setDestination(dest);
        return numbers[1] != 0;
    }

    private static boolean isNull(Object o)
    {
        return o == null;
    }

    private static boolean isNotNull(Object o)
    {
        return o != null;
    }

    /* Decodes a Base64 string constant and XORs it with the repeated key. */
    private static String decodeXor(String input, String secret)
    {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder out = new StringBuilder();
        char[] keyChars = secret.toCharArray();
        int keyIndex = numbers[1];
        char[] inputChars = input.toCharArray();
        int length = inputChars.length;

        int index = numbers[1];
        while (isLess(index, length))
        {
            char c = inputChars[index];

            out.append((char)(c ^ keyChars[(keyIndex % keyChars.length)]));

            keyIndex++;

            index++;
        }
        return String.valueOf(out);
    }

    private static boolean isLess(int value, int limit)
    {
        return value < limit;
    }

    /* Decrypts an encoded string constant with DES. */
    private static String decryptDes(String encoded, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[9]), "DES");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(numbers[2], keySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isEqual(int first, int second)
    {
        return first == second;
    }

    private static boolean isTrue(int value)
    {
        return value != 0;
    }

    private static void initNumbers()
    {
        numbers = new int[10];
        numbers[0] = 0xa ^ 0xe;
        numbers[1] = (38 + 58 - -86 + 15 ^ 134 + 100 - 156 + 66) & (0x78 ^ 0 ^ (0x78 ^ 0x55) ^ -" ".length());
        numbers[2] = "  ".length();
        numbers[3] = " ".length();
        numbers[4] = "   ".length();
        numbers[5] = -(~0x3556 & 0x7777) & (~0x100c & 0x7ffc);

        numbers[6] = 0x4c ^ 0x31 ^ (0x31 ^ 0x53);

        numbers[7] = 5 ^ 0x6d ^ (0x41 ^ 0xd);

        numbers[8] = 141 + 132 - 109 + 4 ^ 164 + 168 - 284 + 125;

        numbers[9] = 0x14 ^ 0x11 ^ (0x19 ^ 0x14);
    }

    private static boolean isFalse(int value)
    {
        return value == 0;
    }

    @Inject
    public KillAnnoyingEggTask(Client client, TaskContext ctx, TOAConfig config)
    {
        super(client, ctx, config);
    }
}
