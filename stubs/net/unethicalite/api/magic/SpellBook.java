// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.magic;

import net.unethicalite.api.game.Vars;

// The current book is varbit 4070 (0 standard, 1 ancient).
public enum SpellBook
{
    STANDARD, ANCIENT;

    public enum Ancient implements Spell
    {
        ICE_BARRAGE, BLOOD_BARRAGE
    }

    public static SpellBook getCurrent()
    {
        return Vars.getBit(4070) == 1 ? ANCIENT : STANDARD;
    }
}
