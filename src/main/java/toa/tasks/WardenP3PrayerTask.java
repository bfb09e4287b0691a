package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import net.runelite.api.Prayer;

@TaskDesc(name = "Handling Warden P3 Prayers", priority = Integer.MAX_VALUE)
public class WardenP3PrayerTask extends PrayerTask
{
    private static final int REGION_ID = 15696;
    // The skulls of the final phase (AttackSkullsTask's NPC); the warden handlers cover 11761-11764
    private static final int SKULL_ID = 11772;

    @Inject
    public WardenP3PrayerTask(SquireAutoTOA plugin, TOAConfig config)
    {
        super(plugin, config);
    }

    @Override
    public boolean shouldPray()
    {
        return plugin.nearestNpcIdIn(SKULL_ID);
    }

    @Override
    public List<Prayer> getPrayers()
    {
        return List.of(getCombatPrayer());
    }

    @Override
    public PrayerMode getMode()
    {
        return PrayerMode.FLICK;
    }

    @Override
    public int getRegionId()
    {
        return REGION_ID;
    }

    @Override
    public boolean isBusy()
    {
        return shouldPray();
    }
}
