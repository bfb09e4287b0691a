package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
		name = "Dodging tiles",
		priority = 50,
		blocking = true
)
public class TileDodgeTask extends WardenTask {
	private static final int westAnimation;
	private static final int centerAnimation;
	private static final int eastAnimation;
	private static final Point westOffset;
	private static final Point centerOffset;
	private static final Point eastOffset;
	private boolean sidestepped = constants[0] != constants[0];

	@Inject
	private Sleeper sleeper;

	public WorldPoint getTargetTile() {
		NPC warden = findWardenNpc();

		if (isNull(warden)) {
			return null;
		}

		int anim = warden.getAnimation();

		if (intsEqual(anim, westAnimation)) {
			return toWorldPoint(westOffset);
		} else if (intsEqual(anim, centerAnimation)) {
			return toWorldPoint(centerOffset);
		} else if (intsEqual(anim, eastAnimation)) {
			return toWorldPoint(eastOffset);
		}

		return null;
	}

	@Override
	public boolean execute() {
		if (isLightningPhase()) {
			return constants[0] != constants[0];
		}

		WorldPoint currentLocation = Players.getLocal().getWorldLocation();
		WorldPoint initialTile = toWorldPoint(centerOffset);
		int distance = initialTile.distanceTo(currentLocation);

		if (isZero(isLightningPhase() ? 1 : 0) && isZero(isPaused() ? 1 : 0) && isGreaterThan(distance, constants[1])) {
			sleeper.sleep(distance / constants[2]);
			Movement.setDestination(initialTile);
			return constants[3] != constants[0];
		}

		if (isZero(isPaused() ? 1 : 0) && !isNonZero(isLightningPhase() ? 1 : 0)) {
			WorldPoint targetTile = getTargetTile();

			if (!isNotNull(targetTile) || isNonZero(currentLocation.equals(targetTile) ? 1 : 0)) {
				if (isZero(sidestepped ? 1 : 0)) {
					WorldPoint sidestepSpot = toWorldPoint(westOffset);
					Movement.setDestination(new WorldPoint(sidestepSpot.getWorldX(), currentLocation.getWorldY(), currentLocation.getPlane()));
					sleep(constants[3]);
					sidestepped = constants[3] != constants[0];
					return constants[3] != constants[0];
				}

				return constants[0] != constants[0];
			}

			Movement.setDestination(targetTile);
			sleep(constants[3]);
			return constants[3] != constants[0];
		}

		return constants[0] != constants[0];
	}

	@Override
	public void reset() {
		sidestepped = constants[0] != constants[0];
	}

	private static boolean isZero(int param1) {
		return param1 == 0;
	}

	private static boolean isNull(Object param1) {
		return param1 == null;
	}

	private static boolean isGreaterThan(int param1, int param2) {
		return param1 > param2;
	}

	private static boolean isNotNull(Object param1) {
		return param1 != null;
	}

	private static boolean isNonZero(int param1) {
		return param1 != 0;
	}

	private static boolean intsEqual(int param1, int param2) {
		return param1 == param2;
	}

	private static int[] constants;

	private static void initConstants() {
		constants = new int[11];
		constants[0] = 0;
		constants[1] = 3;
		constants[2] = 2;
		constants[3] = 1;
		constants[4] = 9675;
		constants[5] = 9679;
		constants[6] = 9677;
		constants[7] = 31;
		constants[8] = 37;
		constants[9] = 32;
		constants[10] = 33;
	}


	private static void initializeConstants() {
		initConstants();
	}

	static {
		initializeConstants();
		centerAnimation = constants[5];
		westAnimation = constants[4];
		eastAnimation = constants[6];
		westOffset = new Point(constants[7], constants[8]);
		centerOffset = new Point(constants[9], constants[8]);
		eastOffset = new Point(constants[10], constants[8]);
	}

	@Inject
	protected TileDodgeTask(Client client, TaskContext ctx, TOAConfig config) {
		super(client, ctx, config);
	}
}
