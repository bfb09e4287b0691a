package toa.tasks;

import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.Task;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.packets.WidgetPackets;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.api.widgets.Widgets;
import net.unethicalite.client.Static;

public abstract class PrayerTask extends Task
{

    public final static int IDLE_POSE_ANIMATION;
    private static String[] strings;
    private static int[] constants;

    static
    {
        initConstants();
        initStrings();
        IDLE_POSE_ANIMATION = constants[8];
    }

    protected final SquireAutoTOA plugin;
    protected final TOAConfig config;

    /**
     * Checked on every run; all prayers are turned off when this returns false.
     *
     * @return false if the prayers should be turned off
     */
    public abstract boolean shouldPray();

    /**
     * Get the list of prayers need to be enabled
     *
     * @return The list of prayers to enable
     */
    public abstract List<Prayer> getPrayers();

    public abstract PrayerMode getMode();


    /**
     * Get the region ID for the task to run in
     *
     * @return Region ID as an integer
     */
    public abstract int getRegionId();

    public abstract boolean isBusy();


    public PrayerTask(SquireAutoTOA plugin, TOAConfig config)
    {
        this.plugin = plugin;
        this.config = config;
    }

    /**
     * Select an appropriate combat prayer to use
     *
     * @return {@link Prayer} to use
     */
    private Prayer selectPrayer()
    {
        return isAtLeast(Skills.getLevel(Skill.PRAYER), constants[5]) && !isZero(Vars.getVarp(constants[6])) ?
                isAtLeast(Skills.getLevel(Skill.PRAYER), constants[7]) ?
                        Prayer.PIETY :
                        Prayer.CHIVALRY :
                Prayer.ULTIMATE_STRENGTH;
    }

    /**
     * Check if player is in a proper region to perform the task
     *
     * @return Result of the check
     */
    private boolean isInRegion()
    {
        int[] regions = Static.getClient().getMapRegions();

        for (int region : regions)
        {
            if (isEqual(region, getRegionId()))
            {
                return constants[1] != 0;
            }
        }

        return constants[0] != 0;
    }

    /**
     * Disable prayers
     */
    private static void disablePrayers()
    {
        Prayers.disableAll();
    }

    // Clicking on a {@link Widget} to enable/disable a {@link Prayer}
    private void clickPrayer(Prayer prayer)
    {
        Widget widget = Widgets.get(prayer.getWidgetInfo());

        if (isNull(widget))
        {
            return;
        }

        WidgetPackets.widgetFirstOption(widget);
    }

    /**
     * Turns off enabled prayers that are not in the list, then clicks the listed ones. Listed prayers
     * mapped from a prayer that was just turned off are skipped in the first pass.
     *
     * @param prayers list of required prayers
     * @return always true
     */
    public boolean switchPrayers(List<Prayer> prayers)
    {
        Map<Prayer, Prayer> mapped = new HashMap<>();
        for (Prayer prayer : Prayer.values())
        {
            if (isTrue(prayers.contains(prayer) ? 1 : 0) || isZero(Prayers.isEnabled(prayer) ? 1 : 0))
            {
                continue;
            }
            clickPrayer(prayer);
            switch (prayer)
            {
                case PROTECT_FROM_MELEE:
                    mapped.put(Prayer.PROTECT_FROM_MAGIC, prayer);
                    mapped.put(Prayer.PROTECT_FROM_MISSILES, prayer);
                    break;
                case PROTECT_FROM_MISSILES:
                    mapped.put(Prayer.PROTECT_FROM_MELEE, prayer);
                    mapped.put(Prayer.PROTECT_FROM_MAGIC, prayer);
                    break;
                case PROTECT_FROM_MAGIC:
                    mapped.put(Prayer.PROTECT_FROM_MELEE, prayer);
                    mapped.put(Prayer.PROTECT_FROM_MISSILES, prayer);
                    break;
                case PIETY:
                case CHIVALRY:
                case ULTIMATE_STRENGTH:
                    mapped.put(Prayer.RIGOUR, prayer);
                    mapped.put(Prayer.EAGLE_EYE, prayer);
                    mapped.put(Prayer.AUGURY, prayer);
                    break;
                case RIGOUR:
                    mapped.put(Prayer.PIETY, prayer);
                    mapped.put(Prayer.AUGURY, prayer);
                    break;
                case AUGURY:
                    mapped.put(Prayer.PIETY, prayer);
                    mapped.put(Prayer.RIGOUR, prayer);
                    break;
                default:
                    //do nothing
                    break;
            }
        }
        boolean delay = toggleMapped(prayers, constants[0] != 0, mapped);
        if (isTrue(delay ? 1 : 0))
        {
            sleep(constants[1]);
        }
        toggleMapped(prayers, constants[1] != 0, mapped);
        return constants[1] != 0;
    }

