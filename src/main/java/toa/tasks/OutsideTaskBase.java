/*
 * Holds the client and config that injected outside tasks share, and adds no behaviour of its own
 * to Task.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.Task;

import net.runelite.api.Client;

// Base of the tasks outside the rooms: run() is Task's, which calls execute()
public abstract class OutsideTaskBase extends Task
{
    protected final Client client;
    protected final TOAConfig config;

    protected OutsideTaskBase(Client client, TOAConfig config)
    {
        this.client = client;
        this.config = config;
    }
}
