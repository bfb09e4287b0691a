/*
 * Holds the shared logic for boss-room tasks. It works out the fight's phase from which NPCs are
 * present, picks standing tiles clear of the boss and of tracked objects, lists tiles that
 * projectiles are aimed at, and drives dialog, NPC and object interactions. execute compares
 * detectPhase with the phase the subclass was built for, and only on a match does it call the
 * subclass's runPhaseLogic. Every ID and string comes from static arrays that the static
 * initializer fills once, before any field that reads them is set.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Projectile;
import net.runelite.api.TileObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Projectiles;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Dialog;

public abstract class BossTaskBase extends BaseTask
{
    /**
     * When an NPC with this ID is near, detectPhase reports JUG, unless a wave NPC is also
     * present.
     */
    protected static final int jugNpcId;
    /**
     * A null phase means the task is not tied to a phase, so execute runs its logic whatever
     * detectPhase returns.
     */
    private final BossPhase phase;

    private static final int[] objectIds;

    /**
     * Holds the two boss IDs. getNearestNpc uses them to find the boss, and isTargetingBoss uses
     * them to test the current target.
     */
    private static final int[] npcIds;
    protected static final int waveNpcId;
    private static final int bloodCloudNpcId;

    private static final int hazardNpcId;
    private static final int guardianNpcId;
    /**
     * Projectiles with this ID mark a 5x5 block of tiles around their target, while orb
     * projectiles mark only the target tile.
     */
    private static final int projectileIdA;
    private static final int orbProjectileId;
    private static final int reservedId;

    /**
     * Builds a task with no phase, so execute never skips it.
     */
    protected BossTaskBase(final Client client, final TaskContext taskContext, final TOAConfig config)
    {
        super(client, taskContext, config);
        this.phase = null;
    }

    protected BossTaskBase(final Client client, final TaskContext taskContext, final TOAConfig config, final BossPhase phase)
    {
        super(client, taskContext, config);
        this.phase = phase;
    }

    public abstract boolean runPhaseLogic();

    public BossPhase getPhase()
    {
        return phase;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getSpecGearConfig()
    {
        return config.specGearZebak();
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.gearSwapZebak();
    }

    /**
     * A tile is safe only if it holds no tracked object, is not in melee range of the boss, and is
     * more than one tile from the boss area. distanceTo2D takes the larger of the x and y gaps, so
     * a tile touching the area's corner diagonally has distance 1 and is rejected even though the
     * melee check lets it through. A boss must be nearby, because getNearestNpc's result is used
     * directly.
     */
    public boolean isSafeSpot(WorldPoint wp)
    {
        final WorldArea target = getNearestNpc().getWorldArea();
        return !isObjectOn(wp)
                && !target.isInMeleeDistance(wp)
                && target.distanceTo2D(wp) > 1;
    }

    /**
     * Does the same test as isObjectAt, but fetches a fresh object list on every call.
     */
    public boolean isObjectOn(WorldPoint wp)
    {
        return getTileObjects().stream().anyMatch(it -> it.getWorldLocation().equals(wp));
    }

    /**
     * Searches the squares around start for a standing tile and returns the best one under
     * comparator, or target when no candidate passes.
     */
    public WorldPoint findReachableTile(WorldPoint start, WorldPoint target, Predicate<WorldPoint> isReachable,
                                        Comparator<WorldPoint> comparator)
    {
        // The object list is fetched once, so the early check and every filter test the same
        // snapshot.
        final List<TileObject> tileObjects = getTileObjects();
        // offset(2) grows the one-tile area by two on each side, giving a 5x5 square of 25
        // candidates centred on start.
        final WorldArea near = start.toWorldArea().offset(2);

        // When the target tile itself holds a tracked object, target is returned unchanged and no
        // search runs.
        if (isObjectAt(tileObjects, target))
        {
            return target;
        }

        final WorldArea zebakArea = getNearestNpc().getWorldArea();
        // A candidate must not hold an object, must differ from start, must be walkable and must
        // keep the same boss distance as isSafeSpot. Every step of its path from start must also
        // pass isReachable, so a single bad step drops the tile.
        return near.toWorldPointList()
                .stream()
                .filter(it -> !isObjectAt(tileObjects, it))
                .filter(it -> !it.equals(start))
                .filter(Reachable::isWalkable)
                .filter(it -> !zebakArea.isInMeleeDistance(it))
                .filter(it -> zebakArea.distanceTo2D(it) > 1)
                .filter(it -> start.pathTo(client, it).stream().allMatch(isReachable))
                .min(comparator)
                .orElse(target);
    }

    /**
     * Ranks candidates by their distance to target, so the kept tile is the one closest to target.
     */
    public WorldPoint findNearestTile(final WorldPoint start, final WorldPoint target, Predicate<WorldPoint> isReachable) {
        return findReachableTile(start, target, isReachable, Comparator.comparingInt((WorldPoint p) -> p.distanceTo(target)));
    }

    /**
     * Passes a predicate that accepts every path step, so only walkability and boss distance limit
     * the choice.
     */
    public WorldPoint findTile(final WorldPoint start, final WorldPoint target) {
        return findNearestTile(start, target, it -> true);
    }

    @Override
    public boolean execute()
    {
        // With a phase set, the task returns false whenever the detected phase differs, and
        // runPhaseLogic is not called.
        if (detectPhase() != this.phase && Objects.nonNull(this.phase))
        {
            return false;
        }
        return runPhaseLogic();
    }

    @Override
    public boolean isAttackPhase()
    {
        // detectPhase always returns a constant and never null, so calling equals on its result
        // cannot throw.
        return detectPhase().equals(BossPhase.ATTACK);
    }

    @Override
    public boolean isTargetingBoss()
    {
        // Returns true as soon as the current NPC ID equals either boss ID, and false when it
        // matches neither.
        for (int npcId : npcIds)
        {
            if (getCurrentNpcId() == npcId)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getRegionId() {
        return regionId;
    }

    @Override
    public boolean isTargetNearby() {
        // Either of the two IDs is enough for a match.
        return Objects.nonNull(NPCs.getNearest(
                guardianNpcId,
                hazardNpcId
        ));
    }

    @Override
    public boolean handleDialogOrNpc()
    {
        // The steps run in order and stop at the first one that acts: the superclass handling,
        // then continuing an open dialog, then the NPC or object interaction. The method returns
        // false only when the needed NPC or object cannot be found.
        if (super.handleDialogOrNpc())
        {
            return true;
        }
        else if (Dialog.isOpen() && Dialog.canContinue())
        {
            Dialog.continueSpace();
            return true;
        }
        else
        {
            // Looks up the nearest NPC matching either of two names.
            final NPC npc = NPCs.getNearest(strings[2], strings[3]);

            if (Objects.isNull(npc))
            {
                return false;
            }

            // When the NPC cannot be interacted with from here, the nearest named object is used
            // instead, and RegionState is not reset.
            if (!Reachable.isInteractable(npc))
            {
                final TileObject tileObject = TileObjects.getNearest(strings[4]);
                if (Objects.isNull(tileObject))
                {
                    return false;
                }

                tileObject.interact(strings[5]);
                return true;
            }

            // RegionState is reset before the NPC is used. The action chosen depends on whether
            // the NPC offers the action in strings[6].
            RegionState.reset();
            if (npc.hasAction(strings[6]))
            {
                npc.interact(strings[7]);
            }
            else
            {
                npc.interact(strings[8]);
            }
            return true;
        }
    }

    @Override
    public boolean interactWithObject() {
        // Returns false without acting when no such object is nearby.
        final TileObject tileObject = TileObjects.getNearest(strings[0]);
        if (Objects.isNull(tileObject))
        {
            return false;
        }

        tileObject.interact(strings[1]);
        return true;
    }

    public boolean isObjectAt(List<TileObject> tileObjects, WorldPoint tile)
    {
        return tileObjects.stream().anyMatch(it -> it.getWorldLocation().equals(tile));
    }

    public List<NPC> getNpcs()
    {
        return NPCs.getAll(waveNpcId);
    }

    public NPC getNearestNpc()
    {
        return NPCs.getNearest(npcIds);
    }

    public List<Projectile> getProjectiles()
    {
        return Projectiles.getAll(projectileIdA, orbProjectileId);
    }

    public List<WorldPoint> getProjectileTiles()
    {
        // Every projectile adds tiles to the list, so overlapping blocks can list the same tile
        // more than once.
        List<WorldPoint> points = new ArrayList<>();

        for (Projectile projectile : getProjectiles()) {
            LocalPoint localPoint = projectile.getTarget();
            if (Objects.isNull(localPoint)) {
                continue;
            }

            final WorldPoint worldPoint = WorldPoint.fromLocal(client, localPoint);
            // For example, a projectileIdA target at (x, y) adds every tile from x-2 to x+2 and
            // from y-2 to y+2, which is 25 tiles. Projectiles with a null target are skipped
            // above.
            if (projectile.getId() == projectileIdA) {
                points.addAll(worldPoint.toWorldArea().offset(2).toWorldPointList());
                continue;
            }
            points.add(worldPoint);
        }

        return points;
    }

    public BossPhase detectPhase()
    {
        // The checks run in priority order. A wave NPC wins over a jug NPC, and ATTACK is returned
        // only when neither is near.
        if (Objects.nonNull(NPCs.getNearest(waveNpcId)))
        {
            return BossPhase.WAVE;
        }

        if (Objects.nonNull(NPCs.getNearest(jugNpcId)))
        {
            return BossPhase.JUG;
        }

        return BossPhase.ATTACK;
    }

    public NPC getBloodCloud()
    {
        // Matches by ID or by name, but only NPCs that are not dead.
        return NPCs.getNearest(it -> (it.getId() == bloodCloudNpcId || it.getName().equals(strings[9])) && !it.isDead());
    }

    public List<TileObject> getTileObjects()
    {
        return TileObjects.getAll(objectIds);
    }

    static
    {
        // initConstants must run first, because initStrings sizes its array from constants[28] and
        // every field below reads from constants.
        initConstants();
        initStrings();

        // Each static final field is assigned exactly once here, from a fixed slot of constants.
        guardianNpcId = BossTaskBase.constants[3];
        bloodCloudNpcId = BossTaskBase.constants[16];
        hazardNpcId = BossTaskBase.constants[5];
        jugNpcId = BossTaskBase.constants[14];
        waveNpcId = BossTaskBase.constants[12];
        projectileIdA = BossTaskBase.constants[13];
        orbProjectileId = BossTaskBase.constants[15];
        reservedId = BossTaskBase.constants[18];
        regionId = BossTaskBase.constants[0];


        // npcIds and objectIds are built from constants 19 to 27, which are used nowhere else.
        npcIds = new int[] { BossTaskBase.constants[19], BossTaskBase.constants[20] };
        objectIds = new int[] {
                BossTaskBase.constants[21],
                BossTaskBase.constants[22],
                BossTaskBase.constants[23],
                BossTaskBase.constants[24],
                BossTaskBase.constants[25],
                BossTaskBase.constants[26],
                BossTaskBase.constants[21],
                BossTaskBase.constants[27],
        };
    }

    /**
     * Assigned by simple name in the static block above, which Java allows before the declaration.
     */
    private final static int regionId;

    private static int[] constants;
    private static String[] strings;

    private static void initConstants()
    {
        // Has 29 slots. Slot 28 holds 10, which initStrings uses as the length of strings,
        // matching indices 0 to 9.
        BossTaskBase.constants = new int[29];
        BossTaskBase.constants[0] = 15700;
        BossTaskBase.constants[1] = 2;
        BossTaskBase.constants[2] = 0;
        BossTaskBase.constants[3] = 11659;
        BossTaskBase.constants[4] = 1;
        BossTaskBase.constants[5] = 11689;
        BossTaskBase.constants[6] = 3;
        BossTaskBase.constants[7] = 0x35 ^ 0x31;
        BossTaskBase.constants[8] = (0x22 ^ 0x1e) ^ (0x71 ^ 0x48);
        BossTaskBase.constants[9] = 0xa5 ^ 0xa3;
        BossTaskBase.constants[10] = (17 + 1 - -46 + 88) ^ (20 + 21 - -91 + 27);
        BossTaskBase.constants[11] = (0xca ^ 0x8c) ^ (0x19 ^ 0x57);
        BossTaskBase.constants[12] = 11738;
        BossTaskBase.constants[13] = 1555;
        BossTaskBase.constants[14] = 11737;
        BossTaskBase.constants[15] = 2194;
        BossTaskBase.constants[16] = 11743;
        BossTaskBase.constants[17] = (0x24 ^ 0x16) ^ (0x95 ^ 0xae);
        BossTaskBase.constants[18] = 377;
        BossTaskBase.constants[19] = 11730;
        BossTaskBase.constants[20] = 11732;
        BossTaskBase.constants[21] = 45570;
        BossTaskBase.constants[22] = 45572;
        BossTaskBase.constants[23] = 45573;
        BossTaskBase.constants[24] = 45576;
        BossTaskBase.constants[25] = 45575;
        BossTaskBase.constants[26] = 45571;
        BossTaskBase.constants[27] = 45574;
        BossTaskBase.constants[28] = 10;
    }

    static private void initStrings()
    {
        // Each decrypt helper returns null when it fails, so any entry of strings can be null.
        BossTaskBase.strings = new String[BossTaskBase.constants[28]];
        BossTaskBase.strings[0] = decryptDes("", "");
        BossTaskBase.strings[1] = decryptDes("", "");
        BossTaskBase.strings[2] = decryptXor("", "");
        BossTaskBase.strings[3] = decryptDesDigest("", "");
        BossTaskBase.strings[4] = decryptDes("", "");
        BossTaskBase.strings[5] = decryptDesDigest("", "");
        BossTaskBase.strings[6] = decryptDesDigest("", "");
        BossTaskBase.strings[7] = decryptDes("", "");
        BossTaskBase.strings[8] = decryptXor("", "");
        BossTaskBase.strings[9] = decryptDes("", "");
    }

    // Decrypts a Base64 DES payload whose key is the first 8 bytes of the key's digest
    static private String decryptDes(String enc, String key)
    {
        try
        {
            // Arrays.copyOf keeps only the first 8 bytes of the digest, the key length that DES
            // needs.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[1] holds 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(BossTaskBase.constants[1], keySpec);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(enc.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypted, StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            // Errors are printed and not thrown, so the caller receives null.
            e.printStackTrace();
        }
        return null;
    }

    static private String decryptDesDigest(String enc, String key)
    {
        try
        {
            // Unlike decryptDes, the whole digest is used as the key, with no truncation.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest
                    .getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(BossTaskBase.constants[1], keySpec);
            byte[] e = cipher.doFinal(Base64.getDecoder().decode(enc.getBytes(StandardCharsets.UTF_8)));
            return new String(e, StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    // Base64-decodes the text, then XORs each char with the repeating key
    static private String decryptXor(String text, String key)
    {
        // The Base64 bytes are decoded as UTF-8 first, so the XOR works on chars, not raw bytes.
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder sb = new StringBuilder();
        char[] keyArray = key.toCharArray();
        int idx = 0;

        for (char c : text.toCharArray())
        {
            // The key index wraps with the modulo. A three-char key, for example, is reused at
            // text positions 0, 3, 6 and so on.
            sb.append((char) (c ^ keyArray[idx % keyArray.length]));
            ++idx;
        }
        return String.valueOf(sb);
    }
}
