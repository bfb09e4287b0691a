package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.api.coords.Direction;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Dialog;

/**
 * Swarm task
 */
public abstract class SwarmTask extends BaseTask
{
	protected static final int REGION_ID = 14164;

	protected static final int DUNG_OBJECT_ID = 45504;

	protected static boolean swarmActive;
	
	private final AttackType attackType;

	protected static final int SPOT_ANIM_ID = 2146;

	protected static final int[] BOSS_NPC_IDS = { 11719, 11720, 11721 } ;

	protected static final List<Point> CORNER_TILES = List.of(
			new Point(39, 34),
			new Point(39, 35),
			new Point(38, 35),
			new Point(37, 35),
			new Point(39, 36),
			new Point(38, 36),
			new Point(37, 36),
			new Point(39, 37),
			new Point(38, 37),
			new Point(37, 37),
			new Point(39, 38),
			new Point(38, 38),
			new Point(37, 38),
			new Point(29, 40),
			new Point(28, 40),
			new Point(28, 39),
			new Point(28, 38),
			new Point(27, 40),
			new Point(27, 39),
			new Point(27, 38),
			new Point(26, 40),
			new Point(26, 39),
			new Point(26, 38),
			new Point(25, 40),
			new Point(25, 39),
			new Point(25, 38),
			new Point(23, 30),
			new Point(23, 29),
			new Point(24, 29),
			new Point(25, 29),
			new Point(23, 28),
			new Point(24, 28),
			new Point(25, 28),
			new Point(23, 27),
			new Point(24, 27),
			new Point(25, 27),
			new Point(23, 26),
			new Point(24, 26),
			new Point(25, 26),
			new Point(33, 24),
			new Point(34, 24),
			new Point(34, 25),
			new Point(34, 26),
			new Point(35, 24),
			new Point(35, 25),
			new Point(35, 26),
			new Point(36, 24),
			new Point(36, 25),
			new Point(36, 26),
			new Point(37, 24),
			new Point(37, 25),
			new Point(37, 26)
	);

	private final static List<Point> SAFE_TILES = List.of(
			new Point(34, 34),
			new Point(29, 35),
			new Point(28, 30),
			new Point(33, 29)
	);

	private static final int GRAPHICS_ID_LOW = 1446;

	private static final int GRAPHICS_ID_LOW_ALT = 1447;

	private static final int GRAPHICS_ID_HIGH = 2111;

	private static final int GRAPHICS_ID_HIGH_ALT = 2112;

	/**
	 * Gets all of the tile objects with the object id
	 *
	 * @return List - tile objects with the object id
	 */
	public List<TileObject> getTileObjects()
	{
		return TileObjects.getAll(DUNG_OBJECT_ID);
	}

	/**
	 * Set the boolean value for if the user is currently in a swarm or not
	 *
	 * @param inSwarm boolean if user is in swarm or not
	 */
	public static void setInSwarm(boolean inSwarm)
	{
		swarmActive = inSwarm;
	}

	/**
	 * Compares the player's position with the nearest boss; always returns null
	 *
	 * @return Direction
	 */
	public Direction getSwarmDirection()
	{
		WorldPoint playerLocation = Players.getLocal().getWorldLocation();
		WorldPoint bossLocation = getNearestBoss().getWorldLocation();

		int playerX = playerLocation.getWorldX();
		int playerY = playerLocation.getWorldY();
		int bossX = bossLocation.getWorldX();
		int bossY = bossLocation.getWorldY();

		return null;
	}

	@Override
	public int getRegionId()
	{
		return REGION_ID;
	}

	/**
	 * Constructor for the swarm task
	 *
	 * @param client  the runelite client instance
	 * @param context the context
	 * @param config  the config
	 */
	protected SwarmTask(Client client, TaskContext context, TOAConfig config)
	{
		this(client, context, config, null);
	}

	/**
	 * Constructor for the swarm task
	 *
	 * @param client     the runelite client instance
	 * @param context    the context
	 * @param config     the config
	 * @param attackType the attack type
	 */
	protected SwarmTask(Client client, TaskContext context, TOAConfig config, AttackType attackType)
	{
		super(client, context, config);
		this.attackType = attackType;
	}

