/*
 * Picks the protection prayer to flick each tick while NPCs with a given name are alive.
 * getPrayers first sets a default from how many live NPCs carry each of two names, then lets
 * predictPrayer override it for the next tick. onAnimationChanged fills attacksByTick, which
 * getPrayers reads through predictPrayer, so the two share that map. Java runs static initializers
 * in source order, so the static block fills strings2 before the ENCRYPTED_STRING constants below
 * copy from it.
 */
package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Actor;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.events.AnimationChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.client.Static;

@TaskDesc(name = "Handling babboon prayers", priority = Integer.MAX_VALUE, register = true)
public class BabboonPrayerTask extends PrayerTask {
    private static final int tickWindow = 9742;

    // Stores the attacks that will hit on each tick
    private final Map<Integer, List<BaboonAttack>> attacksByTick = new HashMap<>();


    @Override
    public PrayerMode getMode() {
        // Flick mode: the task asks for prayers tick by tick rather than holding them on.
        return PrayerMode.FLICK;
    }

    @Override
    public List<Prayer> getPrayers() {
        // Only NPCs that are not dead count, so with two live mage-named NPCs and one ranged-named
        // NPC the default becomes magic.
        var rangedCount = NPCs.getAll(npc -> npc.getName().equals(ENCRYPTED_STRING_8) && !npc.isDead()).size();
        var mageCount = NPCs.getAll(npc -> npc.getName().equals(ENCRYPTED_STRING_7) && !npc.isDead()).size();

        Prayer toPray = Prayer.PROTECT_FROM_MELEE;

        // Default prayer follows whichever of the two NPC groups is larger
        if (mageCount > rangedCount) {
            toPray = Prayer.PROTECT_FROM_MAGIC;
        } else if (rangedCount > mageCount) {
            toPray = Prayer.PROTECT_FROM_MISSILES;
        } else {
            // On a tie, pray melee when a matching NPC is adjacent
            var nearest = NPCs.getNearest(npc ->
                    (npc.getName().equals(ENCRYPTED_STRING_5) || npc.getName().equals(ENCRYPTED_STRING_6)) && !npc.isDead());

            // A distance under 2 means the nearest match is at most one tile away. If nothing is
            // that close, magic is chosen when any mage-named NPC lives; if both counts are zero,
            // melee stays.
            if (nearest != null && nearest.distanceTo(Players.getLocal()) < 2) {
                toPray = Prayer.PROTECT_FROM_MELEE;
            } else if (mageCount > 0) {
                toPray = Prayer.PROTECT_FROM_MAGIC;
            }
        }

        // Attacks are filed under their animation tick plus 4, so one seen at tick T is consulted
        // here when the client tick reaches T+3.
        var prayer = predictPrayer(Static.getClient().getTickCount() + 1);

        if (prayer != null) {
            toPray = prayer;
        }

        if (toPray != null) {
            // The combat prayer always comes first; the protection prayer is added beside it.
            return List.of(getCombatPrayer(), toPray);
        }

        return List.of(getCombatPrayer());
    }


    @Subscribe
    public void onAnimationChanged(AnimationChanged event) {
        var actor = event.getActor();

        // Anything that is not a player is cast to NPC below.
        if (actor instanceof Player) return;

        var npc = (NPC) actor;

        // An animation id together with an NPC name decides the style; the three checks run
        // independently of each other.
        if (npc.getAnimation() == 9746 && npc.getName().equals(ENCRYPTED_STRING_0)) {
            queueAttack(npc, Prayer.PROTECT_FROM_MAGIC);
        }
        if (npc.getAnimation() == 9745 && npc.getName().equals(ENCRYPTED_STRING_1)) {
            queueAttack(npc, Prayer.PROTECT_FROM_MISSILES);
        }
        if (npc.getAnimation() == 9742 && (npc.getName().equals(ENCRYPTED_STRING_2) || npc.getName().equals(ENCRYPTED_STRING_3))) {
            queueAttack(npc, Prayer.PROTECT_FROM_MELEE);
        }
    }

    private void queueAttack(Actor baboon, Prayer style) {
        // The hit is expected four ticks after the animation starts, and the attack is filed under
        // that tick.
        int tick = Static.getClient().getTickCount() + 4;
        var attack = new BaboonAttack(baboon, style);

        // Several attackers can land on the same tick, so a later attack joins the existing list.
        if (!attacksByTick.containsKey(tick)) {
            var list = new ArrayList<BaboonAttack>();
            list.add(attack);
            attacksByTick.put(tick, list);
        } else {
            var list = attacksByTick.get(tick);
            list.add(attack);
            attacksByTick.put(tick, list);
        }
    }