    private boolean toggleMapped(List<Prayer> prayers, boolean unsafe, Map<Prayer, Prayer> mapped)
    {
        boolean delay = constants[0] != 0;
        for (Prayer prayer : prayers)
        {
            if (isSameRef(prayer, Prayer.PROTECT_ITEM))
            {
                continue;
            }
            if (isZero(unsafe ? 1 : 0) && isTrue(mapped.containsKey(prayer) ? 1 : 0))
            {
                continue;
            }
            if (isZero(Prayers.isEnabled(prayer) ? 1 : 0) && !isTrue(unsafe ? 1 : 0))
            {
                if (isZero(Prayers.isEnabled(prayer) ? 1 : 0))
                {
                    delay = constants[1] != 0;
                }
                continue;
            }
            clickPrayer(prayer);
        }

        return constants[1] != 0 && delay;
    }


    /**
     * Helper method used to toggle prayers on and off.
     *
     * @param prayers list of prayer
     * @param allowUnsafeToggle   if false, only prayers that are currently enabled are clicked.
     * @return true if a disabled prayer was left untouched.
     */
    public boolean togglePrayers(List<Prayer> prayers, boolean allowUnsafeToggle)
    {
        boolean delay = constants[0] != 0;
        for (Prayer prayer : prayers)
        {
            if (isZero(Prayers.isEnabled(prayer) ? 1 : 0) && isZero(allowUnsafeToggle ? 1 : 0))
            {
                if (isZero(Prayers.isEnabled(prayer) ? 1 : 0))
                {
                    delay = constants[1] != 0;
                }
                continue;
            }
            Widget widget = Widgets.get(prayer.getWidgetInfo());
            // Sanity check
            if (isNull(widget))
            {
                continue;
            }
            WidgetPackets.widgetFirstOption(widget);
        }

        return constants[1] != 0 && delay;
    }

    /**
     * Attempt to determine the combat prayer based on the equipped weapon and config
     *
     * @return the configured Prayer for the current combat style
     */
    public Prayer getCombatPrayer()
    {
        ItemContainer equipment = Static.getClient().getItemContainer(InventoryID.EQUIPMENT);
        if (isNull(equipment))
        {
            return config.meleePrayer().getPrayer();
        }
        Item weapon = equipment.getItem(EquipmentInventorySlot.WEAPON.getSlotIdx());
        if (isNotNull(weapon))
        {
            WeaponStyle style = WeaponMap.StyleMap.getOrDefault(weapon.getId(), WeaponStyle.MELEE);
            switch (style)
            {
                case MELEE:
                    return config.meleePrayer().getPrayer();
                case RANGE:
                    return config.rangePrayer().getPrayer();
                case MAGIC:
                    return config.magePrayer().getPrayer();
            }
        }
        Widget widget = Widgets.get(Combat.getAttackStyle().getWidgetInfo());
        if (isNotNull(widget))
        {
            String[] actions = widget.getActions();
            if (isNotNull(actions))
            {
                if (isEqual(actions.length, constants[1]))
                {
                    String action = actions[constants[0]];
                    if (action.equals(strings[0]))
                    {
                        return config.rangePrayer().getPrayer();
                    }
                    if (action.equals(strings[1]) || action.equals(strings[2]))
                    {
                        return config.magePrayer().getPrayer();
                    }
                }
            }
        }

        return config.meleePrayer().getPrayer();
    }

