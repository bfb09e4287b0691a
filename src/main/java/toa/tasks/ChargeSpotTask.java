package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ActorDeath;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Moving to right spot with charging", priority = 100, register = true)
public class ChargeSpotTask extends ObeliskTask {

    private static final String npcName = decrypt("DPBp6oNgGgw=", "YooqF");
    private static final String npcAction = decrypt("l9mkdoOSg9I=", "LfwmT");

    private static final int chargerObjectId = 45750;
    private static final Point startPoint = new Point(34, 34);
    private static final Point endPoint = new Point(34, 35);

    private boolean needsCharging = false;

    @Inject
    protected ChargeSpotTask(Client client, TaskContext taskContext,
                             TOAConfig config) {
        super(client, taskContext, config);
    }

    // Decrypts a Base64 Blowfish string whose key is the MD5 of the given key text.
    private static String decrypt(String encrypted, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean execute() {
        WorldPoint dest = toWorldPoint(startPoint);
        if (needsCharging && Players.getLocal().getWorldLocation().equals(dest)) {
            return false;
        }

        if (needsCharging) {
            dest = toWorldPoint(endPoint);

            if (Players.getLocal().getWorldLocation().equals(dest)) {
                return false;
            }

            Movement.setDestination(dest);
            return true;
        }

        // Already at the spot
        if (Players.getLocal().getWorldLocation().equals(dest)) {
            return false;
        }

        Movement.setDestination(dest);
        return true;
    }

    @Override
    public void reset() {
        needsCharging = false;
    }

    @Subscribe
    public void onGameObjectSpawned(GameObjectSpawned gameObjectSpawned) {
        if (gameObjectSpawned.getGameObject().getId() == chargerObjectId) {
            needsCharging = true;
        }
    }

    @Subscribe
    public void onActorDeath(ActorDeath actorDeath) {
        if (actorDeath.getActor().equals(Players.getLocal()))
            needsCharging = false;
    }

    @Override
    protected boolean isTargetNearby() {
        return true;
    }

    @Override
    public boolean interactWithObject() {
        return NPCs.getNearest(npc -> npc.getName().contains(npcName) && npc.hasAction(npcAction)) == null;
    }
}
