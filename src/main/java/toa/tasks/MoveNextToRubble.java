/*
 * Watches chat and NPC despawn events to raise or clear a flag, then on each phase tick finds the
 * nearest NPC whose name contains a stored string and, while the flag is up, walks the player next
 * to it. A chat message containing one stored string raises the flag, and the despawn of an NPC
 * whose name contains another clears it. The static initializer fills the constant and string
 * tables once, when the class loads. Every event handler and the phase logic depend on those
 * tables.
 */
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
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.NpcDespawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Moving next to rubble", priority = 100, blocking = true, register = true)
public class MoveNextToRubble extends AbstractToaTask
{
    /**
     * Written only by the two event handlers and read by runPhaseLogic, so it carries state across
     * ticks until a matching despawn clears it.
     */
    private boolean moveToRubble;

    @Inject
    protected MoveNextToRubble(Client client, TaskContext ctx, TOAConfig config)
    {
        super(client, ctx, config);
    }

    @Subscribe
    @Override
    public void onChatMessage(ChatMessage event)
    {
        if (event.getMessage().contains(strings[1])) {
            moveToRubble = true;
        }
    }

    @Subscribe
    public void onNpcDespawned(NpcDespawned event)
    {
        if (event.getNpc().getName().contains(strings[0])) {
            moveToRubble = false;
        }
    }

    @Override
    public boolean runPhaseLogic()
    {
        // The lookup runs before the flag check, so a missing or dead target returns false even
        // while the flag is up.
        NPC rubble = NPCs.getNearest(npc -> npc.getName().contains(strings[2]));

        if (rubble == null || rubble.isDead()) {
            return false;
        }

        if (!moveToRubble) {
            return false;
        } else {
            WorldPoint playerLocation = Players.getLocal().getWorldLocation();
            // When already in melee distance, no new destination is set and the method still
            // returns true, so the player holds position.
            if (rubble.getWorldArea().isInMeleeDistance(playerLocation)) {
                return true;
            } else {
                // The target is the centre of the NPC's world area rather than its anchor tile, so
                // an NPC covering several tiles is approached from its middle.
                Movement.setDestination(rubble.getWorldArea().getCenter());
                return true;
            }
        }
    }

    private static String[] strings;
    private static int[] constants;
    private static final int stateIndex;
    static {
        initConstants();
        initStrings();
        stateIndex = constants[3];
    }
    private static void initConstants() {
        constants = new int[5];
        constants[0] = 0 & (0x3A ^ 1 ^ (0xCA ^ 1)) & (0xEB ^ 0 ^ (0xE2 ^ 1) ^ (0 ^ 0b01));
        constants[1] = 0b01;
        constants[2] = 0b10;
        constants[3] = 0x70 ^ 0xD ^ (0x12 ^ 0x67);
        constants[4] = 0b11;
    }
    private static void initStrings() {
        // The length comes from constants[4], giving one slot for each of the three indices filled
        // below.
        strings = new String[constants[4]];
        strings[constants[0]/*0*/] = xorDecode("", "");
        strings[constants[1]/*1*/] = decrypt("", "");
        strings[constants[2]/*2*/] = xorDecode("", "");
    }
    private static boolean toBoolean(int i) {
        return i != 0;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isLessThan(int i, int n) {
        return i < n;
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }
    // Derives the key from a digest of the key string and decrypts the Base64 message
    private static String decrypt(String message, String key){
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] hash = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(hash, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(String inputString, String key) {
        inputString = new String(Base64.getDecoder().decode(inputString.getBytes(StandardCharsets.UTF_8)),StandardCharsets.UTF_8);
        StringBuilder encodedString = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];
        // Each decoded char is XORed with the key char at its position modulo the key length, so
        // the key repeats; a three-char key is reused at positions 3, 4 and 5.
        for (char ch : inputString.toCharArray()) {
            char key2 = keyChars[keyIndex % keyChars.length];
            ch = (char) (ch ^ key2);
            encodedString.append(ch);
            keyIndex++;
        }
        return String.valueOf(encodedString);
    }

}
