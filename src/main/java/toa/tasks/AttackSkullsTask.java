package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.StatChanged;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Attacking skulls", priority = 100, blocking = true, register = true)
public class AttackSkullsTask extends WardenTask {

    private static final String interactAction = decryptDes("kDUXEIndjz0=", "wTnkC");
    private static final String despawnMessage = decryptBlowfish("Ab+PpcBQqG4MpQxQH82doHXGnnII0wfK", "DNTSv");

    private static final Point searchPoint = new Point(23, 48);
    private static final Point waitPoint = new Point(38, 42);
    private static final Point exitPoint = new Point(34, 42);

    private final Set<NPC> attackedSkulls = new HashSet<>();

    private NPC target;

    private boolean returning;

    private int spawnTick;

    @Inject
    protected AttackSkullsTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    @Subscribe
    public void onNpcSpawned(NpcSpawned spawned) {
        if (spawned.getNpc().getId() == 11772) {
            this.spawnTick = client.getTickCount();
        }
    }

    @Subscribe
    public void onStatChanged(StatChanged e) {
        if (this.target == null) {
            return;
        }

        if (e.getSkill() == Skill.HITPOINTS) {
            return;
        }

        this.attackedSkulls.add(this.target);
    }

    @Subscribe
    public void onNpcDespawned(NpcDespawned despawned) {
        if (despawned.getNpc().getId() == 11772) {
            Log.info(despawnMessage);
            Movement.setDestination(toWorldPoint(exitPoint));
            this.returning = true;
        }
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.skullsGear();
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getSpecGearConfig() {
        return null;
    }

    @Override
    public boolean execute() {
        if (getCurrentNpcId() == 11763 || getCurrentNpcId() == 11764) {
            finish();
        }

        if (!isInActiveState()) {
            returning = false;
        }

        if (returning) {
            if (!Players.getLocal().isMoving()) {
                returning = false;
            }

            return this.returning;
        }

        // Find a skull to attack
        NPC toAttack = NPCs.getNearest(toWorldPoint(searchPoint),
                npc -> npc.getId() == 11772 && !attackedSkulls.contains(npc) && !npc.isDead()
        );

        // While active, hold position instead of attacking
        if (isInActiveState()) {
            if (toAttack == null) {
                if (!this.returning) {
                    WorldPoint destination = toWorldPoint(new Point(32, 37));
                    if (destination.distanceTo(Players.getLocal()) > 0) {
                        if (getActiveCloudTiles().contains(destination)) {
                            return true;
                        }

                        Movement.setDestination(destination);
                    }
                }

                return true;
            }

            WorldPoint destination = toWorldPoint(waitPoint);
            if (!Players.getLocal().getWorldLocation().equals(destination)) {
                if (getActiveCloudTiles().contains(destination)) {
                    return true;
                }

                Movement.setDestination(destination);
            }

            return true;
        }

        if (toAttack == null) {
            toAttack = NPCs.getNearest(npc -> npc.getId() == 11772 && !npc.isDead());

            if (toAttack == null) {
                if (NPCs.getNearest(11772) == null) {
                    WorldPoint destination = toWorldPoint(new Point(32, 41));
                    if (destination.distanceTo(Players.getLocal()) > 0 && isInActiveState()) {
                        Movement.setDestination(destination);
                        return true;
                    }

                    return false;
                }

                WorldPoint destination = toWorldPoint(new Point(32, 37));
                if (destination.distanceTo(Players.getLocal()) > 0) {
                    Movement.setDestination(destination);
                    return true;
                }

                return false;
            }
            this.attackedSkulls.clear();
        }

        toAttack.interact(interactAction);
        this.target = toAttack;

        return true;
    }

    @Override
    public void reset() {
        super.reset();
        this.attackedSkulls.clear();
    }

    private static String decryptBlowfish(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
