/*
 * Tests the plugin's lifecycle rather than any single task. Loading it with no settings must build
 * one task per class that `tasks()` lists, kept in `TaskManager` priority order, and must register
 * overlays. Stopping it must remove those overlays and unhook its sound handler. The second test
 * runs a one-tick scenario through `PluginRun` and reads the action log.
 */
package gg.normetro.autotoa;

import gg.normetro.client.Squire;
import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskManager;
import gg.normetro.client.world.World;

import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.runelite.api.events.SoundEffectPlayed;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.ui.overlay.OverlayManager;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SquireAutoTOATest {
    @Test
    void startCreatesEveryListedTaskInPriorityOrderAndStopUndoesIt() throws Exception {
        World.reset();
        // `World.reset` runs first so actions left by an earlier test cannot show up here, and
        // `Map.of()` gives the plugin no settings.
        SquireAutoTOA plugin = (SquireAutoTOA) Squire.load(SquireAutoTOA.class, Map.of());
        List<Task> tasks = plugin.getManager().getTasks();
        Class<?>[] listed = plugin.tasks();
        assertEquals(listed.length, tasks.size());
        // An abstract class in the list could not be built as a task, so none may appear there.
        assertTrue(Arrays.stream(listed).noneMatch(c -> Modifier.isAbstract(c.getModifiers())));
        // Only neighbouring pairs are compared, so the priorities must never rise along the list:
        // 10, 10, 5 passes, while 5, 10 fails.
        for (int i = 1; i < tasks.size(); i++) {
            assertTrue(TaskManager.priorityOf(tasks.get(i - 1).getClass()) >= TaskManager.priorityOf(tasks.get(i).getClass()));
        }
        OverlayManager overlays = Squire.getInjector().getInstance(OverlayManager.class);
        // The plugin registers eight overlays when it starts, so adding or removing an overlay in
        // the plugin changes this count.
        assertEquals(8, overlays.getOverlays().size());

        plugin.stop();
        assertTrue(overlays.getOverlays().isEmpty());
        // The same id 2690 is muted while the plugin runs (second test), so an event left
        // unconsumed shows that the handler is off the bus.
        SoundEffectPlayed after = new SoundEffectPlayed(2690);
        Squire.getInjector().getInstance(EventBus.class).post(after);
        assertFalse(after.isConsumed());
    }

    @Test
    void soundsThatAreNotMutedAreLeftAlone() throws Exception {
        List<String> actions = PluginRun.run("ticks 1", "@1 sound 2690", "@1 sound 1");
        assertTrue(actions.contains("tick 1: sound 2690 muted"));
        // The trailing space keeps ids such as 2690 from matching, so only the muted sound may be
        // acted on.
        assertFalse(actions.stream().anyMatch(a -> a.contains("sound 1 ")));
    }
}
