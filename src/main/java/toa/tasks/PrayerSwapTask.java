/*
 * Turns a clicked target's text into the gear ids to swap to. This happens only when the nearest
 * Zebak NPC's name exactly equals the text and the Zebak swap setup is selected; otherwise it
 * returns an empty array.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.concurrent.ExecutorService;

import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;

@TaskDesc(name = "Swapping for Zebak", register = true)
public class PrayerSwapTask extends BasePathTask
{
    // Zebak (ZebakPrayerTask's ids)
    private static final int[] ZEBAK_IDS = {11730, 11732};

    @Inject
    public PrayerSwapTask(TOAConfig config, ExecutorService executor)
    {
        super(config, executor);
    }

    // A click on Zebak swaps to the Zebak spec setup when the spec bar allows it, else to the Zebak swap setup
    @Override
    public int[] resolveIds(String text)
    {
        NPC zebak = NPCs.getNearest(ZEBAK_IDS);
        // Checks for null before calling getName(). The text must not be null, and the comparison
        // is exact and case-sensitive.
        if (zebak == null || !text.equals(zebak.getName()) || !isReady())
        {
            // Returns an empty array, never null, so callers can always iterate the result.
            return new int[0];
        }
        return selectSetupIds(config.specGearZebak(), config.gearSwapZebak(), BaseTask.SPEC_ENERGY);
    }

    @Override
    public boolean isReady()
    {
        return config.gearSwapZebak().isSelected();
    }
}
