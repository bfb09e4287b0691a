package gg.normetro.autotoa;

import com.sun.net.httpserver.HttpServer;

import gg.normetro.client.Scenario;
import gg.normetro.client.Squire;
import gg.normetro.client.world.SimNpc;
import gg.normetro.client.world.World;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.runelite.api.ChatMessageType;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.game.ItemStack;
import net.runelite.client.plugins.loottracker.LootReceived;
import org.junit.jupiter.api.Test;
import toa.tasks.GraphicsTracker;
import toa.tasks.HitsplatTracker;
import toa.tasks.ItemTracker;
import toa.tasks.NpcTracker;
import toa.tasks.OverlayDataSource;
import toa.tasks.PathStep;
import toa.tasks.PotionType;
import toa.tasks.SpawnTracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The plugin's own jobs: chat counters, loot alert, nearest raid NPC, trackers
class PluginJobsTest {
    // The plugin's strings as the class decrypts them when it is loaded (read in memory, never written)
    private static String held(int index) throws Exception {
        Field f = SquireAutoTOA.class.getDeclaredField("decryptedStrings");
        f.setAccessible(true);
        return ((String[]) f.get(null))[index];
    }

    private static <T> T get(Class<T> type) {
        return Squire.getInjector().getInstance(type);
    }

    @Test
    void chatCountersCountRaidStartsMessagesAndTheStreak() throws Exception {
        World.reset();
        SquireAutoTOA plugin = (SquireAutoTOA) Squire.load(SquireAutoTOA.class, Map.of());
        EventBus bus = get(EventBus.class);
        bus.post(new ChatMessage(ChatMessageType.GAMEMESSAGE, held(2)));
        bus.post(new ChatMessage(ChatMessageType.GAMEMESSAGE, "- " + held(2)));
        bus.post(new ChatMessage(ChatMessageType.GAMEMESSAGE, "- " + held(0)));
        assertEquals(2, plugin.getChatStreak());
        assertEquals(0, plugin.getStartCount());

        bus.post(new ChatMessage(ChatMessageType.GAMEMESSAGE, "- " + held(1) + " -"));
        assertEquals(1, plugin.getMessageCount());
        assertEquals(0, plugin.getChatStreak());

        bus.post(new ChatMessage(ChatMessageType.GAMEMESSAGE, held(2)));
        bus.post(new ChatMessage(ChatMessageType.GAMEMESSAGE, held(0) + " -"));
        bus.post(new ChatMessage(ChatMessageType.GAMEMESSAGE, "nothing to count"));
        assertEquals(1, plugin.getStartCount());
        assertEquals(0, plugin.getChatStreak());
        assertEquals(1, plugin.getMessageCount());
        plugin.stop();
    }

