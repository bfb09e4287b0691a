package toa.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;

// Holds the tasks below it while a task that moves the player has asked it to sleep
@TaskDesc(name = "Sleeping", priority = 1000, blocking = true)
@Singleton
public class Sleeper extends Task {

    private final Client client;
    private int holdUntil = -1;

    @Inject
    public Sleeper(Client client) {
        this.client = client;
    }

    // The tasks below this one wait for the next `ticks` ticks
    @Override
    public void sleep(int ticks) {
        holdUntil = client.getTickCount() + ticks;
    }

    @Override
    public boolean execute() {
        return client.getTickCount() <= holdUntil;
    }
}
