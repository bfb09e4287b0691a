/*
 * Builds a JSON body describing a raid's loot and posts it to the webhook named by a system
 * property. The body holds the raid level, the top item id, each item's id and quantity, and the
 * player's name unless anonymised. The call is synchronous, and failures never reach the caller: a
 * reply of 300 or more, or any exception, is only logged.
 */
package toa.tasks;

import gg.normetro.client.util.Log;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Collection;

import net.runelite.api.Player;
import net.runelite.client.game.ItemStack;
import net.unethicalite.client.Static;

/**
 * Posts a raid's loot to a Discord-style webhook. The address is the system property
 * {@code toa.webhook}; while it is empty nothing is sent.
 */
public class DiscordFlipNotifier {

    /**
     * One client is shared by all alerts; HttpClient is thread-safe and reuses connections.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    /**
     * A private constructor means no instances; only the static method is used.
     */
    private DiscordFlipNotifier() {
    }

    public static void sendAlert(ItemStack top, Collection<ItemStack> items, String raidLevel, boolean anonymize) {
        String webhook = System.getProperty("toa.webhook", "");
        if (webhook.isEmpty()) {
            return;
        }
        try {
            ValueMap body = new ValueMap();
            // Example: level "300" with top item id 123 gives "Raid level 300: item 123"; with no
            // top item the text is just "Raid level 300".
            body.put("content", "Raid level " + raidLevel + (top != null ? ": item " + top.getId() : ""));
            body.put("raidLevel", raidLevel);
            if (top != null) {
                body.put("topItemId", top.getId());
            }
            if (items != null) {
                // Each stack becomes its own {id, quantity} entry, in the collection's iteration
                // order.
                ValueMap[] list = items.stream().map(item -> {
                    ValueMap entry = new ValueMap();
                    entry.put("id", item.getId());
                    entry.put("quantity", item.getQuantity());
                    return entry;
                }).toArray(ValueMap[]::new);
                body.put("items", list);
            }
            if (!anonymize) {
                Player local = Static.getClient().getLocalPlayer();
                if (local != null) {
                    body.put("player", local.getName());
                }
            }
            HttpRequest request = HttpRequest.newBuilder(URI.create(webhook))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                    .build();
            // Blocks the calling thread until the reply arrives or the send fails.
            HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() >= 300) {
                Log.info("Loot alert answered {}", response.statusCode());
            }
        } catch (Exception e) {
            Log.info("Loot alert failed: {}", e.toString());
        }
    }
}
