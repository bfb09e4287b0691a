/*
 * runPhaseLogic returns false when no cloud is within 2 tiles or no usable tile exists, and
 * returns true after setting a movement destination. numbers supplies those 0/1 results and the
 * distances 2 and 3, and the static block must fill it before any call.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

/**
 * Moves to the walkable tile farthest from a nearby blood cloud.
 */
@TaskDesc(name = "Avoiding Blood Cloud", priority = 15, blocking = true)
public class AvoidBloodCloudTask extends BossTaskBase {
	private static int[] numbers;

	private static boolean isNull(Object k0) {
		return k0 == null;
	}

	private static void initNumbers() {
		numbers = new int[4];
		numbers[0] = (35 + 56 - -21 + 38 ^ 7 + 64 - -85 + 4) & (0xC9 ^ 0xB3 ^ (0xEB ^ 0xA7) ^ -" ".length());
		numbers[1] = "  ".length();
		numbers[2] = "   ".length();
		numbers[3] = " ".length();
	}

	private static boolean isZero(int e) {
		return e == 0;
	}

	private static boolean isGreater(int l, int f) {
		return l > f;
	}

	@Inject
	protected AvoidBloodCloudTask(Client client, TaskContext ctx, TOAConfig cfg) {
		super(client, ctx, cfg);
	}

	@Override
	public boolean runPhaseLogic() {
		NPC target = getBloodCloud();
		if (isNull(target)) {
			return numbers[0] != 0;
		}

		Player me = Players.getLocal();
		// Acts only when the cloud is within 2 tiles (numbers[1]); at 3 tiles or more it does
		// nothing.
		if (isGreater(target.distanceTo(me), numbers[1])) {
			return numbers[0] != 0;
		}

		// offset(3) grows the player's area by 3 tiles on every side, so a 1x1 area yields a 7x7
		// block of 49 candidate tiles.
		WorldPoint farthest = me.getWorldArea()
				.offset(numbers[2])
				.toWorldPointList()
				.stream()
				.filter(p -> {
					int n;
					// A tile with an object on it gets n = 0 and is dropped; a free tile gets n =
					// 1 and is kept.
					if (isZero(isObjectOn(p) ? 1 : 0)) {
						n = numbers[3];
					} else {
						n = numbers[0];
					}
					return (n & 1) != 0;
				})
				.filter(Reachable::isWalkable)
				.max(Comparator.comparingDouble(
						p -> p.distanceTo2DHypotenuse(target.getWorldLocation())))
				.orElse(null);

		if (isNull(farthest)) {
			return numbers[0] != 0;
		}

		// The walk targets whatever findTile returns for the current position and the chosen far
		// tile, not the far tile itself.
		Movement.setDestination(findTile(me.getWorldLocation(), farthest));
		return numbers[3] != 0;
	}

	static {
		initNumbers();
	}
}
