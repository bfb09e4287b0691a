// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.plugins.fw;

import gg.normetro.client.world.World;
import java.util.ArrayList;
import java.util.List;

// Runs the tasks each tick in descending @TaskDesc priority; a blocking task that acted ends the tick.
public class TaskManager {
    private final List<Task> tasks = new ArrayList<>();
    private String currentTask = "None";
    private int ticks;
    private int heldUntil;
    private Task running;
    private Task holder;

    public static int priorityOf(Class<?> type) {
        TaskDesc desc = type.getAnnotation(TaskDesc.class);
        return desc != null ? desc.priority() : 0;
    }

    // Keeps the list in descending priority; equal priorities keep the order they were added in.
    public void add(Task task) {
        int at = tasks.size();
        while (at > 0 && priorityOf(tasks.get(at - 1).getClass()) < priorityOf(task.getClass())) {
            at--;
        }
        tasks.add(at, task);
        task.manager = this;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public String getCurrentTask() {
        return currentTask;
    }

    int getTicks() {
        return ticks;
    }

    // Only the task that holds runs for the next `ticks` ticks (until it releases).
    public void hold(int ticks) {
        heldUntil = this.ticks + ticks + 1;
        holder = running;
    }

    public void release() {
        heldUntil = 0;
        holder = null;
    }

    public void tick() {
        ticks++;
        for (Task task : new ArrayList<>(tasks)) {
            if (ticks < task.wakeAt || ticks < heldUntil && task != holder) {
                continue;
            }
            running = task;
            World.get().setActingTask(task.getName());
            try {
                if (task.canStart() && task.run()) {
                    currentTask = task.getName();
                    TaskDesc desc = task.getClass().getAnnotation(TaskDesc.class);
                    if (desc != null && desc.blocking()) {
                        break;
                    }
                }
            } catch (Throwable e) {
                StackTraceElement[] trace = e.getStackTrace();
                System.out.println("task " + task.getName() + " failed: " + e
                        + (trace.length > 0 ? " at " + trace[0] : ""));
            }
        }
        running = null;
        World.get().setActingTask(null);
    }
}
