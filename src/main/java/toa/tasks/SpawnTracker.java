/*
 * Builds a queue of PathStep values from the world and consumes it as graphics appear. Each
 * spawned game object that PathStep.forObjectId maps to a step is queued and stamps lastSpawnTick,
 * while graphics 2256 to 2259 pop the oldest step, rate-limited by tick. Certain NPC spawns, one
 * chat message, reset() and a LOADING game state empty the queue. Alongside it the class keeps
 * tile objects with tileObjectId, NPCs of one id, the latest object with trackedObjectId, the
 * latest qualifying NPC, and a chatActive flag switched by chat text matched against strings
 * decrypted once at class load.
 */
package toa.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import lombok.Getter;
import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.TileObjects;

@Singleton
public class SpawnTracker {
    @Inject
    private Client client;
    /**
     * Pending path.
     */
    @Getter
    private final Queue<PathStep> pending;
    @Getter
    private final Set<TileObject> tileObjects;
    @Getter
    private final List<NPC> npcs;
    /**
     * Both ticks start at 0 and come from client.getTickCount(); onGraphicsObjectCreated compares
     * them with the current tick to decide whether a step may be consumed.
     */
    private int lastSpawnTick;
    private int lastEventTick;
    public static final int trackedObjectId = ~0x863 & 0xb9ff;
    private static final int tileObjectId = -(~0x30dc & 0x3afd) & (~0x4400 & 0xffaf);
    @Getter
    private boolean chatActive;
    @Getter
    private NPC lastNpc;
    private GameObject lastGameObject;
    private static String[] encryptedStrings;

    public SpawnTracker() {
        pending = new LinkedList<>();
        tileObjects = new HashSet<>();
        npcs = new ArrayList<>();
    }

    @Subscribe
    public void onGameStateChanged(GameStateChanged event) {
        if (isSameRef(event.getGameState(), GameState.LOADING)) {
            reset();
        }
    }

    @Subscribe
    public void onGameObjectSpawned(GameObjectSpawned event) {
        GameObject gameObject = event.getGameObject();

        if (isEqual(gameObject.getId(), tileObjectId)) {
            tileObjects.add(gameObject);
        }

        // When forObjectId yields no step, nothing is queued and lastSpawnTick keeps its value.
        PathStep step = PathStep.forObjectId(gameObject.getId());
        if (isNonNull(step)) {
            pending.add(step);
            lastSpawnTick = client.getTickCount();
        }

        // Holds only the latest spawn; the despawn handler nulls it for any object with this id,
        // even a different instance.
        if (isEqual(gameObject.getId(), trackedObjectId))
            lastGameObject = gameObject;
    }

    @Subscribe
    public void onGameObjectDespawned(GameObjectDespawned event) {
        GameObject gameObject = event.getGameObject();

        if (isEqual(gameObject.getId(), tileObjectId)) {
            tileObjects.remove(gameObject);
        }

        if (isEqual(gameObject.getId(), trackedObjectId)) {
            lastGameObject = null;
        }
    }

    @Subscribe
    public void onNpcSpawned(NpcSpawned npcSpawned) {
        // Ids 11790, 11791 and the computed third id qualify; the negated isNotEqual calls read as
        // plain equality.
        if (!isNotEqual(npcSpawned.getNpc().getId(), 11790)
                || !isNotEqual(npcSpawned.getNpc().getId(), 11791)
                || isEqual(npcSpawned.getNpc().getId(), -(~0x200c & 0x71ef) & (~0x8 & 0x7ffa))) {
            lastNpc = npcSpawned.getNpc();
            pending.clear();
        }
        // Removal in onNpcDespawned happens only for NPCs with id 11708.
        if (isEqual(npcSpawned.getNpc().getId(), -(~0x49a & 0x549e) & (~0x200 & 0x7fbf)))
            npcs.add(npcSpawned.getNpc());
    }