	/**
	 * Determine the attack type for the swarm task
	 *
	 * @return AttackType - swarm or regular attack
	 */
	public AttackType determineAttackType()
	{
		NPC boss = getNearestBoss();
		if (notNull(boss) && !equalsInt(boss.getId(), BOSS_NPC_IDS[1]))
		{
			return AttackType.ATTACK;
		}

		swarmActive = false;
		return AttackType.SWARM;
	}

	/**
	 * Checks if the player is in a swarm
	 *
	 * @return boolean player is in swarm
	 */
	public static boolean isInSwarm()
	{
		return swarmActive;
	}

	/**
	 * Returns a list of safe tiles to use during swarms
	 *
	 * @return List of safe tiles
	 */
	protected List<WorldPoint> getSafeWorldPoints()
	{
		return SAFE_TILES.stream()
				.map(this::toWorldPoint)
				.collect(Collectors.toList());
	}

	/**
	 * Returns a set of tiles that have the tracked graphics on them
	 *
	 * @return Set of WorldPoints with graphics
	 */
	protected Set<WorldPoint> getGraphicsTiles()
	{
		Set<WorldPoint> tiles = new HashSet<>();
		for (GraphicsObject graphic : client.getGraphicsObjects())
		{
			if (!notEquals(graphic.getId(), GRAPHICS_ID_LOW_ALT) || !notEquals(graphic.getId(), GRAPHICS_ID_LOW) || !notEquals(graphic.getId(), GRAPHICS_ID_HIGH) || equalsInt(graphic.getId(), GRAPHICS_ID_HIGH_ALT))
			{
				LocalPoint lp = graphic.getLocation();
				if (isNull(lp)) continue;

				tiles.add(WorldPoint.fromLocal(client, lp));
			}
		}
		return tiles;
	}

	/**
	 * Find a walkable spot
	 *
	 * @return world point
	 */
	protected WorldPoint findWalkableSpot()
	{
		// Walkable tiles holding the object are tried first, then walkable tiles without it
		for (Point safeSpot : CORNER_TILES)
		{
			WorldPoint worldPoint = toWorldPoint(safeSpot);
			boolean hasObject = equalsZero(TileObjects.getAll(obj ->
					notZero(obj.getWorldLocation().equals(worldPoint) ? 1 : 0) && equalsInt(obj.getId(), DUNG_OBJECT_ID)
			).isEmpty() ? 1 : 0);

			if (hasObject)
			{
				if (notZero(Reachable.isWalkable(worldPoint) ? 1 : 0))
				{
					return worldPoint;
				}
			}
		}

		for (Point safeSpot : CORNER_TILES)
		{
			WorldPoint worldPoint = toWorldPoint(safeSpot);
			boolean hasObject = equalsZero(TileObjects.getAll(obj ->
					notZero(obj.getWorldLocation().equals(worldPoint) ? 1 : 0) && equalsInt(obj.getId(), DUNG_OBJECT_ID)
			).isEmpty() ? 1 : 0);
			if (hasObject) continue;

			if (notZero(Reachable.isWalkable(worldPoint) ? 1 : 0))
			{
				return worldPoint;
			}
		}

		return Players.getLocal().getWorldLocation();
	}

	/**
	 * Continues an open dialog or interacts with the nearest matching npc
	 *
	 * @return true if something was done
	 */
	@Override
	public boolean handleDialogOrNpc()
	{
		if (notZero(super.handleDialogOrNpc() ? 1 : 0))
		{
			return true;
		}

		if (notZero(Dialog.isOpen() ? 1 : 0))
		{
			if (notZero(Dialog.canContinue() ? 1 : 0))
			{
				Dialog.continueSpace();
				return true;
			}
		}

		NPC nearest = NPCs.getNearest(stringTable[4], stringTable[5]);

		if (isNull(nearest))
		{
			return false;
		}

		if (notZero(nearest.hasAction(stringTable[6]) ? 1 : 0))
		{
			nearest.interact(stringTable[7]);
			return true;
		}

		nearest.interact(stringTable[8]);
		return true;
	}

	/**
	 * Runs the task's action: attack, move or dodge
	 *
	 * @return boolean whether it acted
	 */
	protected abstract boolean runPhaseLogic();

	/**
	 * runs the swarm task's action unless the attack type changed
	 *
	 * @return boolean false if the attack type changed, else whether the action acted
	 */
	@Override
	public boolean execute()
	{
		if (notSame(attackType, determineAttackType()) && notNull(attackType))
		{
			return false;
		}

		return runPhaseLogic();
	}

