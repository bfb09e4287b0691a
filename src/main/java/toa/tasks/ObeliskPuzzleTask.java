package toa.tasks;

import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import lombok.Getter;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.NpcChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Solving obelisk puzzle", register = true, priority = 5, blocking = true)
public class ObeliskPuzzleTask extends ScabarasPuzzleTaskBase {

    private static final int OBELISK_NPC_ID = 11698;
    private static final int CHANGED_OBELISK_ID = 11699;

    private static String[] strings;

    private final Set<WorldPoint> graphicsPoints = new HashSet<>();
    private final List<WorldPoint> orderedPoints = new ArrayList<>(6);
    @Getter
    private int step = 0x0;
    private int npcCursor = 0x0;

    static {
        initStrings();
    }

    private static void initStrings()
    {
        strings = new String[21];
        strings[0] = decryptWithKey("", "");
        strings[1] = decryptDes("", "");
        strings[2] = decodeXor("", "");
        strings[3] = decodeXor("", "");
        strings[4] = decodeXor("", "");
        strings[5] = decryptDes("", "");
        strings[6] = decryptWithKey("", "");
        strings[7] = decryptDes("", "");
        strings[8] = decryptWithKey("", "");
        strings[9] = decryptDes("", "");
        strings[10] = decryptWithKey("", "");
        strings[11] = decodeXor("", "");
        strings[12] = decryptWithKey("", "");
        strings[13] = decryptDes("", "");
        strings[14] = decryptWithKey("", "");
        strings[15] = decryptWithKey("", "");
        strings[16] = decryptDes("", "");
        strings[17] = decryptDes("", "");
        strings[18] = decryptWithKey("", "");
        strings[19] = decryptDes("", "");
        strings[20] = decryptWithKey("", "");
    }

    private static boolean lessThan(int first, int second)
    {
        return first < second;
    }

    private static boolean equalsInt(int first, int second)
    {
        return first == second;
    }

    private static boolean isNonNull(Object obj)
    {
        return obj != null;
    }

    private static boolean isNull(Object obj)
    {
        return obj == null;
    }

    private static boolean greaterThan(int first, int second)
    {
        return first > second;
    }

    private static boolean isSameRef(Object object1, Object object2)
    {
        return object1 == object2;
    }

    @Inject
    protected ObeliskPuzzleTask(Client client, TaskContext taskContext, TOAConfig config, OverlayDataSource overlayDataSource)
    {
        super(client, taskContext, config, overlayDataSource);
    }

    @Override
    public boolean isReady()
    {
        return isNull(NPCs.getNearest(OBELISK_NPC_ID));
    }

    @Override
    public boolean canStart()
    {
        return NPCs.getAll(OBELISK_NPC_ID).stream().anyMatch(Reachable::isInteractable);
    }

    @Override
    public int getRequiredCount()
    {
        NPC nearest = NPCs.getNearest(strings[2]);
        if (isNonNull(nearest)) {
            return nearest.getWorldLocation().getX();
        }
        return 0;
    }

    private boolean isMeleeWeaponEquipped()
    {
        Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
        if (isNull(weapon)) {
            return true;
        }
        if (weapon.getName().toLowerCase().contains(strings[7])) {
            return true;
        }
        return isSameRef(WeaponMap.StyleMap.getOrDefault(weapon.getId(), WeaponStyle.MELEE), WeaponStyle.MELEE);
    }

    private boolean useItemsOnObelisk()
    {
        if (!isMeleeWeaponEquipped()) {
            return false;
        }
        Item usableItem = Inventory.getFirst(item -> {
            if (!item.hasAction(strings[12], strings[13], strings[14])) {
                return false;
            }
            String name = item.getName().toLowerCase();
            return name.contains(strings[15]) || name.contains(strings[16]) || name.contains(strings[17])
                    || name.contains(strings[18]) || name.contains(strings[19]) || name.contains(strings[20]);
        });
        if (isNull(usableItem)) {
            return false;
        }
        // With a shield worn and a full inventory, something has to be handled first to make room
        if (isNonNull(Equipment.fromSlot(EquipmentInventorySlot.SHIELD)) && Inventory.isFull()) {
            Item spaceItem = Inventory.getFirst(item -> item.hasAction(strings[11]));
            if (isNull(spaceItem)) {
                spaceItem = Inventory.getFirst(item -> item.getName().contains(strings[9])
                        && item.hasAction(strings[10]));
            }
            if (isNull(spaceItem)) {
                return false;
            }
            spaceItem.interact(strings[3]);
            return true;
        }
        usableItem.interact(strings[4], strings[5], strings[6]);
        return true;
    }

