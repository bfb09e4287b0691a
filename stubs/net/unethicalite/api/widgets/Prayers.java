// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.widgets;

import gg.normetro.client.world.World;
import java.util.List;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.unethicalite.api.game.Skills;

// Prayer points are the boosted PRAYER level.
public class Prayers
{
    public static int getPoints()
    {
        return Skills.getBoostedLevel(Skill.PRAYER);
    }

    public static boolean isEnabled(Prayer prayer)
    {
        return World.get().isPrayerOn(prayer);
    }

    public static void toggle(Prayer prayer)
    {
        World.get().togglePrayer(prayer);
    }

    public static void disableAll()
    {
        for (Prayer prayer : Prayer.values())
        {
            if (isEnabled(prayer))
            {
                toggle(prayer);
            }
        }
    }

    // A flick leaves the listed prayers on.
    public static void flick(List<Prayer> prayers)
    {
        World.get().record("flick " + prayers);
        prayers.forEach(p -> World.get().setPrayer(p, true));
    }
}
