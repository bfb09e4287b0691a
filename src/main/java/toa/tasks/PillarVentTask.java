package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Doing task", blocking = true, priority = 50, register = true)
public class PillarVentTask extends ApmekenPuzzleTaskBase {

    private HazardType hazard;

    @Inject
    protected PillarVentTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated e) {
        if (e.getGraphicsObject().getId() != GRAPHICS_OBJECT_ID) return;

        // The object type lying closest to the graphic decides which hazard to handle
        LocalPoint localPoint = e.getGraphicsObject().getLocation();
        WorldPoint graphicsPoint = WorldPoint.fromLocal(client, localPoint);
        TileObject nearestPillar = TileObjects.getNearest(graphicsPoint, PILLAR_OBJECT_ID);
        TileObject nearestVent = TileObjects.getNearest(graphicsPoint, VENT_OBJECT_ID);

        if (nearestPillar == null && nearestVent == null) return;
        if (nearestVent == null || nearestPillar != null && nearestPillar.distanceTo(graphicsPoint) < nearestVent.distanceTo(graphicsPoint))
            hazard = HazardType.PILLARS;
        else hazard = HazardType.VENTS;
    }

    @Override
    @Subscribe
    public void onChatMessage(ChatMessage event) {
        String message = event.getMessage();
        if (!(message.contains(strings[0]) ||
                message.contains(strings[1]) ||
                message.contains(strings[2])))
            return;

        hazard = null;
    }

    @Override
    public boolean runPhaseLogic() {
        if (Objects.isNull(hazard)) {
            return false;
        }

        switch (hazard) {
            case PILLARS:
                interactWithPillar();
                return true;
            case VENTS:
                handleVent();
                return true;
        }

        return true;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.meleeGearAkkha();
    }

    @Override
    public void reset() {
        hazard = null;
    }

    private void interactWithPillar()
    {
        TileObject pillar = TileObjects.getNearest(PILLAR_OBJECT_ID);
        if (Objects.isNull(pillar)) return;

        WorldPoint playerLocation = Players.getLocal().getWorldLocation();
        if (pillar.distanceTo(playerLocation) > 3)
        {
            Movement.setDestination(nearestOtherPoint(playerLocation, pillar.getWorldLocation()));
            return;
        }

        pillar.interact(strings[3]);
    }

    private void handleVent() {
        TileObject vent = TileObjects.getNearest(VENT_OBJECT_ID);
        if (Objects.isNull(vent)) return;
        if (!Players.getLocal().getWorldLocation().equals(vent.getWorldLocation())) {
            Movement.setDestination(nearestOtherPoint(Players.getLocal().getWorldLocation(), vent.getWorldLocation()));
            return;
        }

        Item bowl = Inventory.getFirst(ROCKFALL_ITEM_ID);
        if (Objects.isNull(bowl)) return;
        bowl.interact(strings[4]);
    }

    private static final int PILLAR_OBJECT_ID = 45494;
    private static final int VENT_OBJECT_ID = 45499;
    private static final int ROCKFALL_ITEM_ID = 27297;

    private static final int GRAPHICS_OBJECT_ID = 2134;

    // Encoded text, decoded once when the class loads
    private static final String[] strings = new String[5];

    static {
        strings[0] = decrypt("", "");
        strings[1] = decrypt("", "");
        strings[2] = decrypt("", "");
        strings[3] = decodeXor("", "");
        strings[4] = decodeXor("", "");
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
