package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.Task;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.function.Predicate;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

// Base of the room tasks: room check, then the main action (the gear is swapped when it acted), else the dialog and object handlers
public abstract class BaseTask extends Task
{
    static final int SPEC_ENERGY = 50;

    protected final Client client;
    protected final TaskContext taskContext;
    protected final TOAConfig config;
    protected SquireAutoTOA autoToa;

    protected BaseTask(Client client, TaskContext taskContext, TOAConfig config)
    {
        this.client = client;
        this.taskContext = taskContext;
        this.config = config;
    }

    @Override
    public boolean run()
    {
        int regionId = getRegionId();
        if (regionId != 0 && !isInMapRegion(regionId) || !validate())
        {
            return false;
        }
        if (isFinished())
        {
            reset();
            return false;
        }
        if (execute())
        {
            prepareInteraction();
            return true;
        }
        return handleDialogOrNpc() || interactWithObject();
    }

    // Map region of the task's room; 0 runs the task in every region
    public int getRegionId()
    {
        return 0;
    }

    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return null;
    }

    public ConfigStorageBox<EquipmentSetup> getSpecGearConfig()
    {
        return null;
    }

    public boolean handleDialogOrNpc()
    {
        return false;
    }

    public boolean interactWithObject()
    {
        return false;
    }

    public boolean isNpcInteractable()
    {
        return false;
    }

    protected boolean isTargetNearby()
    {
        return false;
    }

    public boolean isReady()
    {
        return false;
    }

    public void reset()
    {
    }

    public void onChatMessage(ChatMessage event)
    {
    }

    public boolean validate()
    {
        return true;
    }

    public boolean isFinished()
    {
        return false;
    }

    public boolean handleLoot()
    {
        return false;
    }

    public boolean isObjectPresent()
    {
        return false;
    }

    public boolean isTargetReachable()
    {
        return false;
    }

    public boolean isWardenPresent()
    {
        return false;
    }

    public boolean checkTarget()
    {
        return false;
    }

    public boolean isBlocking()
    {
        return false;
    }

    public boolean isTaskBlocked()
    {
        return false;
    }

    public boolean isInWindow()
    {
        return false;
    }

    public boolean isRepeatable()
    {
        return false;
    }

    public boolean isActive()
    {
        return false;
    }

    public boolean isComplete()
    {
        return false;
    }

    public boolean isBelowObjectCount()
    {
        return false;
    }

    public boolean isAboveObjectCount()
    {
        return false;
    }

    public boolean isAttackPhase()
    {
        return false;
    }

    public boolean isTargetingBoss()
    {
        return false;
    }

    public boolean isPaused()
    {
        return false;
    }

    public boolean isLightningPhase()
    {
        return false;
    }

    public boolean isInDanger()
    {
        return false;
    }

    public boolean canProceed()
    {
        return true;
    }

    public void finish()
    {
        reset();
    }

    public void handleFullInventory()
    {
    }

    public void resetTarget()
    {
    }

    public void updateState()
    {
    }

    public int getCurrentStage()
    {
        return 0;
    }

    public int getAttackRange()
    {
        return 1;
    }

    // Called as LootChestRoom.update(..) by AttackP1WardenTask and LootChestRoom.forceStop() by LogoutTask; no code reads what they pass
    public static void update(int value)
    {
    }

    public static void forceStop()
    {
    }

    public boolean isInMapRegion(int regionId)
    {
        return taskContext.isInMapRegion(regionId);
    }

    // Id of the NPC the local player is interacting with, or -1
    public int getCurrentNpcId()
    {
        Actor target = Players.getLocal().getInteracting();
        return target instanceof NPC ? ((NPC) target).getId() : -1;
    }

    protected boolean isAnyNearby(int... ids)
    {
        return NPCs.getNearest(ids) != null;
    }

    protected boolean isBlocked(NPC npc, boolean interactable)
    {
        return npc == null || Reachable.isInteractable(npc) != interactable;
    }

    // Swaps to the spec setup when the spec bar allows it, else to the gear setup; true when something was equipped
    protected boolean prepareInteraction()
    {
        ConfigStorageBox<EquipmentSetup> box = getGearSetup();
        ConfigStorageBox<EquipmentSetup> spec = getSpecGearConfig();
        if (spec != null && Combat.getSpecEnergy() >= SPEC_ENERGY && taskContext.getSelectedIds(spec).length > 0)
        {
            box = spec;
        }
        return box != null && taskContext.swapToSelectedGear(taskContext.getSelectedIds(box));
    }

    // Equips the setup before the NPC is attacked
    protected void interactNpc(NPC npc, boolean equip)
    {
        if (equip)
        {
            prepareInteraction();
        }
    }

    protected void interactWith(NPC npc, String action, int ticks)
    {
        npc.interact(action);
        sleep(ticks);
    }

    protected void dropItems(Predicate<Item> filter)
    {
        Inventory.getAll(filter).forEach(item -> item.interact("Drop"));
    }

    // Walks to the closest walkable tile within two that is safe; false when the player's tile is safe or none is near
    protected boolean stepToSafeTile(Predicate<WorldPoint> safe)
    {
        WorldPoint playerLocation = Players.getLocal().getWorldLocation();
        if (safe.test(playerLocation))
        {
            return false;
        }
        WorldPoint safeTile = findSafeTile(playerLocation, safe);
        if (safeTile == null)
        {
            return false;
        }
        Movement.setDestination(safeTile);
        return true;
    }

    // The closest walkable tile within two of the location that is safe, or null
    protected WorldPoint findSafeTile(WorldPoint location, Predicate<WorldPoint> safe)
    {
        return location.toWorldArea().offset(2).toWorldPointList().stream()
                .filter(safe)
                .filter(Reachable::isWalkable)
                .min(Comparator.comparingInt(tile -> tile.distanceTo(location)))
                .orElse(null);
    }

    public void walkTo(WorldPoint point)
    {
        Movement.walkTo(point);
    }

    // A point relative to the room's region
    public WorldPoint toWorldPoint(Point point)
    {
        return toWorldPoint(new RegionPoint(point.getX(), point.getY(), client.getPlane(), getRegionId()));
    }

    public WorldPoint toWorldPoint(RegionPoint point)
    {
        return ToaTask.toNearestWorldPoint(point);
    }

    // Walks to the destination over tiles that pass the filter (breadth-first search over the scene)
    public void moveAvoidingObjects(WorldPoint destination, Predicate<WorldPoint> allowed)
    {
        WorldPoint start = Players.getLocal().getWorldLocation();
        if (!allowed.test(start) || start.equals(destination))
        {
            Movement.setDestination(destination);
            return;
        }
        Map<WorldPoint, WorldPoint> cameFrom = new HashMap<>();
        Queue<WorldPoint> open = new ArrayDeque<>();
        cameFrom.put(start, start);
        open.add(start);
        while (!open.isEmpty() && !cameFrom.containsKey(destination))
        {
            WorldPoint current = open.poll();
            // the neighbours nearest the destination first, so that of the shortest paths the straightest is found
            List<WorldPoint> neighbours = current.toWorldArea().offset(1).toWorldPointList();
            neighbours.sort(Comparator.comparingDouble(next -> next.distanceToHypotenuse(destination)));
            for (WorldPoint next : neighbours)
            {
                if (!cameFrom.containsKey(next) && next.isInScene(client) && Reachable.isWalkable(next) && allowed.test(next))
                {
                    cameFrom.put(next, current);
                    open.add(next);
                }
            }
        }
        if (!cameFrom.containsKey(destination))
        {
            Movement.setDestination(destination);
            return;
        }
        WorldPoint step = destination;
        while (!cameFrom.get(step).equals(start))
        {
            step = cameFrom.get(step);
        }
        Movement.setDestination(step);
    }
}
