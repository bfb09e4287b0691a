package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Moving away from all dung", priority = 40, blocking = true, register = true)
public class MoveAwayFromDungTask extends SwarmTask
{

	private static int[] intConstants;
	private static final int animationId;
	private static final int spotAnimId;
	private int stepIndex = intConstants[0x0000];
	private int lastAnimationTick;

	static
	{
		initConstants();
		animationId = intConstants[0x0001];
		spotAnimId = intConstants[0x0002];
	}

	@Override
	protected boolean runPhaseLogic()
	{
		var player = client.getLocalPlayer();
		if (isNull(player))
		{
			return intConstants[0x0000] != 0;
		}

		if (isEqual(getNearestBoss().getAnimation(), intConstants[0x0001]))
		{
			lastAnimationTick = client.getTickCount();
		}

		if (isZero(player.hasSpotAnim(intConstants[0x0002]) ? 1 : 0))
		{
			stepIndex = intConstants[0x0000];
			return intConstants[0x0000] != 0;
		}

		setInSwarm(intConstants[0x0000] != 0);

		//only move within a tick of the boss's animation
		int ticksSinceAttack = client.getTickCount() - lastAnimationTick;
		if (isGreaterThan(ticksSinceAttack, intConstants[0x0003]))
		{
			return intConstants[0x0000] != 0;
		}
		WorldPoint dest = findNearestSpot();
		if (isNull(dest))
		{
			final var dung = getTileObjects();
			//if it didn't work, try other ways
			dest = player.getWorldArea().offset(intConstants[0x0004]).toWorldPointList()
				.stream()
				//away from the boss
				.filter(point -> isGreaterThan(getNearestBoss().getWorldLocation().distanceTo(point),
					intConstants[0x0007]) ? intConstants[0x0003] != 0 : intConstants[0x0000] != 0)
				//not in range of any dung
				.filter(point -> dung.stream().noneMatch(object -> object.getWorldLocation().toWorldArea().isInMeleeDistance(point)))
				.filter(Reachable::isWalkable)
				.max(Comparator.comparingInt(this::getDungDistance))
				.orElse(null);
		}
		if (isNull(dest))
		{
			return intConstants[0x0000] != 0;
		}

		Movement.setDestination(dest);
		stepIndex += intConstants[0x0003];
		return intConstants[0x0003] != 0;
	}

	@Inject
	protected MoveAwayFromDungTask(
		final Client client,
		final TaskContext context,
		final TOAConfig config)
	{
		super(client, context, config, AttackType.ATTACK);
	}

	private int getDungDistance(
		WorldPoint target)
	{
		int distance = 0;
		final NPC boss = getNearestBoss();
		final TileObject dung = TileObjects.getNearest(target,
			object -> (
				isEqual(object.getId(), intConstants[0x0006]) &&
					isNonZero(boss.getWorldArea().isInMeleeDistance(object.getWorldLocation()) ? 1 : 0)
			) ?
				intConstants[0x0003] != 0 : intConstants[0x0000] != 0
		);

		if (isNull(dung))
		{
			return intConstants[0x0005];
		}

		distance += target.distanceTo(dung.getWorldLocation());
		final TileObject secondDung = TileObjects.getNearest(target,
			object -> (
				isEqual(object.getId(), intConstants[0x0006]) &&
					isNonZero(boss.getWorldArea().isInMeleeDistance(object.getWorldLocation()) ? 1 : 0) &&
					isNotSame(object, dung)
			) ?
				intConstants[0x0003] != 0 : intConstants[0x0000] != 0
		);
		if (isNull(secondDung))
		{
			return distance;
		}

		distance += target.distanceTo(secondDung.getWorldLocation());
		return distance;
	}

	private static boolean isNotSame(
		Object first,
		Object second)
	{
		return first != second;
	}

	private static boolean isNull(
		Object object)
	{
		return object == null;
	}

	private static boolean isZero(
		int i)
	{
		return i == 0;
	}

	private static boolean isLessThan(
		int i,
		int j)
	{
		return i < j;
	}

	@Subscribe
	public void onGameObjectSpawned(
		final GameObjectSpawned event)
	{
	}

	private static boolean isEqual(
		int i,
		int j)
	{
		return i == j;
	}

	private static boolean isGreaterThan(
		int i,
		int j)
	{
		return i > j;
	}

	private static boolean isNonZero(
		int i)
	{
		return i != 0;
	}

	private static void initConstants()
	{
		intConstants = new int[8];
		intConstants[0x0000] = (0xb8 ^ 0xa2) & ~(0x14 ^ 0xe);
		intConstants[0x0001] = -(16 + 101 - 63 + 96) & (~0x4800 & 0x6dff);
		intConstants[0x0002] = 231 + 166 - 158 + 6;
		intConstants[0x0003] = " ".length();
		intConstants[0x0004] = 5 ^ 0xf;
		intConstants[0x0005] = ~0 & 0x7fffffff;
		intConstants[0x0006] = -(~0x7260 & 0x7e7c) & (~4 & 0xbddf);
		intConstants[0x0007] = "   ".length();
	}

	// next corner tile after the one the player stands on, or after the nearest one
	private WorldPoint findNearestSpot()
	{
		int distance = Integer.MAX_VALUE;
		WorldPoint nearestPoint = null;
		Point nearestPosition = null;
		for (
			Point position : CORNER_TILES)
		{
			WorldPoint truePosition = toWorldPoint(position);
			WorldPoint local = Players.getLocal().getWorldLocation();
			if (isNonZero(local.equals(truePosition) ? 1 : 0))
			{
				int index = CORNER_TILES.indexOf(position);
				position = CORNER_TILES.get((index + (intConstants[0x0003])) % CORNER_TILES.size());
				return toWorldPoint(position);
			}

			if (isLessThan(local.distanceTo(truePosition), distance))
			{
				distance = local.distanceTo(truePosition);
				nearestPoint = truePosition;
				nearestPosition = position;
			}
		}
		if (isNull(nearestPoint))
		{
			return null;
		}
		int index = CORNER_TILES.indexOf(nearestPosition);
		Point position = CORNER_TILES.get((index + (intConstants[0x0003])) % CORNER_TILES.size());
		return toWorldPoint(position);
	}

	@Override
	public void reset()
	{
		stepIndex = intConstants[0x0000];
	}
}