    @Override
    public boolean runPhaseLogic()
    {
        if (useItemsOnObelisk()) {
            return true;
        }
        WorldPoint localWorldPoint = Players.getLocal().getWorldLocation();
        // Step off a tile that has a graphics object on it
        if (this.graphicsPoints.contains(localWorldPoint)) {
            Optional<WorldPoint> safePoint = localWorldPoint.createWorldArea(10).toWorldPointList().stream()
                    .filter(point -> !this.graphicsPoints.contains(point))
                    .filter(Reachable::isWalkable).min(Comparator.comparingInt(point -> point.distanceTo(localWorldPoint)));
            if (safePoint.isPresent()) {
                Movement.setDestination(safePoint.get());
                sleep(1);
                this.graphicsPoints.clear();
                return true;
            }
        }
        // Replay the recorded order of obelisks
        if (greaterThan(this.orderedPoints.size(), this.step)) {
            WorldPoint nextPoint = this.orderedPoints.get(this.step);
            NPC nextObelisk = NPCs.getNearest(npc -> equalsInt(npc.getId(), OBELISK_NPC_ID)
                    && npc.getWorldLocation().equals(nextPoint));
            if (isNonNull(nextObelisk))
            {
                nextObelisk.interact(strings[0]);
                sleep(1);
                return true;
            }
        }
        // Otherwise cycle through the obelisks one after another
        List<NPC> obelisks = NPCs.getAll(npc -> equalsInt(npc.getId(), OBELISK_NPC_ID));
        int cursor = this.npcCursor;
        this.npcCursor = cursor + 1;
        NPC obelisk = obelisks.isEmpty() ? null : obelisks.get(cursor % obelisks.size());
        if (isNonNull(obelisk))
        {
            obelisk.interact(strings[1]);
            sleep(1);
            return true;
        }
        return false;
    }

    @Override
    @Subscribe
    public void onChatMessage(ChatMessage chatMessage)
    {
        if (chatMessage.getMessage().startsWith(strings[8])) {
            this.step = 0;
            this.orderedPoints.clear();
        }
    }

    @Subscribe
    public void onNpcChanged(NpcChanged npcChanged)
    {
        if (equalsInt(npcChanged.getNpc().getId(), CHANGED_OBELISK_ID)) {
            NPC npc = npcChanged.getNpc();
            if (!this.orderedPoints.contains(npc.getWorldLocation())) {
                this.orderedPoints.add(npc.getWorldLocation());
            }
            this.step += 1;
        }
        else if (equalsInt(npcChanged.getNpc().getId(), OBELISK_NPC_ID)) {
            this.step = 0;
        }
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated graphicsObjectCreated)
    {
        WorldPoint graphicsPoint = WorldPoint.fromLocal(this.client, graphicsObjectCreated.getGraphicsObject().getLocation());
        this.graphicsPoints.add(graphicsPoint);
    }

    @Override
    public void reset()
    {
        this.step = 0;
        this.orderedPoints.clear();
        this.graphicsPoints.clear();
        this.npcCursor = 0;
    }

    public List<WorldPoint> getPath()
    {
        return this.orderedPoints;
    }

    // Base64 text decrypted with DES, keyed by the first 8 bytes of the key's digest
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Base64 text XORed character by character with the repeating key
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = 0;
        while (lessThan(i, length)) {
            char c = chars[i];
            stringBuilder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(stringBuilder);
    }

    // Base64 text decrypted with the full digest of the key
    private static String decryptWithKey(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
