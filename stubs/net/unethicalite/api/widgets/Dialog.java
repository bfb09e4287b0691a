// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.widgets;

import gg.normetro.client.world.World;
import java.util.Arrays;

// Choosing an option or continuing closes that part of the dialog.
public class Dialog
{
    public static boolean isOpen()
    {
        return isViewingOptions() || canContinue();
    }

    public static boolean isViewingOptions()
    {
        return World.get().getDialogOptions().length > 0;
    }

    public static boolean canContinue()
    {
        return World.get().isDialogContinue();
    }

    public static boolean continueSpace()
    {
        if (!canContinue())
        {
            return false;
        }
        World.get().record("dialog continue");
        World.get().setDialogContinue(false);
        return true;
    }

    public static boolean chooseOption(String option)
    {
        return chooseOption(Arrays.asList(World.get().getDialogOptions()).indexOf(option) + 1);
    }

    // index starts at 1
    public static boolean chooseOption(int index)
    {
        String[] options = World.get().getDialogOptions();
        if (index < 1 || index > options.length)
        {
            return false;
        }
        World.get().record("dialog option " + index + ": " + options[index - 1]);
        World.get().setDialogOptions();
        return true;
    }
}
