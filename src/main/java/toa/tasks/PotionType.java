package toa.tasks;

import java.util.List;

public enum PotionType {
    NECTAR(90001, 90002, 90003, 90004),
    AMBROSIA(90011, 90012, 90013, 90014),
    TEARS_OF_ELIDINIS(90021, 90022, 90023, 90024),
    SMELLING_SALTS(90031, 90032, 90033, 90034),
    LIQUID_ADRENALINE(90041, 90042, 90043, 90044);

    private final List<Integer> itemIds;

    PotionType(Integer... itemIds) {
        this.itemIds = List.of(itemIds);
    }

    public List<Integer> getItemIds() {
        return itemIds;
    }

    public boolean matches(int itemId) {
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
