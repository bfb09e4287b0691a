package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.stream.Stream;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(
	name = "Dodging electric skull",
	priority = 30,
	blocking = true,
	register = true
)
public class DodgeElectricSkullTask extends WardenTaskBase
{
	private WorldPoint skullPoint;
	private int expiryTick;
	private static final int skullGraphicId = 1447;
	private static final int clearGraphicId = 2198;

	@Inject
	protected DodgeElectricSkullTask(Client client, TaskContext context, TOAConfig config)
	{
		super(client, context, config);
	}

	@Override
	public boolean execute()
	{
		if (notNull(skullPoint) && !(greater(client.getTickCount(), expiryTick)))
		{
			int dist = skullPoint.distanceTo(Players.getLocal().getWorldLocation());
			if (notEqual(dist, 1) && !greater(dist, 4))
			{
				TaskTimer.sleepFor(35);
				WorldPoint point = findEscapeTile();
				if (isNull(point))
				{
					point = findSafeTile();
					if (isNull(point))
					{
						return false;
					}
				}
				Movement.setDestination(point);
			}
		}
		else
		{
			skullPoint = null;
			return false;
		}
		return true;
	}

	private WorldPoint findSafeTile()
	{
		// Nearest walkable tile more than 4 tiles away from the skull
		return Players.getLocal().getWorldLocation()
			.createWorldArea(3)
			.toWorldPointList()
			.stream()
			.filter(w -> greater(w.distanceTo(skullPoint), 4))
			.filter(Reachable::isWalkable)
			.min(Comparator.comparingInt(l -> l.distanceTo(Players.getLocal())))
			.orElse(null);
	}

	@Override
	public void reset()
	{
		super.reset();
		skullPoint = null;
	}

	private WorldPoint findEscapeTile()
	{
		// Tiles adjacent to the skull that are outside the warden
		return Stream.of(
			skullPoint.dx(-1),
			skullPoint.dx(1),
			skullPoint.dy(-1),
			skullPoint.dy(1)
		)
			.filter(tile -> zero(tile.equals(this.skullPoint) ? 1 : 0))
			.filter(tile -> zero(findNearestWarden().getWorldArea().contains(tile) ? 1 : 0))
			.filter(Reachable::isWalkable)
			.min(Comparator.comparingDouble(p -> p.distanceToHypotenuse(Players.getLocal().getWorldLocation())))
			.orElse(null);
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return null;
	}

	@Subscribe
	public void onGraphicsObjectCreated(GraphicsObjectCreated created)
	{
		WorldPoint src = WorldPoint.fromLocal(client, created.getGraphicsObject().getLocation());
		if (equal(created.getGraphicsObject().getId(), skullGraphicId))
		{
			if (greater(src.distanceTo(Players.getLocal()), 4))
			{
				return;
			}
			skullPoint = src;
			expiryTick = client.getTickCount() + 5;
		}
		else if (equal(created.getGraphicsObject().getId(), clearGraphicId))
		{
			if (nonZero(src.equals(skullPoint) ? 1 : 0))
			{
				skullPoint = null;
			}
		}
	}

	private static boolean notNull(Object o)
	{
		return o != null;
	}

	private static boolean isNull(Object o)
	{
		return o == null;
	}

	private static boolean notEqual(int a, int b)
	{
		return a != b;
	}

	private static boolean equal(int a, int b)
	{
		return a == b;
	}

	private static boolean greater(int a, int b)
	{
		return a > b;
	}

	private static boolean nonZero(int value)
	{
		return value != 0;
	}

	private static boolean zero(int value)
	{
		return value == 0;
	}
}
