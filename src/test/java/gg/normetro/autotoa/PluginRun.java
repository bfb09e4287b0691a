package gg.normetro.autotoa;

import gg.normetro.client.Scenario;
import gg.normetro.client.Squire;
import gg.normetro.client.world.World;

import java.util.List;
import java.util.stream.Collectors;

// Runs SquireAutoTOA in the host stand-in on scenario lines, the way the start does, and gives what was recorded
public final class PluginRun {
    private PluginRun() {
    }

    // The whole run: world from the lines, plugin started, the ticks, plugin stopped; the recorded actions
    public static List<String> run(String... lines) throws Exception {
        Squire.run(Scenario.parse(lines), SquireAutoTOA.class, null);
        return World.get().getActions();
    }

    // The actions that the task with this @TaskDesc name recorded
    public static List<String> actionsOf(List<String> actions, String taskName) {
        return actions.stream().filter(a -> a.contains("[" + taskName + "] ")).collect(Collectors.toList());
    }
}
