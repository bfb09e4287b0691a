// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api.events;

import net.runelite.api.Projectile;

public class ProjectileSpawned
{
    private final Projectile projectile;

    public ProjectileSpawned(Projectile projectile)
    {
        this.projectile = projectile;
    }

    public Projectile getProjectile()
    {
        return projectile;
    }
}
