package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ActorDeath;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(
	name = "Red X Cycle",
	priority = 50,
	register = true
)
public class RedXCycleTask extends AbstractToaTask
{
	private int interactCooldownTick;
	private int lastWaitTick;
	private int ignoreUntilTick;

	private static final String[] STRINGS = new String[3];
	private static final int[] NUMBERS = new int[16];

	static
	{
		initNumbers();
		initStrings();
	}

	@Inject
	protected RedXCycleTask(Client client, TaskContext ctx, TOAConfig config)
	{
		super(client, ctx, config);
	}

	@Override
	public boolean runPhaseLogic()
	{
		if (isZero(config.redX() ? 1 : 0))
		{
			return NUMBERS[1] != 0;
		}

		var baba = findTargetNpc();
		if (isNull(baba))
		{
			return NUMBERS[1] != 0;
		}

		final var hazards = getHazardTiles();
		var local = Players.getLocal();
		final var canMove = !equal(client.getTickCount(), ignoreUntilTick) ? NUMBERS[1] : NUMBERS[2];
		if (isNonZero(canMove))
		{
			// Step to the closest walkable diagonal tile around the NPC's centre that has no hazard on it
			final var center = baba.getWorldArea().getCenter();
			final var p = center.createWorldArea(NUMBERS[2])
					.toWorldPointList()
					.stream()
					.filter((wp) -> !(!equal(Math.abs(wp.getWorldX() - center.getWorldX()), NUMBERS[2])
							|| !equal(Math.abs(wp.getWorldY() - center.getWorldY()), NUMBERS[2])))
					.filter(Reachable::isWalkable)
					.filter((wp) -> isZero(hazards.contains(wp) ? 1 : 0))
					.min(Comparator.comparingInt((wp) -> wp.distanceTo(local)))
					.orElse(null);
			if (isNull(p))
			{
				return NUMBERS[1] != 0;
			}

			if (isZero(Movement.isRunEnabled() ? 1 : 0))
			{
				Movement.toggleRun();
			}
			Movement.setDestination(p);
			return NUMBERS[2] != 0;
		}

		if (equal(baba.getAnimation(), NUMBERS[3]) && isLess(ignoreUntilTick, client.getTickCount()))
		{
			if (isZero(baba.getWorldArea().contains(local) ? 1 : 0))
			{
				this.lastWaitTick = client.getTickCount();
				final var stage = getStage();
				final var waitTicks = equal(stage, NUMBERS[4]) ? NUMBERS[5] : NUMBERS[6];
				ignoreUntilTick = client.getTickCount() + waitTicks;
			}
		}

		if (isZero(client.getTickCount() - this.interactCooldownTick) && notEqual(getStage(), NUMBERS[4]))
		{
			if (isZero(Movement.isRunEnabled() ? 1 : 0))
			{
				Movement.toggleRun();
			}

			var fallback = toWorldPoint(new Point(NUMBERS[7], NUMBERS[8]));
			var otherFallback = toWorldPoint(new Point(NUMBERS[7], NUMBERS[9]));
			final var playerPos = local.getWorldLocation();
			if (isPositive(compareFloat(fallback.distanceTo2DHypotenuse(playerPos), otherFallback.distanceTo2DHypotenuse(playerPos))))
			{
				fallback = otherFallback;
			}

			if (isNonZero(hazards.contains(fallback) ? 1 : 0))
			{
				return NUMBERS[2] != 0;
			}

			Movement.setDestination(fallback);
			return NUMBERS[2] != 0;
		}

		if (isSame(local.getInteracting(), baba))
		{
			return NUMBERS[2] != 0;
		}

		this.updateState();
		if (isNonZero(baba.getWorldArea().contains(local) ? 1 : 0))
		{
			if (isNonZero(Movement.isRunEnabled() ? 1 : 0))
			{
				if (notEqual(baba.getId(), NUMBERS[10]))
				{
					Movement.toggleRun();
					this.interactCooldownTick = client.getTickCount() + NUMBERS[4];
					baba.interact(STRINGS[NUMBERS[2]]);
				}
			}
		}

		if (greaterThan(client.getTickCount() - this.interactCooldownTick, NUMBERS[11]))
		{
			baba.interact(STRINGS[NUMBERS[5]]);
		}
		return NUMBERS[2] != 0;
	}

	@Subscribe
	public void onGraphicsObjectCreated(GraphicsObjectCreated e)
	{
		if (greaterThan(ignoreUntilTick, client.getTickCount()))
		{
			return;
		}

		if (equal(e.getGraphicsObject().getId(), NUMBERS[13]))
		{
			ignoreUntilTick = client.getTickCount() + NUMBERS[2];
		}

		if (equal(e.getGraphicsObject().getId(), NUMBERS[14]) && isNonZero(WorldPoint.fromLocal(client, e.getGraphicsObject()
				.getLocation()).equals(Players.getLocal().getWorldLocation()) ? 1 : 0))
		{
			ignoreUntilTick = client.getTickCount() + NUMBERS[2];
		}
	}

