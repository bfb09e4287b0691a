// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.game;

import net.runelite.api.Skill;

public enum BoostingPotion
{
    RANGING_POTION;

    // 4 + 10% of the real level.
    public int getBoostAmount(Skill skill)
    {
        return 4 + Skills.getLevel(skill) / 10;
    }
}
