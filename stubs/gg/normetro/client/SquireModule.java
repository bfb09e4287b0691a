// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client;

import com.google.inject.AbstractModule;
import com.google.inject.util.Providers;
import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.client.world.World;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import net.runelite.api.Client;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.ui.overlay.OverlayManager;

// The host's bindings: the world as Client, one EventBus, the settings, one OverlayManager, an executor, the plugin.
public class SquireModule extends AbstractModule {
    private final World world;
    private final Map<String, String> settings;
    private final SquirePlugin plugin;

    public SquireModule(World world, Map<String, String> settings, SquirePlugin plugin) {
        this.world = world;
        this.settings = settings;
        this.plugin = plugin;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void configure() {
        bind(Client.class).toInstance(world);
        bind(EventBus.class).toInstance(new EventBus());
        bind(ConfigManager.class).toInstance(new ConfigManager(settings));
        bind(OverlayManager.class).toInstance(new OverlayManager());
        bind(ExecutorService.class).toInstance(Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "squire-executor");
            thread.setDaemon(true);
            return thread;
        }));
        // a provider, not toInstance: the launcher injects the plugin's members itself, once
        Class<SquirePlugin> type = (Class<SquirePlugin>) plugin.getClass();
        bind(type).toProvider(Providers.of(plugin));
        bind(SquirePlugin.class).to(type);
    }
}
