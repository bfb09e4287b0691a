/*
 * Supplies the shared parts of fight tasks for one region: the region id, the room's centre tile
 * mapped into the loaded instance, a skip test while the local player animates, and a test for
 * whether an NPC can be targeted. prepareInteraction() picks the special-attack gear when
 * shouldUseSpecialAttack() is true, else the normal setup, and asks the task context to swap to
 * it.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Reachable;

// Base of the Akkha fight tasks: room check, then the main action, which equips through prepareInteraction()
public abstract class CombatTask extends BaseTask
{
    private static final int REGION_ID = 14676;

    protected CombatTask(Client client, TaskContext taskContext, TOAConfig config)
    {
        super(client, taskContext, config);
    }

    @Override
    public int getRegionId()
    {
        return REGION_ID;
    }

    // The fight area's centre tile
    public static class Room
    {
        private final RegionPoint center;

        Room(RegionPoint center)
        {
            this.center = center;
        }

        public WorldPoint getCenter(Client client)
        {
            // toLocalInstance can give several instance copies of a template tile. Only the first
            // is used, and null comes back when none is loaded, so callers must check for null.
            return WorldPoint.toLocalInstance(client, center.toWorld()).stream().findFirst().orElse(null);
        }
    }

    public Room getRoom()
    {
        // Region tile (32, 32) on plane 0. A new Room is built on every call.
        return new Room(new RegionPoint(32, 32, 0, REGION_ID));
    }

    public boolean shouldUseSpecialAttack()
    {
        return false;
    }

    public boolean shouldSkip()
    {
        return Players.getLocal().isAnimating();
    }

    public boolean canAttack(NPC npc)
    {
        // The null check comes first, so isDead() and isInteractable() never see null.
        return npc != null && !npc.isDead() && Reachable.isInteractable(npc);
    }

    @Override
    protected boolean prepareInteraction()
    {
        ConfigStorageBox<EquipmentSetup> box = shouldUseSpecialAttack() ? getSpecGearConfig() : getGearSetup();
        // A null setup from either config getter fails the preparation, and && keeps
        // swapToSelectedGear from running in that case.
        return box != null && taskContext.swapToSelectedGear(taskContext.getSelectedIds(box));
    }
}
