// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.plugins;

import com.google.inject.Binder;
import com.google.inject.ConfigurationException;
import com.google.inject.CreationException;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.ProvisionException;
import com.google.inject.spi.Message;
import gg.normetro.client.Squire;
import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.plugins.fw.TaskManager;
import java.lang.reflect.Modifier;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import net.runelite.client.eventbus.EventBus;

// Base of a plugin: it is also a Guice module, so the plugin's own @Provides methods serve its injections.
public abstract class SquirePlugin implements Module {
    private final TaskManager manager = new TaskManager();
    private Instant started = Instant.now();
    private EventBus eventBus;
    private boolean running;

    protected abstract Class<?>[] tasks();

    protected void onStart() {
    }

    protected void onStop() {
    }

    @Override
    public void configure(Binder binder) {
    }

    public TaskManager getManager() {
        return manager;
    }

    public Instant getStarted() {
        return started;
    }

    public boolean isPaintDisabled() {
        return false;
    }

    // Ends the run after the current tick.
    public void forceStop() {
        Squire.stop();
    }

    public void hold(int ticks) {
        manager.hold(ticks);
    }

    public void release() {
        manager.release();
    }

    // Creates the tasks through the injector in descending priority, registers on the EventBus those whose @TaskDesc has
    // register = true, and the plugin, then onStart().
    public void start(Injector injector) {
        started = Instant.now();
        eventBus = injector.getInstance(EventBus.class);
        List<Class<?>> types = new ArrayList<>(Arrays.asList(tasks()));
        types.sort(Comparator.comparingInt((Class<?> type) -> TaskManager.priorityOf(type)).reversed());
        for (Class<?> type : types) {
            if (Modifier.isAbstract(type.getModifiers()) || !Task.class.isAssignableFrom(type)) {
                System.out.println("task skipped: " + type.getName() + " (abstract or not a Task)");
                continue;
            }
            Task task;
            try {
                task = (Task) injector.getInstance(type);
            } catch (RuntimeException | LinkageError e) {
                System.out.println("task skipped: " + type.getName() + " (" + reason(e) + ")");
                continue;
            }
            manager.add(task);
            TaskDesc desc = type.getAnnotation(TaskDesc.class);
            if (desc != null && desc.register()) {
                eventBus.register(task);
            }
        }
        eventBus.register(this);
        running = true;
        onStart();
    }

    public void tick() {
        manager.tick();
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        for (Task task : manager.getTasks()) {
            eventBus.unregister(task);
        }
        eventBus.unregister(this);
        onStop();
    }

    private static String reason(Throwable e) {
        Collection<Message> messages = null;
        if (e instanceof ConfigurationException) {
            messages = ((ConfigurationException) e).getErrorMessages();
        } else if (e instanceof ProvisionException) {
            messages = ((ProvisionException) e).getErrorMessages();
        } else if (e instanceof CreationException) {
            messages = ((CreationException) e).getErrorMessages();
        }
        String text = messages != null && !messages.isEmpty() ? messages.iterator().next().getMessage() : e.toString();
        return text.trim().split("\n")[0];
    }
}
