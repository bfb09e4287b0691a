// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package com.openosrs.client.util;

import java.util.HashMap;
import java.util.Map;

// Weapon item id -> style, as the world gives them (style= on an item line); callers default to MELEE.
public class WeaponMap
{
    public static final Map<Integer, WeaponStyle> StyleMap = new HashMap<>();
}
