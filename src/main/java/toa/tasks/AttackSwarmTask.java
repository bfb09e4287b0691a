package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

/**
 * Task to attack swarm NPCs.
 *
 */
@TaskDesc(
    name = "Attacking swarms",
    priority = 15,
    blocking = true,
    register = true
)
@Singleton
public class AttackSwarmTask extends SwarmTask
{
    private final Set<NPC> swarmNpcs = new HashSet();
    private static int[] numbers;
    private static String[] strings;

    static
    {
        initNumbers();
        initStrings();
    }

    @Subscribe
    public void onNpcDespawned(NpcDespawned event)
    {
        this.swarmNpcs.remove(event.getNpc());
    }

    private static boolean isTrue(int value)
    {
        return value != 0;
    }

    private static void initStrings()
    {
        strings = new String[numbers[4]];
        strings[numbers[0]] = decryptDes("", "");
        strings[numbers[2]] = decryptDes("", "");
        strings[numbers[3]] = decrypt("", "");
    }

    @Subscribe
    public void onProjectileSpawned(ProjectileSpawned event)
    {
        Actor opponent = event.getProjectile().getInteracting();
        if ((!isNotNull(opponent)) || (!isTrue(opponent.getName().equals(strings[numbers[2]]) ? 1 : 0))) {
            return;
        }
        this.swarmNpcs.add((NPC)opponent);
    }

    private static boolean isGreater(int value, int limit)
    {
        return value > limit;
    }

    private static boolean isFalse(int value)
    {
        return value == 0;
    }

    @Override
    protected boolean runPhaseLogic()
    {
        NPC boss = getNearestBoss();
        NPC best = NPCs.getAll((npc) -> {
            if ((!isTrue(npc.getName().equals(strings[numbers[3]]) ? 1 : 0)) || (!isFalse(this.swarmNpcs.contains(npc) ? 1 : 0)) || (!isFalse(npc.isDead() ? 1 : 0))) {
                return numbers[0] != 0;
            }
            return isGreater(npc.distanceTo(boss), numbers[4]);
        }).stream().filter((npc) -> {
            return isFalse(boss.getWorldArea().isInMeleeDistance(npc.getWorldLocation()) ? 1 : 0);
        }).min(Comparator.comparingInt((npc) -> {
            return npc.getWorldLocation().distanceToPath(this.client, Players.getLocal().getWorldLocation());
        })).orElse(null);
        if (isNull(best)) {
            return numbers[0] != 0;
        }
        if (isGreater(best.distanceTo(Players.getLocal()), numbers[1])) {
            Movement.setDestination(best.getWorldLocation());
            return numbers[2] != 0;
        }
        setInSwarm(true);
        best.interact(strings[numbers[0]]);
        return numbers[0] != 0;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return this.config.kephriSwarm();
    }

    /* Decrypts an encoded string constant with a key derived from the digest of the given key. */
    private static String decrypt(String encoded, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(numbers[3], keySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isNull(Object o)
    {
        return o == null;
    }

    /* Decrypts an encoded string constant with DES. */
    private static String decryptDes(String encoded, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[5]), "DES");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(numbers[3], keySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Inject
    protected AttackSwarmTask(Client client, TaskContext ctx, TOAConfig config)
    {
        super(client, ctx, config, AttackType.SWARM);
    }

    private static void initNumbers()
    {
        numbers = new int[6];
        numbers[0] = (0x72 ^ 0x3f) & ~(0xf3 ^ 0xbe);
        numbers[1] = 0x35 ^ 0x30;
        numbers[2] = " ".length();
        numbers[3] = "  ".length();
        numbers[4] = "   ".length();
        numbers[5] = 0x14 ^ 0x37 ^ (0x25 ^ 0xe);
    }

    private static boolean isNotNull(Object o)
    {
        return o != null;
    }
}
