package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;

@TaskDesc(name = "Waiting for Akkha", priority = 20, blocking = true)
public class AkkhaWaitTask extends AkkhaTaskBase {

    @Inject
    protected AkkhaWaitTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    // While Akkha is in the room and the player still animates, the tasks below wait (a moving player they handle themselves)
    @Override
    public boolean execute() {
        if (!isReady()) {
            return false;
        }
        return isBusy();
    }
}
