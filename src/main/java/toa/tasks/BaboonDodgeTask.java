package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging volatile baboon", blocking = true, priority = 100)
public class BaboonDodgeTask extends ApmekenPuzzleTaskBase {

    @Inject
    protected BaboonDodgeTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    @Override
    public boolean runPhaseLogic() {
        NPC baboon = NPCs.getNearest(strings[0]);
        if (Objects.isNull(baboon))
            return false;
        if (baboon.getAnimation() == -1)
            return false;
        WorldPoint playerLocation = Players.getLocal().getWorldLocation();
        if (playerLocation.distanceTo(baboon) > 3) {
            return false;
        }

        // Closest walkable free tile at least three tiles away from every animating NPC
        WorldPoint closestTile = playerLocation.toWorldArea().offset(5).toWorldPointList().stream()
                .filter(tile -> NPCs.getAll(strings[2]).stream()
                        .filter(bab -> bab.getAnimation() != -1)
                        .noneMatch(bab -> bab.getWorldLocation().distanceTo(tile) <= 2))
                .filter(tile -> !hasObjectAt(tile))
                .filter(Reachable::isWalkable)
                .min(Comparator.comparingInt(other -> other.distanceTo(playerLocation)))
                .orElse(null);

        if (Objects.isNull(closestTile)) {
            Log.info(strings[1]);
            return false;
        }

        moveTo(closestTile);

        return true;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.meleeGearAkkha();
    }

    // Encoded text, decoded once when the class loads
    private static final String[] strings = new String[3];

    static {
        strings[0] = decodeXor("", "");
        strings[1] = decrypt("", "");
        strings[2] = decodeXor("", "");
    }
    private static String decodeXor(String str, String key) {
        String val = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder out = new StringBuilder();
        char[] keyChars = key.toCharArray();

        int ki = 0;
        for (char c : val.toCharArray()) {
            out.append((char) (c ^ keyChars[ki % keyChars.length]));
            ki++;
        }

        return String.valueOf(out);
    }

    private static String decrypt(String str, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
