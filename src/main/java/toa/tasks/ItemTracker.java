/*
 * Keeps a count of potion items per PotionType, read from the tracked widget or from a widget
 * passed in, and records the client tick of the last eat and drink so callers can space these
 * actions apart. The counts are rebuilt when the widget's group loads and can be added to by
 * scanWidget. removeItem lowers a count as it interacts with a slot, and the counts are cleared on
 * login outside an instanced region. The health checks compare current hitpoints with thresholds
 * that depend on a nearby named NPC, two map regions and whether any NPC is interacting with the
 * local player. All numbers and both strings come from static tables that are filled once, when
 * the class loads.
 */
package toa.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Singleton;

import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.WidgetLoaded;
import net.runelite.api.widgets.Widget;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.widgets.Widgets;
import net.unethicalite.client.Static;

@Singleton
public class ItemTracker {
    private static int[] constants;
    private static String[] strings;

    static {
        // constants must be filled before strings, because initStrings and both decoders index
        // into constants. This block must also stay above widgetGroupId and widgetChildId, whose
        // initializers read constants in textual order.
        initConstants();
        initStrings();
    }

    /**
     * Map of potion types and their counts
     */
    private final Map<PotionType, Integer> itemCounts = new HashMap<>();
    // Tick at which markEaten was last called
    private int eatTick;
    // Group and child id of the tracked item container widget
    private static final int widgetGroupId = constants[11];
    private static final int widgetChildId = constants[12];
    // Tick at which markDrunk was last called
    private int drinkTick;

    /**
     * Returns the live map, not a copy, so callers see every later update and clear.
     */
    public Map<PotionType, Integer> getItemCounts() {
        return itemCounts;
    }

    /**
     * Inclusive against constants[9] (35): a health of 35 gives true and 36 gives false.
     */
    public boolean isHealthAtMost() {
        return lessOrEqual(Combat.getCurrentHealth(), constants[9]);
    }

    @Subscribe
    public void onWidgetLoaded(WidgetLoaded event) {
        // This is the same group as widgetGroupId, so only loads of the tracked widget's group
        // rebuild the counts.
        if (!equalInts(event.getGroupId(), constants[11])) {
            return;
        }
        Widget counter = getTrackedWidget();
        // If the widget or its children are missing, the method returns before clearing, so the
        // old counts stay.
        if (!isNotNull(counter) || isNull(counter.getChildren())) {
            return;
        }
        // Read counter items and tally per type
        itemCounts.clear();
        for (Widget item : counter.getChildren()) {
            // Skip empty slots
            if (equalInts(item.getItemId(), constants[10])) {
                continue;
            }
            PotionType type = PotionType.fromItemId(item.getItemId());
            // Quantities add up across slots: two slots of one type holding 2 and 3 give 5.
            int current = itemCounts.getOrDefault(type, constants[2]);
            itemCounts.put(type, current + item.getItemQuantity());
        }
    }

    /**
     * Unlike onWidgetLoaded, this never clears, so each call adds its quantities on top of the
     * existing counts.
     */
    public void scanWidget(Widget potionWidget) {
        if (!isNotNull(potionWidget) || isNull(potionWidget.getChildren())) {
            return;
        }
        for (Widget childWidget : potionWidget.getChildren()) {
            // Skip empty slots
            int itemId = childWidget.getItemId();
            if (equalInts(itemId, constants[10])) {
                continue;
            }
            // Update per type tally
            PotionType type = PotionType.fromItemId(itemId);
            int current = itemCounts.getOrDefault(type, constants[2]);
            itemCounts.put(type, current + childWidget.getItemQuantity());
        }
    }

    public boolean canDrink() {
        // Passes on any later tick: with drinkTick 100, tick 100 gives false and tick 101 gives
        // true. drinkTick starts at 0, so before markDrunk is called this is true once the tick
        // count is positive.
        return isPositive(Static.getClient().getTickCount() - drinkTick);
    }

    public boolean canEat() {
        // Requires a gap of at least constants[0] ticks since markEaten.
        return greaterOrEqual(Static.getClient().getTickCount() - eatTick, constants[0]);
    }

    public boolean canEatAndDrink() {
        // This is stricter than canDrink, because the drink gap must also reach constants[0].
        return greaterOrEqual(Static.getClient().getTickCount() - drinkTick, constants[0]) && greaterOrEqual(
            Static.getClient().getTickCount() - eatTick, constants[0]);
    }

    public void markEaten() {
        eatTick = Static.getClient().getTickCount();
    }

    public void markDrunk() {
        drinkTick = Static.getClient().getTickCount();
    }

    @Subscribe
    public void onGameStateChanged(GameStateChanged event) {
        if (isSameRef(event.getGameState(), GameState.LOGGED_IN)) {
            // The nested check clears the counts only on a login where the player is not in an
            // instanced region.
            if (isZero(Static.getClient().isInInstancedRegion() ? 1 : 0)) {
                itemCounts.clear();
            }
        }
    }

