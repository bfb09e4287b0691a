// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.entities;

import gg.normetro.client.world.World;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import net.runelite.api.Projectile;

public class Projectiles
{
    // Those of the ids whose end cycle has not passed
    public static List<Projectile> getAll(int... ids)
    {
        return World.get().getProjectiles().stream().filter(p -> Arrays.stream(ids).anyMatch(id -> id == p.getId()))
                .filter(p -> p.getEndCycle() >= World.get().getGameCycle()).collect(Collectors.toList());
    }
}
