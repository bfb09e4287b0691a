// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package com.openosrs.client.util;

public enum WeaponStyle
{
    MELEE, RANGE, MAGIC
}
