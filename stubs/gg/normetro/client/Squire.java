// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client;

import com.google.inject.Guice;
import com.google.inject.Injector;
import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.client.world.World;
import java.io.File;
import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.ui.overlay.OverlayManager;

// The launcher: Squire <scenario-file> [--png out.png] [--plugin class.Name]
public class Squire {
    private static final String DEFAULT_PLUGIN = "gg.normetro.autotoa.SquireAutoTOA";

    private static Injector injector;
    private static SquirePlugin plugin;
    private static volatile boolean stopRequested;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        String file = null;
        String png = null;
        String pluginName = DEFAULT_PLUGIN;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--png") && i + 1 < args.length) {
                png = args[++i];
            } else if (args[i].equals("--plugin") && i + 1 < args.length) {
                pluginName = args[++i];
            } else if (file == null && !args[i].startsWith("--")) {
                file = args[i];
            } else {
                file = null;
                break;
            }
        }
        if (file == null) {
            System.out.println("usage: Squire <scenario-file> [--png out.png] [--plugin class.Name]");
            System.exit(2);
        }
        try {
            run(Scenario.read(Path.of(file)), Class.forName(pluginName).asSubclass(SquirePlugin.class),
                    png != null ? new File(png) : null);
            System.exit(0);
        } catch (IllegalArgumentException e) {
            System.out.println(e.getMessage());
            System.exit(2);
        }
    }

    // A whole run: a new world from the scenario, the plugin started, the ticks run, the PNG written, the plugin stopped.
    public static SquirePlugin run(Scenario scenario, Class<? extends SquirePlugin> pluginClass, File png) throws Exception {
        World world = World.reset();
        scenario.build(world);
        SquirePlugin started = load(pluginClass, scenario.getSettings());
        String current = started.getManager().getCurrentTask();
        int tick = 0;
        while (tick < scenario.getTicks() && !stopRequested) {
            tick++;
            tick(scenario, tick);
            if (!Objects.equals(current, started.getManager().getCurrentTask())) {
                current = started.getManager().getCurrentTask();
                System.out.println("tick " + tick + ": current task: " + current);
            }
        }
        if (png != null) {
            injector.getInstance(OverlayManager.class).renderTo(png, 800, 600);
            System.out.println("overlays written to " + png);
        }
        started.stop();
        System.out.println("done: " + tick + " ticks, " + world.getActions().size() + " actions, current task: " + current
                + (stopRequested ? " (stopped)" : ""));
        return started;
    }

    // Builds the injector around the current world, injects and starts the plugin.
    public static SquirePlugin load(Class<? extends SquirePlugin> pluginClass, Map<String, String> settings)
            throws ReflectiveOperationException {
        stopRequested = false;
        var constructor = pluginClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        SquirePlugin created = constructor.newInstance();
        injector = Guice.createInjector(new SquireModule(World.get(), settings, created), created);
        injector.injectMembers(created);
        plugin = created;
        created.start(injector);
        return created;
    }

    // One tick of the loaded plugin: the tick count, the scenario's lines for this tick (scenario may be null),
    // GameTick, then the tasks.
    public static void tick(Scenario scenario, int tick) {
        World world = World.get();
        EventBus bus = injector.getInstance(EventBus.class);
        world.setTickCount(tick);
        if (scenario != null) {
            scenario.fire(tick, world, bus);
        }
        bus.post(new GameTick());
        plugin.tick();
    }

    public static Injector getInjector() {
        return injector;
    }

    public static SquirePlugin getPlugin() {
        return plugin;
    }

    // Ends the run after the current tick.
    public static void stop() {
        stopRequested = true;
    }

    public static boolean isStopRequested() {
        return stopRequested;
    }
}
