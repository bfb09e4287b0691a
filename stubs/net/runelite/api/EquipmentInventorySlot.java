// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api;

public enum EquipmentInventorySlot
{
    WEAPON(3), SHIELD(5);

    private final int slotIdx;

    EquipmentInventorySlot(int slotIdx)
    {
        this.slotIdx = slotIdx;
    }

    public int getSlotIdx()
    {
        return slotIdx;
    }
}
