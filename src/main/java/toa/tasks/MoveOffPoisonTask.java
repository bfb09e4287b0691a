package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Locatable;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Moving off poison", priority = 30)
public class MoveOffPoisonTask extends BossTaskBase
{
    private static final int POISON_DISTANCE = 2;

    // Encrypted strings, decrypted when the class is loaded
    private static final String[] STRINGS = {
            decrypt("/UpDTLarcQ+QiblBt8Nmt9rNtoKtxNRb69nicdX5RYw=", "HHugE")
    };

    @Inject
    protected MoveOffPoisonTask(Client client, TaskContext context, TOAConfig config)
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
        Player local = Players.getLocal();
        Set<WorldPoint> tiles = getTileObjects().stream().map(Locatable::getWorldLocation).collect(Collectors.toSet());
        if (tiles.isEmpty())
        {
            return false;
        }

        if (tiles.stream().noneMatch(tile -> tile.equals(local.getWorldLocation())))
        {
            return false;
        }

        Log.info(STRINGS[0]);

        WorldPoint nearestValid = local.getWorldArea().offset(POISON_DISTANCE).toWorldPointList()
                .stream()
                .filter(tile -> tiles.stream().noneMatch(t -> t.equals(tile)))
                .min(Comparator.comparingInt(tile -> tile.distanceTo2D(local.getWorldLocation())))
                .orElse(null);
        if (nearestValid == null)
        {
            return false;
        }

        Movement.setDestination(findNearestTile(local.getWorldLocation(), nearestValid, tile ->
                !tiles.contains(tile)));
        return true;
    }
}