    private Prayer predictPrayer(int tick) {
        var attacks = attacksByTick.get(tick);

        if (attacks != null && !attacks.isEmpty()) {
            Prayer prayer = null;
            int mageScore = 0;
            int rangedScore = 0;
            int meleeScore = 0;

            for (var attack : attacks) {
                // Null or dead attackers are skipped; if every attack is skipped, prayer stays
                // null and the default prayer is kept.
                if (attack.getBaboon() != null && !attack.getBaboon().isDead()) {
                    if (attack.getStyle() == Prayer.PROTECT_FROM_MELEE) {
                        prayer = Prayer.PROTECT_FROM_MELEE;
                        meleeScore++;
                    }
                    if (attack.getStyle() == Prayer.PROTECT_FROM_MAGIC) {
                        prayer = Prayer.PROTECT_FROM_MAGIC;
                        // Magic and ranged hits weigh 2 each, melee weighs 1.
                        mageScore += 2;
                    }
                    if (attack.getStyle() == Prayer.PROTECT_FROM_MISSILES) {
                        prayer = Prayer.PROTECT_FROM_MISSILES;
                        rangedScore += 2;
                    }
                }
            }

            // No attacker left alive for this tick: keep the default prayer
            if (prayer == null) {
                return null;
            }

            // Choose the style with the highest weighted count for this given tick
            if (mageScore >= rangedScore && mageScore >= meleeScore) {
                prayer = Prayer.PROTECT_FROM_MAGIC;
            } else if (meleeScore >= rangedScore) {
                prayer = Prayer.PROTECT_FROM_MELEE;
            } else {
                prayer = Prayer.PROTECT_FROM_MISSILES;
            }

            return prayer;
        }

        return null;
    }

    @Override
    public boolean isBusy() {
        // Always reports busy.
        return true;
    }

    @Override
    public boolean shouldPray() {
        // True while any live NPC whose name contains this string can be found.
        return NPCs.getNearest(
                        npc -> npc.getName().contains(ENCRYPTED_STRING_4) && !npc.isDead()) != null;
    }

    @Inject
    public BabboonPrayerTask(SquireAutoTOA plugin, TOAConfig config) {
        super(plugin, config);
    }

    @Override
    public int getRegionId() {
        return 15186;
    }

    private static String[] strings2;

    static {
        // Must run before the constant initializers further down, which read strings2.
        initStrings5();
    }

    private static String xorDecode(String encoded, String key) {
        // The input is Base64-decoded first; then each character is XORed with the key characters
        // in turn, and the key wraps around, so with a three-character key the fourth character
        // uses key[0] again.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();

        int j = 0;
        char[] cs = encoded.toCharArray();
        int n = cs.length;

        for (int i = 0; i < n; i++) {
            char c = cs[i];
            sb.append((char) (c ^ keyChars[j++ % keyChars.length]));
        }
        return String.valueOf(sb);
    }

    private static String decryptWithHashedKey(String encodedText, String key) {
        try {
            // The key bytes are the digest of the key text rather than the text itself. Any
            // exception is printed and null is returned.
            SecretKeySpec originalKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, originalKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encodedText, String key) {
        try {
            // The digest is cut to its first 8 bytes, the key length DES takes. It fails the same
            // way as above, printing the exception and returning null.
            SecretKeySpec originalKey = new SecretKeySpec(Arrays.copyOf((MessageDigest.getInstance("")).digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, originalKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStrings5() {
        // Nine slots, one for each of the constants at indexes 0 to 8.
        strings2 = new String[9];

        strings2[0] = xorDecode("", "");
        strings2[1] = decryptWithHashedKey("", "");
        strings2[2] = decryptDes("", "");
        strings2[3] = xorDecode("", "");
        strings2[4] = decryptDes("", "");
        strings2[5] = decryptDes("", "");
        strings2[6] = xorDecode("", "");
        strings2[7] = decryptWithHashedKey("", "");
        strings2[8] = xorDecode("", "");
    }

    private static final int flickTicks = 2242;
    private static final int attackTicks = 2247;

    private static final String ENCRYPTED_STRING_0 = getStrings2(0);
    private static final String ENCRYPTED_STRING_1 = getStrings2(1);
    private static final String ENCRYPTED_STRING_2 = getStrings2(2);
    private static final String ENCRYPTED_STRING_3 = getStrings2(3);
    private static final String ENCRYPTED_STRING_4 = getStrings2(4);
    private static final String ENCRYPTED_STRING_5 = getStrings2(5);
    private static final String ENCRYPTED_STRING_6 = getStrings2(6);
    private static final String ENCRYPTED_STRING_7 = getStrings2(7);
    private static final String ENCRYPTED_STRING_8 = getStrings2(8);

    private static String getStrings2(int index) {
        return strings2[index];
    }

}
