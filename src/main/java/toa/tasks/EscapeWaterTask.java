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
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Escaping water", priority = 50, blocking = true)
public class EscapeWaterTask extends BossTaskBase
{
    // Encrypted strings, decrypted when the class is loaded
    private static final String[] STRINGS = {
            decrypt("pGtuRr+OIcFLDSf/Y0o9lg==", "KGImM"),
            decrypt("wO+ccSNbS/cz53s4NvLyng==", "vxezz")
    };

    @Inject
    protected EscapeWaterTask(Client client, TaskContext context, TOAConfig config)
    {
        super(client, context, config);
    }

    private static String decrypt(String encoded, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean runPhaseLogic()
    {
        if (getNearestNpc() == null)
        {
            return false;
        }

        Point point = new Point(30, 30);
        if (!Reachable.isWalkable(toWorldPoint(point)) && !Reachable.isObstacle(toWorldPoint(point)))
        {
            TileObject nearest = TileObjects.getNearest(STRINGS[0]);
            if (nearest == null)
            {
                return false;
            }

            if (detectPhase() != BossPhase.ATTACK)
            {
                Movement.setDestination(nearest.getWorldLocation());
                return true;
            }
            else
            {
                nearest.interact(STRINGS[1]);
                return true;
            }
        }
        else
        {
            return false;
        }
    }
}
