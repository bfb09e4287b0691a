package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import net.runelite.api.Prayer;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;

@TaskDesc(name = "Handling Tumeken P3 Prayers", priority = Integer.MAX_VALUE, register = true)
public class TumekenP3PrayerHandler extends PrayerTask
{
    private Prayer pendingPrayer = null;

    @Inject
    public TumekenP3PrayerHandler(SquireAutoTOA plugin, TOAConfig config)
    {
        super(plugin, config);
    }

    @Override
    public int getRegionId()
    {
        return 15696;
    }

    @Override
    public PrayerMode getMode()
    {
        return PrayerMode.FLICK;
    }

    @Override
    public List<Prayer> getPrayers()
    {
        if (pendingPrayer == null)
        {
            return List.of(this.getCombatPrayer());
        }

        return List.of(this.getCombatPrayer(), pendingPrayer);
    }

    @Override
    public boolean isBusy()
    {
        return this.shouldPray();
    }

    @Subscribe
    public void onNpcSpawned(NpcSpawned spawned)
    {
        var npc = spawned.getNpc();
        if (npc.getId() != 11744)
        {
            return;
        }
        // The spawned NPC's graphic decides between magic and missile protection
        pendingPrayer = npc.getGraphic() == 2186 ? Prayer.PROTECT_FROM_MAGIC : Prayer.PROTECT_FROM_MISSILES;
    }

    @Override
    public boolean shouldPray()
    {
        return this.plugin.nearestNpcIdIn(11762, 11764);
    }

    @Subscribe
    public void onProjectileSpawned(ProjectileSpawned spawned)
    {
        if (spawned.getProjectile().getId() == 2181)
        {
            pendingPrayer = Prayer.PROTECT_FROM_MAGIC;
        }
        else if (RegionState.RANGED_PROJECTILE_IDS.contains(spawned.getProjectile().getId()))
        {
            pendingPrayer = Prayer.PROTECT_FROM_MISSILES;
        }
    }
}
