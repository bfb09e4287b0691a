// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api.events;

import net.runelite.api.Skill;

public class StatChanged
{
    private final Skill skill;

    public StatChanged(Skill skill)
    {
        this.skill = skill;
    }

    public Skill getSkill()
    {
        return skill;
    }
}