    /**
     * Thresholds are tried in order, and the first match wins. A named NPC nearby gives 50, being
     * in an expected region gives 70, and otherwise the value is 30 or 40. All comparisons are
     * strict: with health 35, an attacker present and neither earlier case, 35 < 40 gives true.
     */
    public boolean needsHealing() {
        // Detect NPC interacting with player
        List<NPC> attackers = NPCs.getAll(candidate -> isSameRef(candidate.getInteracting(), Players.getLocal()));
        if (isNotNull(NPCs.getNearest(candidate -> candidate.getName().contains(strings[constants[1]])))) {
            return lessThan(Combat.getCurrentHealth(), constants[3]);
        }
        if (isNonZero(isInExpectedRegion() ? 1 : 0)) {
            return lessThan(Combat.getCurrentHealth(), constants[4]);
        }
        // Lower threshold when no NPC is interacting with the player
        int handlerThreshold = isNonZero(attackers.isEmpty() ? 1 : 0) ? constants[5] : constants[6];
        return lessThan(Combat.getCurrentHealth(), handlerThreshold);
    }

    public boolean isInExpectedRegion() {
        // True when either of the two regions is loaded
        int inFirstRegion = hasMapRegion(constants[7]) ? 1 : 0;
        // Because && short-circuits, the second region is looked up only when the first is absent.
        return !(isZero(inFirstRegion) && !isNonZero(hasMapRegion(constants[8]) ? 1 : 0));
    }

    /**
     * Scans the client's loaded map region ids one by one and returns true on the first match.
     */
    public boolean hasMapRegion(int regionId) {
        int[] regions = Static.getClient().getMapRegions();
        for (int region : regions) {
            if (equalInts(region, regionId)) {
                return true;
            }
        }
        return false;
    }

    public void removeItem(PotionType type) {
        Widget counter = getTrackedWidget();
        if (!isNotNull(counter) || isNull(counter.getChildren())) {
            return;
        }
        for (Widget item : counter.getChildren()) {
            // Only slots holding one of this type's items
            if (isNonZero(type.getItemIds().contains(item.getItemId()) ? 1 : 0)) {
                // Skip empty slots
                if (equalInts(item.getItemId(), constants[10])) {
                    continue;
                }
                // The count is lowered before the interaction. A count of 2 becomes 1, and 1
                // becomes 0 and is removed. A type with no entry goes from the default 0 to -1 and
                // is removed too.
                itemCounts.put(type, itemCounts.getOrDefault(type, constants[2]) - constants[1]);
                if (isNonPositive(itemCounts.get(type))) {
                    itemCounts.remove(type);
                }
                // Interacts with only the first matching slot, using strings[0] as the option,
                // then stops.
                item.interact(strings[constants[2]]);
                break;
            }
        }
    }

    public Widget getTrackedWidget() {
        return Widgets.get(widgetGroupId, widgetChildId);
    }

    public boolean isWidgetVisible() {
        return Widgets.isVisible(getTrackedWidget());
    }

    private static boolean lessThan(int left, int right) {
        return left < right;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean equalInts(int left, int right) {
        return left == right;
    }

    private static boolean greaterOrEqual(int left, int right) {
        return left >= right;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    private static boolean lessOrEqual(int left,
        int right) {
        return left <= right;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    /**
     * This compares references. That is enough for GameState, since each enum constant has a
     * single instance.
     */
    private static boolean isSameRef(Object left, Object right) {
        return left == right;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean isNonPositive(int value) {
        return value <= 0;
    }

    // Base64-decodes the input, then XORs it with the repeating key
    private static String decodeXorBase64(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
            StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // The key index starts at 0 and wraps by modulo. A 3-char key is used at positions 0, 1,
        // 2, 0, and so on. The XOR works on characters decoded as UTF-8, not on raw bytes.
        int keyIndex = constants[2];
        for (char c : encoded.toCharArray()) {
            decoded.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(decoded);
    }

    // Decrypts Base64 DES ciphertext with a key taken from the digest of the key string
    private static String decryptDes(String encoded, String key) {
        try {
            // The digest is cut or padded to constants[14] (8) bytes, the key length DES takes.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                .digest(key.getBytes(StandardCharsets.UTF_8)), constants[14]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[13] is 2, which is the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[13], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder()
                .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initConstants() {
        // The array size of 15 matches slots 0 to 14. Every index used elsewhere in the class
        // points into this table.
        constants = new int[15];
        constants[0] = 0x17 ^ 0x13;
        constants[1] = 0b1;
        constants[2] = 0;
        constants[3] = 50;
        constants[4] = 70;
        constants[5] = 30;
        constants[6] = 40;
        constants[7] = 15696;
        constants[8] = 15184;
        constants[9] = 35;
        constants[10] = -1;
        constants[11] = 778;
        constants[12] = 5;
        constants[13] = 2;
        constants[14] = 8;
    }

    private static void initStrings() {
        // There are constants[13] (2) slots. Slot 0 is the interaction option in removeItem, and
        // slot 1 is the NPC name fragment in needsHealing.
        strings = new String[constants[13]];
        strings[constants[2]] = decodeXorBase64("", "");
        strings[constants[1]] = decryptDes("", "");
    }
}
