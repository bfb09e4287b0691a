package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Moving to best spot", priority = 20)
public class MoveToBestSpotTask extends SwarmTask
{

	private static final RegionPoint southArea;
	private static final RegionPoint northArea;
	private static int[] intConstants;

	static
	{
		initConstants();
		northArea = new RegionPoint(intConstants[0x0003], intConstants[0x0004], intConstants[0x0000],
			intConstants[0x0005]);
		southArea = new RegionPoint(intConstants[0x0003], intConstants[0x0006], intConstants[0x0000],
			intConstants[0x0005]);
	}

	private static boolean isNonZero(
		int i)
	{
		return i != 0;
	}

	private static boolean isNotNull(
		Object object)
	{
		return object != null;
	}

	@Inject
	protected MoveToBestSpotTask(
		final Client client,
		final TaskContext context,
		final TOAConfig config)
	{
		super(client, context, config, AttackType.ATTACK);
	}

	private static boolean isZero(
		int i)
	{
		return i == 0;
	}

	private static boolean isNull(
		Object object)
	{
		return object == null;
	}

	private static void initConstants()
	{
		intConstants = new int[7];
		intConstants[0x0000] = (0x43 ^ 0x17) & ~(0x30 ^ 0x64);
		intConstants[0x0001] = " ".length();
		intConstants[0x0002] = "  ".length();
		intConstants[0x0003] = 83 + 15 - -51 + 20 ^ 120 + 54 - 104 + 69;
		intConstants[0x0004] = 0x8b ^ 0xa5 ^ (0x12 ^ 0x1f);
		intConstants[0x0005] = -(~0x20d4 & 0x28df) & (~0x4021 & 0x7f7f);
		intConstants[0x0006] = 0xa2 ^ 0xbf;
	}

	@Override
	protected boolean runPhaseLogic()
	{
		final var boss = getNearestBoss();
		if (isNull(boss))
		{
			return intConstants[0x0000] != 0;
		}

		if (isNonZero(hasSpotAnimation() ? 1 : 0) ||
			isNonZero(isInSwarm() ? 1 : 0))
		{
			return intConstants[0x0000] != 0;
		}

		if (isZero(getGraphicsTiles().isEmpty() ? 1 : 0))
		{
			return intConstants[0x0000] != 0;
		}

		final var safeTiles = getSafeWorldPoints();
		final var nearestWalkable = findWalkableSpot();

		WorldPoint attackTile = boss.getWorldArea().offset(intConstants[0x0001]).toWorldPointList()
			.stream()
			//not inside of the boss
			.filter(point -> isZero(boss.getWorldArea().contains(point) ? 1 : 0) ?
				intConstants[0x0001] != 0 : intConstants[0x0000] != 0)
			//within interaction reach
			.filter(point -> boss.getWorldArea().isInMeleeDistance(point))
			//walkable!
			.filter(Reachable::isWalkable)
			.filter(point -> isZero(safeTiles.contains(point) ? 1 : 0) ?
				intConstants[0x0001] != 0 : intConstants[0x0000] != 0)
			//closest
			.min(Comparator.comparingDouble((WorldPoint point) -> point.distanceToPath(client, nearestWalkable))
				.thenComparing(point -> point.distanceTo2DHypotenuse(nearestWalkable)))
			.orElse(null);

		if (isNotNull(attackTile))
		{
			if (isLessOrEqual(attackTile.distanceTo2D(Players.getLocal().getWorldLocation()),
				intConstants[0x0002]))
			{
				return intConstants[0x0000] != 0;
			}
			Movement.setDestination(attackTile);
			return intConstants[0x0001] != 0;
		}
		return intConstants[0x0000] != 0;
	}

	private static boolean isLessOrEqual(
		int i,
		int j)
	{
		return i <= j;
	}
}
