// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api;

import java.awt.Shape;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;

public interface Actor extends Locatable
{
    int getId();

    String getName();

    int getAnimation();

    int getGraphic();

    int getPoseAnimation();

    int getHealthRatio();

    int getHealthScale();

    int getOrientation();

    Actor getInteracting();

    LocalPoint getLocalLocation();

    WorldArea getWorldArea();

    Shape getConvexHull();

    boolean hasAction(String... actions);

    boolean hasSpotAnim(int id);

    void interact(String... actions);

    boolean isAnimating();

    boolean isDead();

    boolean isMoving();

    default int distanceTo(Locatable other)
    {
        return getWorldLocation().distanceTo(other.getWorldLocation());
    }

    default int distanceTo(WorldPoint point)
    {
        return getWorldLocation().distanceTo(point);
    }
}