	/**
	 * Interact with the nearest tile object
	 *
	 * @return true if clicked
	 */
	@Override
	public boolean interactWithObject()
	{
		TileObject potential = TileObjects.getNearest(stringTable[2]);

		if (notNull(potential) && !equalsZero(Reachable.isInteractable(potential) ? 1 : 0))
		{
			potential.interact(stringTable[3]);
			return true;
		}

		return false;
	}

	/**
	 * Checks if a there is a boss npc nearby
	 *
	 * @return boolean boss is nearby
	 */
	@Override
	public boolean isTargetNearby()
	{
		return isAnyNearby(BOSS_NPC_IDS);
	}

	/**
	 * checks if the nearest matching npc can be interacted with
	 *
	 * @return boolean npc is interactable
	 */
	@Override
	public boolean isNpcInteractable()
	{
		NPC swarmNpc = NPCs.getNearest(stringTable[0], stringTable[1]);

		return notNull(swarmNpc) && !equalsZero(Reachable.isInteractable(swarmNpc) ? 1 : 0);
	}

	/**
	 * Gets the boss NPC that is closest to the player
	 *
	 * @return NPC
	 */
	public NPC getNearestBoss()
	{
		return NPCs.getNearest(BOSS_NPC_IDS);
	}

	/**
	 * Determines if the destination the user is on is close or not
	 *
	 * @return boolean the destination is close or there is no destination
	 */
	public boolean isDestinationNear()
	{
		WorldPoint destinationPoint = Movement.getDestination();
		Player player = Players.getLocal();
		int radius;

		// 2 tile distance if we are running, 1 if we are walking
		if (notZero(Movement.isRunEnabled() ? 1 : 0))
		{
			radius = 2;
		}
		else
		{
			radius = 1;
		}

		// if the destination point exists & the distance to tile is more than radius away,
		// return false - the destination is not near
		if (notNull(destinationPoint) && !lessOrEqual(destinationPoint.distanceTo2D(player.getWorldLocation()), radius))
		{
			return false;
		}

		return true;
	}

	/**
	 * Checks if the player has the spot animation on them
	 *
	 * @return if the player has the spot animation
	 */
	public boolean hasSpotAnimation()
	{
		return client.getLocalPlayer().hasSpotAnim(SPOT_ANIM_ID);
	}

	/**
	 * Returns the equipment setup for this task
	 *
	 * @return EquipmentSetup
	 */
	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return config.kephriGearSwap();
	}

	private static boolean lessOrEqual(int x, int y)
	{
		return x <= y;
	}

	private static boolean equalsZero(int value)
	{
		return value == 0;
	}

	private static boolean notNull(Object object)
	{
		return object != null;
	}

	private static boolean equalsInt(int value, int other)
	{
		return value == other;
	}

	private static boolean notEquals(int value, int other)
	{
		return value != other;
	}

	private static boolean notZero(int value)
	{
		return value != 0;
	}

	private static boolean isLess(int x, int y)
	{
		return x < y;
	}

	private static boolean isNull(Object object)
	{
		return object == null;
	}

	private static boolean notSame(Object first, Object second)
	{
		return first != second;
	}

	private static String[] stringTable;

	static
	{
		initStringConstants();
	}

	private static void initStringConstants()
	{
		stringTable = new String[9];
		stringTable[0] = decodeCustom("", "");
		stringTable[1] = decodeCustom("", "");
		stringTable[2] = decodeDes("", "");
		stringTable[3] = decodeCustom("", "");
		stringTable[4] = decodeCustom("", "");
		stringTable[5] = decodeCustom("", "");
		stringTable[6] = decodeCipher("", "");
		stringTable[7] = decodeCipher("", "");
		stringTable[8] = decodeCipher("", "");
	}

	private static String decodeCustom(String string, String string2)
	{
		string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

		StringBuilder stringBuilder = new StringBuilder();
		char[] charArray = string2.toCharArray();
		int j = 0;
		char[] charArray1 = string.toCharArray();
		int k = charArray1.length;
		int l = 0;
		while (isLess(l, k))
		{
			char c = charArray1[l];
			stringBuilder.append((char) (c ^ charArray[j % charArray.length]));
			j++;
			l++;
		}

		return String.valueOf(stringBuilder);
	}

	private static String decodeDes(String string, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static String decodeCipher(String string, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
