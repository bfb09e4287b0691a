package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;

@TaskDesc(name = "Handling Elidinis P3 Prayers", priority = Integer.MAX_VALUE, register = true)
public class ElidinisP3PrayerTask extends PrayerTask
{
    private Prayer lastPrayer = null;
    private static int[] constants;


    static {
        initConstants();
    }


    @Override
    public boolean shouldPray()
    {
        return plugin.nearestNpcIdIn(constants[3], constants[5]);
    }

    private static boolean isSame(Object a, Object b) {
        return a == b;
    }

    private static void initConstants() {
        constants = new int[10];
        constants[0] = 15696;
        constants[1] = 2;
        constants[2] = 0;
        constants[3] = 11761;
        constants[4] = 1;
        constants[5] = 11763;
        constants[6] = 9777;
        constants[7] = 9772;
        constants[8] = 9774;
        constants[9] = 11777;
    }


    @Inject
    public ElidinisP3PrayerTask(SquireAutoTOA plugin, TOAConfig config)
    {
        super(plugin, config);
    }

    @Override
    public List<Prayer> getPrayers()
    {
        return lastPrayer == null ? List.of(getCombatPrayer()) : List.of(getCombatPrayer(), lastPrayer);
    }

    @Override
    public PrayerMode getMode()
    {
        return PrayerMode.FLICK;
    }

    @Override
    public int getRegionId()
    {
        return constants[0];
    }

    @Override
    public boolean isBusy()
    {
        return shouldPray();
    }

    @Subscribe
    public void onNpcSpawned(NpcSpawned event)
    {
        if (isEqual(event.getNpc().getId(), constants[9])) {
            lastPrayer = Prayer.PROTECT_FROM_MISSILES;
        }
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged event)
    {
        if (!((event.getActor() instanceof Player ? 1 : 0) != 0)) {
            if (isEqual(event.getActor().getAnimation(), constants[6])) {
                // alternates between ranged and magic protection
                lastPrayer =
                        isSame(lastPrayer, Prayer.PROTECT_FROM_MISSILES)
                                ? Prayer.PROTECT_FROM_MAGIC
                                : Prayer.PROTECT_FROM_MISSILES;
            } else if (isEqual(event.getActor().getAnimation(), constants[7])) {
                lastPrayer = Prayer.PROTECT_FROM_MISSILES;
            } else if (isEqual(event.getActor().getAnimation(), constants[8])) {
                lastPrayer = Prayer.PROTECT_FROM_MAGIC;
            }
        }
    }

}
