package toa.tasks;

import java.util.List;

import net.runelite.api.Point;

public class ButterflyRoute {
    private final List<Point> path;
    private final List<Point> targets;

    public ButterflyRoute(List<Point> path, List<Point> targets) {
        this.path = path;
        this.targets = targets;
    }

    public List<Point> getPath() {
        return path;
    }

    public List<Point> getTargets() {
        return targets;
    }
}
