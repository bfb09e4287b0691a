/*
 * Groups item ids by supply type. matches() checks one type's list, and fromItemId() scans the
 * types in declaration order, returning the first match or null.
 */
package toa.tasks;

import java.util.List;

public enum PotionType {
    NECTAR(27315, 27317, 27319, 27321),
    AMBROSIA(27347, 27349),
    TEARS_OF_ELIDINIS(27327, 27329, 27331, 27333),
    SMELLING_SALTS(27343, 27345),
    LIQUID_ADRENALINE(27339, 27341),
    SILK_DRESSING(27323, 27325),
    BLESSED_CRYSTAL_SCARAB(27335, 27337),
    HONEY_LOCUST(27351);

    private final List<Integer> itemIds;

    PotionType(Integer... itemIds) {
        // List.of gives an immutable list and rejects null ids at construction.
        this.itemIds = List.of(itemIds);
    }

    public List<Integer> getItemIds() {
        return itemIds;
    }

    public boolean matches(int itemId) {
        // The int is boxed, and Integer.equals compares values, so contains finds a listed id.
        return itemIds.contains(itemId);
    }

    // The type holding the item id, or null when it is none of them
    public static PotionType fromItemId(int itemId) {
        for (PotionType type : values()) {
            if (type.matches(itemId)) {
                return type;
            }
        }
        return null;
    }
}
