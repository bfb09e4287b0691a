// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.game;

import gg.normetro.client.world.World;
import net.runelite.api.Skill;
import net.runelite.api.widgets.WidgetInfo;

// Health is the HITPOINTS skill (boosted = current); poison is varp 102 (>= 1000000: venom); attack style is varp 43;
// special attack energy is varp 300 in tenths.
public class Combat
{
    public enum AttackStyle
    {
        FIRST, SECOND, THIRD, FOURTH;

        public WidgetInfo getWidgetInfo()
        {
            return new WidgetInfo(593, 4 + ordinal() * 4);
        }
    }

    public static AttackStyle getAttackStyle()
    {
        return AttackStyle.values()[Math.floorMod(Vars.getVarp(43), 4)];
    }

    public static int getCurrentHealth()
    {
        return Skills.getBoostedLevel(Skill.HITPOINTS);
    }

    public static int getMissingHealth()
    {
        return Skills.getLevel(Skill.HITPOINTS) - getCurrentHealth();
    }

    public static int getSpecEnergy()
    {
        return Vars.getVarp(300) / 10;
    }

    public static boolean isSpecEnabled()
    {
        return World.get().isSpecEnabled();
    }

    public static void toggleSpec()
    {
        World.get().setSpecEnabled(!isSpecEnabled());
        World.get().record("special attack " + (isSpecEnabled() ? "on" : "off"));
    }

    public static boolean isPoisoned()
    {
        return Vars.getVarp(102) > 0;
    }

    public static boolean isVenomed()
    {
        return Vars.getVarp(102) >= 1000000;
    }
}
