package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.GraphicsObject;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(
		name = "Dodging lightning",
		priority = 50,
		blocking = true,
		register = true
)
public class LightningDodgeTask extends WardenTask {
	private final Map<GraphicsObject, Integer> expiryTicks = new HashMap<>();
	private int lastMoveTick;

	@Inject
	private GraphicsTracker graphicsTracker;

	@Inject
	private Sleeper sleeper;

	private static final int lightningId;
	private static final int strikeId;
	private static final int warningFrame;
	private static final int strikeFrame;
	private static final Point anchorPoint;

	@Inject
	protected LightningDodgeTask(Client client, TaskContext ctx, TOAConfig config)
	{
		super(client, ctx, config);
	}

	private boolean isImminent(Map<WorldPoint, GraphicsObject> frames, WorldPoint point)
	{
		if (getTileThreat(frames, point) < warningFrame)
		{
			return constants[6] != constants[0];
		}
		else
		{
			return constants[0] != constants[0];
		}
	}

	@Override
	public boolean execute()
	{
		if (isZero(isLightningPhase() ? 1 : 0))
		{
			return constants[0] != 0;
		}

		Set<WorldPoint> strikableTiles = new HashSet<>();
		Set<WorldPoint> unsafeStrikingSoonTiles = new HashSet<>();
		Map<WorldPoint, GraphicsObject> unstrikingSoonObjects = new HashMap<>();

		for (GraphicsObject graphicsObject : client.getGraphicsObjects())
		{
			WorldPoint graphicsWorldPoint = WorldPoint.fromLocal(client, graphicsObject.getLocation());

			if (intsEqual(graphicsObject.getId(), lightningId))
			{
				unsafeStrikingSoonTiles.add(graphicsWorldPoint);
			}
			else if (intsEqual(graphicsObject.getId(), strikeId) && isGreaterThan(graphicsObject.getFrame(), warningFrame))
			{
				strikableTiles.add(graphicsWorldPoint);
			}

			if (!intsEqual(graphicsObject.getId(), lightningId))
			{
				continue;
			}
			if (isLessThan(graphicsObject.getFrame(), strikeFrame))
			{
				unstrikingSoonObjects.put(graphicsWorldPoint, graphicsObject);
			}
		}

		WorldPoint pLoc = Players.getLocal().getWorldLocation();
		Comparator<WorldPoint> comparator = Comparator.comparingDouble((WorldPoint t) -> getTileThreat(unstrikingSoonObjects, t))
				.thenComparingDouble(t -> t.distanceToHypotenuse(findWardenNpc().getWorldArea().getCenter()));

		// Pick the lowest-threat walkable tile nearby on the anchor row
		WorldPoint safestTile = pLoc
				.createWorldArea(constants[5])
				.toWorldPointList()
				.stream()
				.filter(t -> isZero(strikableTiles.contains(t) ? 1 : 0))
				.filter(t -> intsEqual(toWorldPoint(anchorPoint).getWorldY(), t.getWorldY()))
				.filter(Reachable::isWalkable)
				.min(comparator)
				.orElse(null);

		int pThreat = getTileThreat(unstrikingSoonObjects, pLoc);

		// Current tile is not struck and its threat is low, nothing to do
		if (isZero(strikableTiles.contains(pLoc) ? 1 : 0) && isAtMost(pThreat, warningFrame))
		{
			Log.info(messages[constants[0]]);
			return constants[0] != 0;
		}

		// There is no safe tile to move to
		if (isNull(safestTile))
		{
			// Current tile is not struck, so stay on it
			if (isZero(strikableTiles.contains(pLoc) ? 1 : 0))
			{
				Log.info(messages[constants[6]]);
				return constants[0] != 0;
			}

			Log.info(messages[constants[5]]);
			safestTile = pLoc
					.createWorldArea(constants[5])
					.toWorldPointList()
					.stream()
					.filter(point -> isZero(point.equals(Players.getLocal().getWorldLocation()) ? 1 : 0))
					.filter(t -> isZero(strikableTiles.contains(t) ? 1 : 0))
					.filter(t -> intsEqual(toWorldPoint(anchorPoint).getWorldY(), t.getWorldY()))
					.filter(Reachable::isWalkable)
					.min(comparator)
					.orElse(null);

			if (isNull(safestTile))
			{
				Log.info(messages[constants[7]]);
				return constants[0] != 0;
			}
		}

		if (isNonZero(safestTile.equals(Players.getLocal().getWorldLocation()) ? 1 : 0))
		{
			Log.info(messages[constants[3]]);
			return isGreaterThan(pThreat, constants[8]) && constants[6] != constants[0];
		}

		Movement.setDestination(safestTile);
		lastMoveTick = client.getTickCount();
		return constants[6] != constants[0];
	}

