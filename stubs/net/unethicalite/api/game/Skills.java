// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.game;

import gg.normetro.client.world.World;
import net.runelite.api.Skill;

public class Skills
{
    public static int getLevel(Skill skill)
    {
        return World.get().getRealSkillLevel(skill);
    }

    public static int getBoostedLevel(Skill skill)
    {
        return World.get().getBoostedSkillLevel(skill);
    }
}
