package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Attacking warden", priority = 10)
public class AttackWardenTask extends WardenTask {

    private static final String ATTACK_ACTION = "Attack";

    @Inject
    protected AttackWardenTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    // Attacks the nearest final-phase warden (11761-11764) in the final warden gear
    @Override
    public boolean execute() {
        NPC warden = findWardenNpc();
        if (warden == null || warden.isDead() || !warden.hasAction(ATTACK_ACTION)) {
            return false;
        }
        if (warden.equals(Players.getLocal().getInteracting())) {
            return false;
        }
        prepareInteraction();
        warden.interact(ATTACK_ACTION);
        return true;
    }
}
