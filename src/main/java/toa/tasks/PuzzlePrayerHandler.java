package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import javax.inject.Inject;

import net.runelite.api.Prayer;

@TaskDesc(name = "Puzzle Prayer Handler", priority = 100)
public class PuzzlePrayerHandler extends PrayerTask

{
    private static int[] constants;

    static {
        initConstants();
    }

    @Inject
    public PuzzlePrayerHandler(SquireAutoTOA plugin, TOAConfig config) {
        super(plugin, config);
    }

    @Override
    public boolean shouldPray() {
        return constants[1] != 0;
    }

    @Override
    public boolean isBusy() {
        return constants[1] != 0;
    }

    @Override
    public PrayerMode getMode()
    {
        return PrayerMode.FLICK;
    }

    @Override
    public List<Prayer> getPrayers() {
        return List.of(Prayer.PROTECT_FROM_MISSILES);
    }

    @Override
    public int getRegionId()
    {
        return constants[0];
    }

    private static void initConstants()
    {
        constants = new int[2];
        constants[0] = 14162;
        constants[1] = " ".length();
    }
}