	private int getTileThreat(Map<WorldPoint, GraphicsObject> objects, WorldPoint t)
	{
		boolean onPlayerTile = t.equals(Players.getLocal().getWorldLocation());
		int frame = getFrameAt(objects, t);

		// A tile other than ours whose frame is at least 10 counts as -1, the same as a tile without an object
		if (isZero(onPlayerTile ? 1 : 0) && isAtLeast(frame, constants[9]))
		{
			return constants[10];
		}

		return frame;
	}

	private int getFrameAt(Map<WorldPoint, GraphicsObject> unstrikingSoonObjects, WorldPoint point)
	{
		return Optional.ofNullable(unstrikingSoonObjects.get(point))
				.map(GraphicsObject::getFrame)
				.orElse(constants[10]);
	}

	@Subscribe
	public void onGraphicsObjectCreated(GraphicsObjectCreated event)
	{
		GraphicsObject o = event.getGraphicsObject();
		expiryTicks.values().removeIf(tick -> isLessThan(tick, client.getTickCount()));
		if (intsEqual(o.getId(), strikeId))
		{
			expiryTicks.put(o, client.getTickCount() + constants[7]);
		}
		else
		{
			expiryTicks.put(o, client.getTickCount() + constants[8]);
		}
	}

	private static boolean isNull(Object param1) {
		return param1 == null;
	}

	private static boolean isNonZero(int param1) {
		return param1 != 0;
	}

	private static boolean isZero(int param1) {
		return param1 == 0;
	}

	private static boolean isAtLeast(int param1, int param2) {
		return param1 >= param2;
	}

	private static boolean isAtMost(int param1, int param2) {
		return param1 <= param2;
	}

	private static boolean isLessThan(int param1, int param2) {
		return param1 < param2;
	}

	private static boolean isGreaterThan(int param1, int param2) {
		return param1 > param2;
	}

	private static boolean intsEqual(int param1, int param2) {
		return param1 == param2;
	}

	// Base64-decodes the text and XORs it with the repeating key
	private static String decryptString(String encoded, String key) {
		String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = 0;
		for (char c : decoded.toCharArray()) {
			result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return String.valueOf(result);
	}

	private static String[] messages;

	private static void initMessages() {
		messages = new String[constants[13]];
		messages[constants[0]] = decryptString("", "");
		messages[constants[6]] = decryptString("", "");
		messages[constants[5]] = decryptString("", "");
		messages[constants[7]] = decryptString("", "");
		messages[constants[3]] = decryptString("", "");
	}

	private static int[] constants;

	private static void initConstants() {
		constants = new int[14];
		constants[0] = 0;
		constants[1] = 2197;
		constants[2] = 2251;
		constants[3] = 4;
		constants[4] = 13;
		constants[5] = 2;
		constants[6] = 1;
		constants[7] = 3;
		constants[8] = 6;
		constants[9] = 10;
		constants[10] = -1;
		constants[11] = 31;
		constants[12] = 37;
		constants[13] = 5;
	}


	private static void initializeConstants() {
		initConstants();
		initMessages();
	}

	static {
		initializeConstants();
		lightningId = constants[1];
		strikeFrame = constants[4];
		strikeId = constants[2];
		warningFrame = constants[3];
		anchorPoint = new Point(constants[11], constants[12]);
	}
}
