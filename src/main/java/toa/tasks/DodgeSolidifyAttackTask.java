package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.Projectiles;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
	name = "Dodging Solidify Attack",
	priority = 30,
	blocking = true,
	register = true
)
public class DodgeSolidifyAttackTask extends WardenTaskBase
{
	@Inject
	private MoveToSafespotTask safespotTask;
	private static final int projectileId = 2210;
	private WorldPoint targetPoint;

	@Inject
	protected DodgeSolidifyAttackTask(Client client, TaskContext context, TOAConfig config)
	{
		super(client, context, config);
	}

	@Override
	public boolean execute()
	{
		if (nonZero(Projectiles.getAll(projectileId).isEmpty() ? 1 : 0))
		{
			targetPoint = null;
			return false;
		}
		if (notNull(targetPoint))
		{
			WorldPoint point = targetPoint.dy(1);
			if (zero(point.equals(Players.getLocal().getWorldLocation()) ? 1 : 0))
			{
				Movement.setDestination(point);
				safespotTask.sleep(2);
				targetPoint = null;
				return true;
			}
		}
		return false;
	}

	@Override
	public void reset()
	{
		targetPoint = null;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return null;
	}

	@Subscribe
	public void onProjectileSpawned(ProjectileSpawned spawned)
	{
		if (equal(spawned.getProjectile().getId(), projectileId))
		{
			targetPoint = Players.getLocal().getWorldLocation();
		}
	}

	private static boolean notNull(Object o)
	{
		return o != null;
	}

	private static boolean equal(int a, int b)
	{
		return a == b;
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
