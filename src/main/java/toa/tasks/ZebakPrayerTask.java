package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import javax.inject.Inject;

import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.client.Static;

@TaskDesc(name = "Handling zebak prayers", priority = Integer.MAX_VALUE, register = true)
public class ZebakPrayerTask extends PrayerTask
{
    private final static int flickGraphicsId = 377;
    private final static int flickMinHealth = 25;
    private final static int flickTicks = 2;

    private int nextFlickTick;
    private Prayer protectPrayer = Prayer.PROTECT_FROM_MISSILES;

    private final int regionId = 15700;

    @Inject
    public ZebakPrayerTask(SquireAutoTOA plugin, TOAConfig config)
    {
        super(plugin, config);
    }

    @Override
    public int getRegionId()
    {
        return regionId;
    }

    @Override
    public PrayerMode getMode()
    {
        return PrayerMode.FLICK;
    }

    @Override
    public boolean shouldPray()
    {
        return plugin.nearestNpcMatches(npc -> npc.getId() == 11730 || npc.getId() == 11732);
    }

    @Override
    public List<Prayer> getPrayers()
    {
        NPC npc = plugin.getNearestNpc();
        if (npc == null)
        {
            return List.of(getCombatPrayer(), protectPrayer);
        }

        int health = npc.getHealthRatio() * 100 / npc.getHealthScale();
        if (Static.getClient().getTickCount() == nextFlickTick && health > flickMinHealth)
        {
            return List.of(getCombatPrayer(), Prayer.PROTECT_FROM_MAGIC);
        }
        else
        {
            return List.of(getCombatPrayer(), protectPrayer);
        }
    }

    @Subscribe
    public void onProjectileSpawned(ProjectileSpawned e)
    {
        if (e.getProjectile().getId() == 2181)
        {
            protectPrayer = Prayer.PROTECT_FROM_MAGIC;
        }
        else if (RegionState.RANGED_PROJECTILE_IDS.contains(e.getProjectile().getId()))
        {
            protectPrayer = Prayer.PROTECT_FROM_MISSILES;
        }
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated e)
    {
        if (e.getGraphicsObject().getId() == flickGraphicsId)
        {
            nextFlickTick = Static.getClient().getTickCount() + flickTicks;
        }
    }

    @Override
    public boolean isBusy()
    {
        return true;
    }
}
