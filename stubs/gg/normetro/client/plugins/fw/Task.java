// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.plugins.fw;

public abstract class Task {
    // set by the TaskManager that runs this task
    TaskManager manager;
    // the tick it runs again from (set by sleep)
    int wakeAt;

    public boolean run() {
        return execute();
    }

    public boolean execute() {
        return false;
    }

    public boolean canStart() {
        return true;
    }

    // The task is skipped for the next `ticks` ticks.
    public void sleep(int ticks) {
        wakeAt = (manager == null ? 0 : manager.getTicks()) + ticks + 1;
    }

    public String getName() {
        TaskDesc desc = getClass().getAnnotation(TaskDesc.class);
        return desc != null ? desc.name() : getClass().getSimpleName();
    }
}