	@Override
	@Subscribe
	public void onChatMessage(ChatMessage e)
	{
		if (isNonZero(e.getMessage().contains(STRINGS[NUMBERS[1]]) ? 1 : 0))
		{
			reset();
		}
	}

	@Subscribe
	public void onActorDeath(ActorDeath death)
	{
		if (isSame(death.getActor(), Players.getLocal()))
		{
			reset();
		}
	}

	@Override
	public boolean interactWithObject()
	{
		reset();
		return super.interactWithObject();
	}

	@Override
	public void reset()
	{
		this.ignoreUntilTick = NUMBERS[0];
		interactCooldownTick = NUMBERS[0];
	}

	// Tiles currently covered by hazard graphics objects
	private Set<WorldPoint> getHazardTiles()
	{
		Set<WorldPoint> ret = new HashSet<>();
		for (var o : client.getGraphicsObjects())
		{
			if (notEqual(o.getId(), NUMBERS[12]))
			{
				continue;
			}
			ret.add(WorldPoint.fromLocal(client, o.getLocation()));
		}
		return ret;
	}

	private static boolean isNull(Object value)
	{
		return value == null;
	}

	private static boolean notEqual(int left, int right)
	{
		return left != right;
	}

	private static boolean isZero(int value)
	{
		return value == 0;
	}

	private static boolean greaterThan(int left, int right)
	{
		return left > right;
	}

	private static boolean isPositive(int value)
	{
		return value > 0;
	}

	private static boolean isLess(int left, int right)
	{
		return left < right;
	}

	private static int compareFloat(float left, float right)
	{
		return left > right ? 1 : left == right ? 0 : -1;
	}

	private static boolean equal(int left, int right)
	{
		return left == right;
	}

	private static boolean isSame(Object left, Object right)
	{
		return left == right;
	}

	// Decodes an embedded string with a DES key taken from the MD5 of the given key
	private static String decryptDes(String encoded, String key)
	{
		try
		{
			SecretKeySpec spec = new SecretKeySpec(
					Arrays.copyOf(
							MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8))
							, NUMBERS[15])
					, "DES");
			Cipher c = Cipher.getInstance("DES");
			c.init(NUMBERS[5], spec);
			return new String(c.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	// Decodes an embedded string with a Blowfish key taken from the MD5 of the given key
	private static String decryptBlowfish(String encoded, String key)
	{
		try
		{
			SecretKeySpec s = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher c = Cipher.getInstance("Blowfish");
			c.init(NUMBERS[5], s);
			return new String(c.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private static void initStrings()
	{
		STRINGS[NUMBERS[1]] = decryptDes("s3E2SNtDFoSGtnusQTQwPQ==", "bOpVv");
		STRINGS[NUMBERS[2]] = decryptDes("7DbOWXoQGxs=", "gseoo");
		STRINGS[NUMBERS[5]] = decryptBlowfish("l+T6IQ3FePY=", "Wqjhy");
	}

	private static void initNumbers()
	{
		NUMBERS[0] = -" ".length();
		NUMBERS[1] = (0x6B ^ 0x73) & ~(0xB6 ^ 0xAE);
		NUMBERS[2] = " ".length();
		NUMBERS[3] = -(~0x22A0 & 0x6AF1) & (~0x1A0 & 0x6FFF);
		NUMBERS[4] = "   ".length();
		NUMBERS[5] = "  ".length();
		NUMBERS[6] = 0x19 ^ 0x1D;
		NUMBERS[7] = 0x80 ^ 0x96;
		NUMBERS[8] = " ".length() ^ (0x1A ^ 0x3F);
		NUMBERS[9] = 0xB1 ^ 0xAD;
		NUMBERS[10] = -(56 + 240 - 290 + 235) & (~0x1100 & 0x3FF4);
		NUMBERS[11] = 13 + 114 - 1 + 42 ^ 98 + 82 - 106 + 100;
		NUMBERS[12] = -(~0x188A & 0x5B9F) & (~0x3000 & 0x7BDE);
		NUMBERS[13] = ~0x7A00 & 0x7E4F;
		NUMBERS[14] = -(~0x28 & 0x839) & (~0x202 & 0xFBA);
		NUMBERS[15] = 85 + 11 - -79 + 2 ^ 130 + 151 - 104 + 8;
	}

	private static boolean isNonZero(int value)
	{
		return value != 0;
	}
}
