package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Prayer;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.client.Static;

@TaskDesc(name = "Handling baba prayers", priority = Integer.MAX_VALUE, register = true)
public class BabaPrayerHandler extends PrayerTask
{
    // NPC names used for lookups, decoded once when the class loads
    private static final String[] NPC_NAMES = {
        decodeXor("", ""),
        decryptAes("", ""),
        decodeXor("", "")
    };

    @Inject
    public BabaPrayerHandler(SquireAutoTOA plugin, TOAConfig config)
    {
        super(plugin, config);
    }

    private int expireTick = 0;

    @Override
    public List<Prayer> getPrayers()
    {
        var checkedNpc = NPCs.getNearest(NPC_NAMES[0]);
        if (checkedNpc != null && checkedNpc.getId() == 11780)
        {
            return List.of(this.getCombatPrayer());
        }

        var trackedNpc = NPCs.getNearest(NPC_NAMES[1]);
        var missilesIncoming = Static.getClient().getTickCount() < this.expireTick && trackedNpc != null;

        if (!missilesIncoming)
        {
            return List.of(Prayer.PROTECT_FROM_MELEE, this.getCombatPrayer());
        }

        return List.of(Prayer.PROTECT_FROM_MISSILES, this.getCombatPrayer());
    }

    @Override
    public int getRegionId()
    {
        return 15188;
    }

    @Override
    public PrayerMode getMode()
    {
        return PrayerMode.FLICK;
    }

    @Override
    public boolean isBusy()
    {
        return true;
    }

    @Override
    public boolean shouldPray()
    {
        return this.plugin.nearestNpcIdIn(11778, 11779, 11780);
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated created)
    {
        var go = created.getGraphicsObject();
        if (created.getGraphicsObject().getId() != 2111)
        {
            return;
        }

        var wp = WorldPoint.fromLocal(Static.getClient(), go.getLocation());
        var npc = NPCs.getNearest(NPC_NAMES[2]);
        if (npc == null)
        {
            return;
        }

        if (npc.getWorldArea().contains(wp))
        {
            // Missile protection stays active for the next few ticks
            this.expireTick = Static.getClient().getTickCount() + 5;
        }

    }

    // Base64-decodes the input, then XORs it with the repeating key
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        var ss = new StringBuilder();
        final var keyChars = key.toCharArray();
        var j = 0;
        for (char c : encoded.toCharArray()) {
            ss.append((char) (c ^ keyChars[j % keyChars.length]));
            ++j;
        }
        return String.valueOf(ss);
    }

    private static String decryptAes(String encrypted, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
