package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging poison splat", priority = 160)
public class DodgePoisonSplatTask extends BossTaskBase {
    @Override
    public boolean runPhaseLogic() {
        Player player = Players.getLocal();

        List <WorldPoint> tiles = getProjectileTiles();
        if (tiles.isEmpty()) {
            return false;
        }

        if (tiles.stream().noneMatch(wp -> wp.equals(player.getWorldLocation()))) {
            return false;
        }

        Log.info(strings[0]);

        WorldPoint safeSpotNearby = player.getWorldArea()
                .offset(12)
                .toWorldPointList()
                .stream()
                .filter(wp -> tiles
                        .stream()
                        .noneMatch(tile -> tile
                                .equals(wp)))
                .filter(Reachable::isWalkable)
                .filter(wp -> wp
                        .distanceTo(getNearestNpc()) > 4)
                .min(Comparator.comparingInt(wp -> wp.distanceTo2D(player.getWorldLocation())))
                .orElse(null);

        if (safeSpotNearby == null) {
            return false;
        }

        List <TileObject> objects = getTileObjects();

        WorldPoint finalDestination = findNearestTile(player.getWorldLocation(), safeSpotNearby, wp -> objects
                .stream()
                .noneMatch(o -> wp.equals(o.getWorldLocation())) && !tiles.contains(wp));

        Movement.setDestination(finalDestination);

        return true;
    }

    @Inject
    protected DodgePoisonSplatTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    static {
        initStrings();
    }

    private static void initStrings() {
        strings = new String[1];
        strings[0] = decrypt("5K6FVUItTYBBz83/lKyRvxiU3Az662d7DFhJOkpRYoQ=", "QSEou");
    }

    private static String[] strings;

    // Blowfish-decrypts Base64 data with the MD5 digest of the key
    private static String decrypt(String data, String key) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] keyBytes = md5.digest(key.getBytes(
                    StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "Blowfish"
            );

            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            return new String(cipher.doFinal(Base64
                    .getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
