/*
 * Holds the room currently being targeted and a set of rooms marked as completed, shared as a
 * singleton. reset clears both.
 */
package toa.tasks;

import com.google.inject.Singleton;

import java.util.HashSet;
import java.util.Set;

@Singleton
public class TargetHolder {
    private PathRoom current;
    /**
     * Because this is a HashSet, adding the same room twice keeps only one entry.
     */
    private final Set<PathRoom> completedRooms = new HashSet<>();

    public void setCurrent(PathRoom current) {
        this.current = current;
    }

    public void reset() {
        this.completedRooms.clear();
        this.current = null;
    }

    public PathRoom getCurrent() {
        return current;
    }

    public void addCompletedRoom(PathRoom room) {
        this.completedRooms.add(room);
    }
}