    /**
     * Keeps the task's prayers active while in the task's region
     *
     * @return True if the prayers were handled, false if they were turned off or skipped
     */
    public boolean run()
    {
        if (isZero(isInRegion() ? 1 : 0) ||
                isSameRef(getMode(), PrayerMode.NONE) || isZero(isBusy() ? 1 : 0))
        {
            return constants[0] != 0;
        }

        if (isEqual(Players.getLocal().getPoseAnimation(), constants[8]) || isZero(Prayers.getPoints()))
        {
            disablePrayers();
            return constants[0] != 0;
        }

        List<Prayer> prayers = getPrayers();
        if (isZero(shouldPray() ? 1 : 0))
        {
            disablePrayers();
            return constants[0] != 0;
        }

        if(isGreater(Combat.getCurrentHealth(), Skills.getLevel(Skill.HITPOINTS)))
        {
            prayers = new ArrayList<>(prayers);
            prayers.add(Prayer.RAPID_HEAL);
        }

        if (isSameRef(getMode(), PrayerMode.FLICK))
        {
            Prayers.flick(prayers);
        }
        else
        {
            for (Prayer prayer : prayers)
            {
                if (isZero(Prayers.isEnabled(prayer) ? 1 : 0))
                {
                    Prayers.toggle(prayer);
                }
            }
        }

        return constants[1] != 0;
    }

    private static boolean isZero(final int a)
    {
        return a == 0;
    }

    private static boolean isTrue(final int a)
    {
        return a != 0;
    }

    private static boolean isEqual(final int a, final int b)
    {
        return a == b;
    }

    private static boolean isSameRef(final Object a, final Object b)
    {
        return a == b;
    }

    private static boolean isNull(final Object a)
    {
        return a == null;
    }

    private static boolean isNotNull(final Object a)
    {
        return a != null;
    }

    private boolean containsValue(final int[] a, final int b)
    {
        for (final int i : a)
        {
            if (isEqual(i, b))
            {
                return constants[1] != 0;
            }
        }
        return constants[0] != 0;
    }

    private static boolean isGreater(final int a, final int b)
    {
        return a > b;
    }

    private static boolean isAtLeast(final int a, final int b)
    {
        return a >= b;
    }

    private static void initConstants()
    {
        (constants = new int[9])[0] = 0;
        PrayerTask.constants[1] = 1;
        PrayerTask.constants[2] = 3;
        PrayerTask.constants[3] = -1;
        PrayerTask.constants[4] = 2;
        PrayerTask.constants[5] = 60;
        PrayerTask.constants[6] = 3909;
        PrayerTask.constants[7] = 70;
        PrayerTask.constants[8] = 5538;
    }

    private static void initStrings()
    {
        (strings = new String[3])[0] = decrypt("tz0gRlHWFBg=", "TRFIB");
        PrayerTask.strings[1] = decrypt("FNO/0JDSZ8s66t7t818mqw==", "bkmeg");
        PrayerTask.strings[2] = decrypt("pfBCLlhCmGWeVCbdyKF79A==", "HAHoC");
    }

    private static String decrypt(final String edtString, final String key)
    {
        String outStr = null;
        try
        {
            final byte[] encryptKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec secretKey = new SecretKeySpec(encryptKey, "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(PrayerTask.constants[4], secretKey);
            final byte[] encryByte = Base64.getDecoder().decode(edtString.getBytes(StandardCharsets.UTF_8));
            final byte[] decryStrByte = cipher.doFinal(encryByte);
            outStr = new String(decryStrByte, StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return outStr;
    }
}
