package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Waiting for warden", priority = 15, blocking = true)
public class WardenWaitTask extends WardenTaskBase {

    @Inject
    protected WardenWaitTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    // While the warden is there but cannot be attacked yet, the tasks below wait
    @Override
    public boolean execute() {
        if (!isWardenPresent()) {
            return false;
        }
        NPC warden = findNearestWarden();
        return warden == null || warden.isDead() || !Reachable.isInteractable(warden);
    }
}