    @Subscribe
    public void onNpcDespawned(NpcDespawned npcDespawned) {
        if (isEqual(npcDespawned.getNpc().getId(), 11708))
            npcs.remove(npcDespawned.getNpc());
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated event) {
        GraphicsObject graphicsObject = event.getGraphicsObject();
        WorldPoint.fromLocal(client, graphicsObject.getLocation());

        int tick = client.getTickCount();
        int id = event.getGraphicsObject().getId();
        switch (id) {
            case 2256:
            case 2257:
            case 2258:
            case 2259:
                // drop the oldest pending step once both the last event and the last spawn are more than a tick old
                if (isGreater(tick - lastEventTick, 1)) {
                    // With lastEventTick 50, lastSpawnTick 48 and tick 52, the gaps are 2 and 4,
                    // so lastEventTick becomes 52 and the head step is removed; another such
                    // graphic at tick 53 (gap 1) is ignored, as is one arriving the tick after a
                    // step was queued.
                    if (!isLessOrEqual(tick - lastSpawnTick, 1)) {
                        lastEventTick = tick;
                        // lastEventTick has already advanced even when the queue is empty; the
                        // emptiness check keeps Queue.remove() from throwing
                        // NoSuchElementException.
                        if (isZero(pending.isEmpty() ? 1 : 0)) {
                            pending.remove();
                        }
                    }
                }

        }
    }

    @Subscribe
    public void onChatMessage(ChatMessage message) {
        String chatMessage = message.getMessage();
        // The checks run in order and the first string found wins, so a message containing the
        // first string never clears the queue even if it also holds the third.
        if (isNonZero(chatMessage.contains(encryptedStrings[0]) ? 1 : 0)) {
            chatActive = true;
        } else if (isNonZero(chatMessage.contains(encryptedStrings[1]) ? 1 : 0)) {
            chatActive = false;
        } else if (isNonZero(chatMessage.contains(encryptedStrings[2]) ? 1 : 0)) {
            pending.clear();
        }
    }

    /**
     * Re-collects the tracked tile objects and clears the pending steps.
     */
    public void reset() {
        // The set is added to, not cleared first, so existing entries stay and duplicates
        // collapse; lastNpc, lastGameObject and the tick stamps keep their values.
        tileObjects.addAll(TileObjects.getAll(tileObjectId));
        pending.clear();
    }

    /**
     * Hashes the password with MD5, keeps its first 8 bytes as the DES key, Base64-decodes the
     * input and decrypts with the provider's default DES transformation. Any failure prints the
     * stack trace and returns null.
     */
    private static String decryptDes(String encrypted, String password) {
        try
        {
            byte[] passwordHash = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec seckey = new SecretKeySpec(Arrays.copyOf(passwordHash, 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, seckey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptBlowfish(String encrypted, String password) {
        try
        {
            byte[] passwordHash = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            // Unlike decryptDes, the whole 16-byte MD5 digest becomes the Blowfish key.
            SecretKeySpec seckey = new SecretKeySpec(passwordHash, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, seckey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * If a decryption returns null, that slot stays null and String.contains throws
     * NullPointerException when onChatMessage reaches it.
     */
    private static void initStrings() {
        encryptedStrings = new String[3];
        encryptedStrings[0] = decryptDes("er7HwFCrBWMi5Kr81ihko3xXaZj/ps9R", "NHwoz");
        encryptedStrings[1] = decryptBlowfish("eei/x/oqsyUbN55T0+1eJzQAJdL+yLId", "SumtD");
        encryptedStrings[2] = decryptBlowfish("eh9mBKvmBiLBe/cz83tOJQ==", "IiVvQ");
    }

    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isNotEqual(final int n, final int n2) {
        return n != n2;
    }

    private static boolean isNonNull(final Object o) {
        return null != o;
    }

    private static boolean isNonZero(final int n) {
        return 0 != n;
    }

    private static boolean isLessOrEqual(final int n, final int n2) {
        return n <= n2;
    }

    private static boolean isGreater(final int n, final int n2) {
        return n > n2;
    }

    private static boolean isSameRef(final Object referent, final Object referent2) {
        return referent == referent2;
    }

    static {
        // Runs once at class load, so the strings exist before any chat message is handled.
        initStrings();
    }
}
