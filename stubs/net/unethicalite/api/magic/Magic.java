// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.magic;

import gg.normetro.client.world.World;

public class Magic
{
    public static SpellBook getCurrentSpellBook()
    {
        return SpellBook.getCurrent();
    }

    public static boolean isSpellSelected(Spell spell)
    {
        return World.get().getSelectedSpell() == spell;
    }

    public static void selectSpell(Spell spell)
    {
        World.get().record("select spell " + spell);
        World.get().setSelectedSpell(spell);
    }
}