    // One loot event posted with the webhook at a server on this machine; the request body, or null
    private static String lootAlert(String eventName, boolean anonymize) throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hook", exchange -> {
            bodies.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("toa.webhook", "http://127.0.0.1:" + server.getAddress().getPort() + "/hook");
        try {
            World.reset().setVarbit(14380, 350);
            World.get().getPlayer().setName("LootOwner");
            SquireAutoTOA plugin = (SquireAutoTOA) Squire.load(SquireAutoTOA.class, Map.of("anonymize", String.valueOf(anonymize)));
            get(EventBus.class).post(new LootReceived(eventName, List.of(new ItemStack(995, 5000), new ItemStack(27277, 1))));
            plugin.stop();
            return bodies.poll(2, TimeUnit.SECONDS);
        } finally {
            System.clearProperty("toa.webhook");
            server.stop(0);
        }
    }

    @Test
    void lootOfTheRaidIsPostedToTheWebhookWithoutTheNameWhenAnonymised() throws Exception {
        String body = lootAlert("- " + held(3), false);
        assertTrue(body != null && body.startsWith("POST "));
        assertTrue(body.contains("27277") && body.contains("350") && body.contains("LootOwner"));

        String anonymous = lootAlert(held(3), true);
        assertTrue(anonymous != null && anonymous.contains("27277"));
        assertFalse(anonymous.contains("LootOwner"));

        assertNull(lootAlert("Some other chest", false));
    }

    @Test
    void nearestRaidNpcIsTheNearestOfTheVarpsIdWhileItLives() throws Exception {
        World world = World.reset();
        world.setVarp(1683, 11778);
        world.addNpc(11778, "Ba-Ba", 3810, 5400, 0);
        SimNpc near = world.addNpc(11778, "Ba-Ba", 3803, 5400, 0);
        world.addNpc(11779, "Baboon", 3801, 5400, 0);
        world.setPlayer(3800, 5400, 0);
        SquireAutoTOA plugin = (SquireAutoTOA) Squire.load(SquireAutoTOA.class, Map.of());

        assertSame(near, plugin.getNearestNpc());
        assertTrue(plugin.nearestNpcIdIn(11780, 11778));
        assertFalse(plugin.nearestNpcIdIn(11779));
        assertTrue(plugin.nearestNpcMatches(npc -> npc.getWorldX() == 3803));

        near.setDead(true);
        assertFalse(plugin.nearestNpcIdIn(11778));
        world.setVarp(1683, 0);
        assertNull(plugin.getNearestNpc());
        assertFalse(plugin.nearestNpcMatches(npc -> true));
        plugin.stop();
    }

    @Test
    void trackersKeepWhatTheirEventsTellThem() throws Exception {
        World world = World.reset();
        Scenario scenario = Scenario.parse("region 14676", "player 3674 5414 0", "anim player 7642",
                "widget 778 5 item=27315:2", "widget 778 5 item=27317:1", "widget 778 5 item=27347:1",
                "object 45000 3666 5414 0 kind=ground", "object 45341 3682 5410 0 kind=ground",
                "@1 npc 11783 3670 5410 0", "@1 npc 11708 3678 5410 0", "@1 object 45455 3670 5406 0",
                "@1 object 90101 3660 5400 0", "@1 widgetloaded 778", "@1 graphics 2220 3670 5412 0",
                "@1 graphics 1446 3666 5410 0", "@1 projectile 1 3678 5406 0", "@1 graphics 1 3682 5410 0",
                "@2 hitsplat npc 11783 5 mine", "@2 hitsplat npc 11783 7 mine", "@2 hitsplat npc 11783 9",
                "@3 despawn npc 11783");
        scenario.build(world);
        SquireAutoTOA plugin = (SquireAutoTOA) Squire.load(SquireAutoTOA.class, Map.of());
        Squire.tick(scenario, 1);
        Squire.tick(scenario, 2);
        SimNpc hull = world.getNpcs().stream().filter(n -> n.getId() == 11783).findFirst().orElseThrow();

        assertEquals(List.of(hull), get(NpcTracker.class).getNpcs());
        assertEquals(Map.of(PotionType.NECTAR, 3, PotionType.AMBROSIA, 1), get(ItemTracker.class).getItemCounts());
        GraphicsTracker graphics = get(GraphicsTracker.class);
        assertEquals(2220, graphics.getGraphics().get(0).getId());
        assertEquals(Map.of(new WorldPoint(3666, 5410, 0), 1), graphics.getSpawnTicks());
        assertEquals(12, get(HitsplatTracker.class).getDamageFor(hull));
        SpawnTracker spawns = get(SpawnTracker.class);
        assertEquals(List.of(45455), spawns.getTileObjects().stream().map(o -> o.getId()).toList());
        assertEquals(List.of(PathStep.NORTH_WEST), List.copyOf(spawns.getPending()));
        assertEquals(11708, spawns.getNpcs().get(0).getId());
        OverlayDataSource data = get(OverlayDataSource.class);
        assertEquals(1, data.getOtherProjectiles().size());
        assertEquals(List.of(new WorldPoint(3682, 5410, 0)), data.getWorldPoints());
        assertEquals(List.of(45000, 45341), data.getGroundObjects().stream().map(o -> o.getId()).toList());

        Squire.tick(scenario, 3);
        for (int t = 4; t <= 10; t++) {
            Squire.tick(null, t);
        }
        assertTrue(get(NpcTracker.class).getNpcs().isEmpty());
        assertTrue(graphics.getSpawnTicks().isEmpty());
        plugin.stop();
    }
}
