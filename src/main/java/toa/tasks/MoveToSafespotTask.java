package toa.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
	name = "Moving to safespot",
	priority = 25,
	blocking = true,
	register = true
)
@Singleton
public class MoveToSafespotTask extends WardenTaskBase
{
	private static final int primaryGraphicId = 2236;
	private static final int secondaryGraphicId = 2235;
	private static final Point safespotPoint = new Point(28, 37);
	private static final Point fallbackPoint = new Point(29, 38);
	private static final Point alternatePoint = new Point(30, 37);
	private Point pendingPoint;
	private int retryCounter = 0;

	@Inject
	protected MoveToSafespotTask(Client client, TaskContext context, TOAConfig config)
	{
		super(client, context, config);
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return null;
	}

	@Override
	public boolean execute()
	{
		WorldPoint destination = toWorldPoint(safespotPoint);
		if (positive(retryCounter))
		{
			retryCounter--;
			if (same(pendingPoint, fallbackPoint) && greater(retryCounter, 4))
			{
				return false;
			}
			destination = toWorldPoint(pendingPoint);
		}
		if (nonZero(client.getLocalPlayer().getWorldLocation().equals(destination) ? 1 : 0))
		{
			return false;
		}
		final WorldPoint point = destination;
		if (positive(
			TileObjects.getAll(o -> nonZero(o instanceof GameObject ? 1 : 0) && nonZero(((GameObject) o).getWorldArea().contains(point) ? 1 : 0)).size()))
		{
			// A game object occupies the target tile
			return false;
		}
		Movement.setDestination(destination);
		return true;
	}

	@Override
	public void reset()
	{
		super.reset();
		pendingPoint = null;
		retryCounter = 0;
	}

	@Subscribe
	public void onGraphicsObjectCreated(GraphicsObjectCreated created)
	{
		int id = created.getGraphicsObject().getId();
		if (zero(id ^ primaryGraphicId)
			|| zero(id ^ secondaryGraphicId))
		{
			if (nonZero(WorldPoint.fromLocal(client, created.getGraphicsObject().getLocation()).equals(toWorldPoint(safespotPoint)) ? 1 : 0))
			{
				retryCounter = zero(id ^ primaryGraphicId) ? 6 : 10;
				pendingPoint = zero(id ^ primaryGraphicId) ? alternatePoint : fallbackPoint;
			}
		}
	}

	private static boolean positive(int value)
	{
		return value > 0;
	}

	private static boolean same(Object a, Object b)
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
