// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client;

import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;
import gg.normetro.client.world.SimActor;
import gg.normetro.client.world.SimGraphicsObject;
import gg.normetro.client.world.SimHitsplat;
import gg.normetro.client.world.SimItem;
import gg.normetro.client.world.SimNpc;
import gg.normetro.client.world.SimObject;
import gg.normetro.client.world.SimProjectile;
import gg.normetro.client.world.SimWidget;
import gg.normetro.client.world.World;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.runelite.api.ChatMessageType;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameState;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.runelite.api.events.ActorDeath;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.api.events.SoundEffectPlayed;
import net.runelite.api.events.StatChanged;
import net.runelite.api.events.WidgetLoaded;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.game.ItemStack;
import net.runelite.client.plugins.loottracker.LootReceived;

// A scenario: plain text, one thing a line, '#' starts a comment. "@T <line>" happens at tick T.
public class Scenario {
    private static final Set<String> UNTIMED_ONLY = Set.of("ticks", "setting");
    private static final Set<String> TIMED_ONLY = Set.of("chat", "despawn", "loot", "sound", "hitsplat", "death",
            "stat", "widgetloaded", "menu");
    private static final Map<String, Integer> MIN_ARGS = Map.ofEntries(
            Map.entry("ticks", 1), Map.entry("setting", 1), Map.entry("region", 1), Map.entry("player", 3),
            Map.entry("skill", 3), Map.entry("npc", 4), Map.entry("object", 4), Map.entry("blocked", 3), Map.entry("item", 2),
            Map.entry("equip", 2), Map.entry("ground", 4), Map.entry("varbit", 2), Map.entry("varp", 2),
            Map.entry("prayer", 2), Map.entry("prayerpoints", 1), Map.entry("hp", 2), Map.entry("widget", 2),
            Map.entry("dialog", 1), Map.entry("world", 1), Map.entry("graphics", 4), Map.entry("projectile", 4),
            Map.entry("gamestate", 1), Map.entry("bank", 1), Map.entry("anim", 2), Map.entry("chat", 1), Map.entry("despawn", 2),
            Map.entry("loot", 2), Map.entry("sound", 1), Map.entry("hitsplat", 2), Map.entry("death", 1),
            Map.entry("stat", 1), Map.entry("widgetloaded", 1),
            Map.entry("runenergy", 1), Map.entry("spec", 1), Map.entry("menu", 1), Map.entry("price", 2),
            Map.entry("idle", 1));

    private int ticks;
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final List<Line> setup = new ArrayList<>();
    private final List<Line> timed = new ArrayList<>();

    private static class Line {
        int number;
        int tick;
        String text;
        List<String> words;

        String kind() {
            return words.get(0);
        }

        // the positional words after the kind (not key=value)
        List<String> args() {
            List<String> args = new ArrayList<>();
            for (String word : words.subList(1, words.size())) {
                if (!word.contains("=")) {
                    args.add(word);
                }
            }
            return args;
        }

        String attr(String key) {
            for (String word : words) {
                if (word.startsWith(key + "=")) {
                    return word.substring(key.length() + 1);
                }
            }
            return null;
        }

        // the raw text after the first n words
        String rest(int n) {
            String[] parts = text.split("\\s+", n + 1);
            return parts.length > n ? parts[n] : "";
        }

        int num(String word) {
            try {
                return Integer.parseInt(word);
            } catch (NumberFormatException e) {
                throw error("not a number '" + word + "'");
            }
        }

        IllegalArgumentException error(String message) {
            return new IllegalArgumentException("scenario line " + number + ": " + message + ": " + text);
        }
    }

    public static Scenario read(Path file) throws IOException {
        return parse(Files.readAllLines(file));
    }

    public static Scenario parse(String... lines) {
        return parse(Arrays.asList(lines));
    }

    public static Scenario parse(List<String> lines) {
        Scenario scenario = new Scenario();
        int last = 1;
        for (int i = 0; i < lines.size(); i++) {
            Line line = new Line();
            line.number = i + 1;
            line.text = stripComment(lines.get(i)).trim();
            if (line.text.isEmpty()) {
                continue;
            }
            if (line.text.startsWith("@")) {
                String[] parts = line.text.split("\\s+", 2);
                try {
                    line.tick = Integer.parseInt(parts[0].substring(1));
                } catch (NumberFormatException e) {
                    throw line.error("bad tick");
                }
                if (line.tick < 1 || parts.length < 2) {
                    throw line.error("a timed line is @T (T >= 1) and a line");
                }
                line.text = parts[1].trim();
                last = Math.max(last, line.tick);
            }
            line.words = words(line.text);
            line.words.set(0, line.kind().toLowerCase());
            String kind = line.kind();
            if (!MIN_ARGS.containsKey(kind)) {
                throw line.error("unknown kind of line '" + kind + "'");
            }
            if (line.words.size() - 1 < MIN_ARGS.get(kind)) {
                throw line.error("too few words");
            }
            if (line.tick > 0 && UNTIMED_ONLY.contains(kind)) {
                throw line.error("'" + kind + "' cannot be timed");
            }
            if (line.tick == 0 && TIMED_ONLY.contains(kind)) {
                throw line.error("'" + kind + "' needs @T");
            }
            if (kind.equals("ticks")) {
                scenario.ticks = line.num(line.words.get(1));
            } else if (kind.equals("setting")) {
                scenario.settings.put(line.words.get(1), line.rest(2).trim());
            } else if (line.tick > 0) {
                scenario.timed.add(line);
            } else {
                scenario.setup.add(line);
            }
        }
        if (scenario.ticks == 0) {
            scenario.ticks = last;
        }
        return scenario;
    }

    public int getTicks() {
        return ticks;
    }

    public Map<String, String> getSettings() {
        return settings;
    }

    // Puts the untimed lines into the world; no events are posted.
    public void build(World world) {
        for (Line line : setup) {
            apply(line, world, null);
        }
    }

    // Applies the lines of this tick and posts their events.
    public void fire(int tick, World world, EventBus bus) {
        for (Line line : timed) {
            if (line.tick == tick) {
                apply(line, world, bus);
            }
        }
    }

    private static void apply(Line line, World world, EventBus bus) {
        try {
            applyLine(line, world, bus);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            if (e.getMessage() != null && e.getMessage().startsWith("scenario line")) {
                throw e;
            }
            throw line.error(e.toString());
        }
    }

    private static void applyLine(Line line, World world, EventBus bus) {
        List<String> a = line.args();
        String name = line.attr("name");
        switch (line.kind()) {
            case "region": {
                boolean instanced = a.remove("instanced");
                world.setRegions(a.stream().mapToInt(Integer::parseInt).toArray());
                world.setInstanced(instanced);
                break;
            }
            case "player":
                world.setPlayer(line.num(a.get(0)), line.num(a.get(1)), line.num(a.get(2)));
                if (line.attr("graphic") != null) {
                    world.getPlayer().setGraphic(line.num(line.attr("graphic")));
                }
                if (line.attr("interacting") != null) {
                    world.getPlayer().setInteracting(npc(line, world, line.attr("interacting")));
                }
                if (line.attr("pose") != null) {
                    world.getPlayer().setPoseAnimation(line.num(line.attr("pose")));
                }
                world.getPlayer().setMoving(a.contains("moving"));
                break;
            case "skill":
                world.setSkill(Skill.valueOf(a.get(0).toUpperCase()), line.num(a.get(1)), line.num(a.get(2)));
                break;
            case "npc": {
                SimNpc npc = world.addNpc(line.num(a.get(0)), name, line.num(a.get(1)), line.num(a.get(2)),
                        line.num(a.get(3)));
                actorAttributes(line, world, npc);
                if (line.attr("actions") != null) {
                    npc.setActions(line.attr("actions").split(","));
                }
                if (bus != null) {
                    bus.post(new NpcSpawned(npc));
                }
                break;
            }
            case "object": {
                String kind = line.attr("kind") != null ? line.attr("kind") : "game";
                SimObject object = world.addObject(line.num(a.get(0)), name, line.num(a.get(1)),
                        line.num(a.get(2)), line.num(a.get(3)), kind);
                if (line.attr("actions") != null) {
                    object.setActions(line.attr("actions").split(","));
                }
                if (bus != null) {
                    bus.post(new GameObjectSpawned(object));
                }
                break;
            }
            case "blocked":
                world.blockTile(line.num(a.get(0)), line.num(a.get(1)), line.num(a.get(2)));
                break;
            case "item":
            case "equip": {
                int id = line.num(a.get(0));
                String itemName = String.join(" ", a.subList(1, a.size()));
                int quantity = line.attr("qty") != null ? line.num(line.attr("qty")) : 1;
                SimItem item = line.kind().equals("item") ? world.addInventoryItem(id, itemName, quantity)
                        : world.addEquipment(id, itemName, quantity);
                if (line.attr("actions") != null) {
                    item.setActions(line.attr("actions").split(","));
                }
                if (line.attr("slot") != null) {
                    item.setSlot(EquipmentInventorySlot.valueOf(line.attr("slot").toUpperCase()).getSlotIdx());
                }
                if (line.attr("style") != null) {
                    WeaponMap.StyleMap.put(id, WeaponStyle.valueOf(line.attr("style").toUpperCase()));
                }
                break;
            }
            case "ground":
                world.addGroundItem(line.num(a.get(0)), name, line.num(a.get(1)), line.num(a.get(2)),
                        line.num(a.get(3))).setTradable(!a.contains("untradable"));
                break;
            case "price":
                world.setPrice(line.num(a.get(0)), line.num(a.get(1)));
                break;
            case "idle":
                world.setIdleTicks(line.num(a.get(0)));
                break;
            case "varbit":
                world.setVarbit(line.num(a.get(0)), line.num(a.get(1)));
                break;
            case "varp":
                world.setVarp(line.num(a.get(0)), line.num(a.get(1)));
                break;
            case "prayer":
                world.setPrayer(Prayer.valueOf(a.get(0).toUpperCase()), a.get(1).equalsIgnoreCase("on"));
                break;
            case "runenergy":
                world.setRunEnergy(line.num(a.get(0)));
                break;
            case "spec":
                world.setVarp(300, line.num(a.get(0)) * 10);
                world.setSpecEnabled(a.contains("on"));
                break;
            case "prayerpoints":
                world.setPrayerPoints(line.num(a.get(0)));
                break;
            case "hp":
                world.setHealth(line.num(a.get(0)), line.num(a.get(1)));
                break;
            case "widget": {
                String actions = line.attr("actions");
                int group = line.num(a.get(0));
                int child = line.num(a.get(1));
                String text = String.join(" ", a.subList(2, a.size()));
                String[] widgetActions = actions != null ? actions.split(",") : new String[0];
                if (line.attr("item") == null) {
                    world.addWidget(group, child, text, widgetActions);
                    break;
                }
                // item=ID:QTY: a slot holding the item, inside widget GROUP CHILD
                SimWidget parent = world.getWidget(group, child) != null ? world.getWidget(group, child)
                        : world.addWidget(group, child, "");
                String[] idQty = line.attr("item").split(":");
                parent.addChild(new SimWidget(group, child, text, widgetActions)).setItem(line.num(idQty[0]),
                        idQty.length > 1 ? line.num(idQty[1]) : 1);
                break;
            }
            case "dialog":
                world.setDialogOptions(Arrays.stream(line.rest(1).split("\\|")).map(String::trim).toArray(String[]::new));
                break;
            case "world": {
                String players = line.attr("players");
                String location = line.attr("location");
                String type = line.attr("type");
                world.addWorld(line.num(a.get(0)), a.contains("members"), players != null ? line.num(players) : 0,
                        location != null ? line.num(location) : 0, type == null || type.equalsIgnoreCase("normal"));
                if (a.contains("current")) {
                    world.setCurrentWorld(line.num(a.get(0)));
                }
                break;
            }
            case "graphics": {
                SimGraphicsObject graphics = world.addGraphicsObject(line.num(a.get(0)), line.num(a.get(1)),
                        line.num(a.get(2)), line.num(a.get(3)));
                if (line.attr("frame") != null) {
                    graphics.setFrame(line.num(line.attr("frame")));
                }
                if (line.attr("end") != null) {
                    graphics.setEnd(line.num(line.attr("end")));
                }
                if (bus != null) {
                    bus.post(new GraphicsObjectCreated(graphics));
                }
                break;
            }
            case "projectile": {
                String end = line.attr("end");
                SimProjectile projectile = world.addProjectile(line.num(a.get(0)), line.num(a.get(1)),
                        line.num(a.get(2)), line.num(a.get(3)), end != null ? line.num(end) : world.getTickCount() + 2);
                String target = line.attr("interacting");
                if (target != null) {
                    projectile.setInteracting(target.equals("player") ? world.getPlayer() : npc(line, world, target));
                }
                if (bus != null) {
                    bus.post(new ProjectileSpawned(projectile));
                }
                break;
            }
            case "bank":
                world.setBankOpen(a.get(0).equals("open"));
                break;
            case "gamestate": {
                GameState state = GameState.valueOf(a.get(0).toUpperCase());
                world.setGameState(state);
                if (bus != null) {
                    bus.post(new GameStateChanged(state));
                }
                break;
            }
            case "anim": {
                SimActor actor = a.get(0).equals("player") ? world.getPlayer() : npc(line, world, a.get(0));
                actor.setAnimation(line.num(a.get(1)));
                if (bus != null) {
                    bus.post(new AnimationChanged(actor));
                }
                break;
            }
            case "chat":
                bus.post(new ChatMessage(ChatMessageType.valueOf(a.get(0).toUpperCase()), line.rest(2)));
                break;
            case "despawn":
                if (a.get(0).equals("npc")) {
                    SimNpc npc = npc(line, world, a.get(1));
                    world.removeNpc(npc);
                    bus.post(new NpcDespawned(npc));
                } else if (a.get(0).equals("object")) {
                    int id = line.num(a.get(1));
                    SimObject object = world.getObjects().stream().filter(o -> o.getId() == id).findFirst()
                            .orElseThrow(() -> line.error("no object " + id));
                    world.removeObject(object);
                    bus.post(new GameObjectDespawned(object));
                } else {
                    throw line.error("despawn npc ID | despawn object ID");
                }
                break;
            case "loot": {
                List<ItemStack> items = new ArrayList<>();
                for (String part : a.get(1).split(",")) {
                    String[] idQty = part.split(":");
                    items.add(new ItemStack(line.num(idQty[0]), idQty.length > 1 ? line.num(idQty[1]) : 1));
                }
                bus.post(new LootReceived(a.get(0), items));
                break;
            }
            case "sound": {
                int id = line.num(a.get(0));
                SoundEffectPlayed event = new SoundEffectPlayed(id);
                bus.post(event);
                if (event.isConsumed()) {
                    world.record("sound " + id + " muted");
                }
                break;
            }
            case "hitsplat": {
                SimActor actor = actor(line, world, a);
                int amount = line.num(a.get(a.size() - 1).equals("mine") ? a.get(a.size() - 2) : a.get(a.size() - 1));
                bus.post(new HitsplatApplied(actor, new SimHitsplat(amount, a.contains("mine"))));
                break;
            }
            case "death": {
                SimActor actor = actor(line, world, a);
                actor.setDead(true);
                bus.post(new ActorDeath(actor));
                break;
            }
            case "stat":
                bus.post(new StatChanged(Skill.valueOf(a.get(0).toUpperCase())));
                break;
            case "widgetloaded":
                bus.post(new WidgetLoaded(line.num(a.get(0))));
                break;
            case "menu":
                bus.post(new MenuOptionClicked(a.get(0), line.rest(2)));
                break;
            default:
                throw line.error("unknown kind of line");
        }
    }

    // npc/anim attributes on a spawned npc: anim= graphic= hp=ratio/scale orientation= interacting=player|NPCID dead size=
    private static void actorAttributes(Line line, World world, SimNpc npc) {
        if (line.attr("anim") != null) {
            npc.setAnimation(line.num(line.attr("anim")));
        }
        if (line.attr("graphic") != null) {
            npc.setGraphic(line.num(line.attr("graphic")));
        }
        if (line.attr("hp") != null) {
            String[] hp = line.attr("hp").split("/");
            npc.setHealth(line.num(hp[0]), line.num(hp[1]));
        }
        if (line.attr("orientation") != null) {
            npc.setOrientation(line.num(line.attr("orientation")));
        }
        String target = line.attr("interacting");
        if (target != null) {
            npc.setInteracting(target.equals("player") ? world.getPlayer() : npc(line, world, target));
        }
        if (line.args().contains("dead")) {
            npc.setDead(true);
        }
        if (line.attr("size") != null) {
            npc.setSize(line.num(line.attr("size")));
        }
    }

    // "npc ID" or "player"
    private static SimActor actor(Line line, World world, List<String> a) {
        if (a.get(0).equals("player")) {
            return world.getPlayer();
        } else if (a.get(0).equals("npc")) {
            return npc(line, world, a.get(1));
        }
        throw line.error("expected 'npc ID' or 'player'");
    }

    private static SimNpc npc(Line line, World world, String id) {
        int npcId = line.num(id);
        return world.getNpcs().stream().filter(n -> n.getId() == npcId).findFirst()
                .orElseThrow(() -> line.error("no npc " + npcId));
    }

    // words split on blanks; double quotes group words and are dropped
    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char c : text.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (any) {
                    words.add(word.toString());
                }
                word.setLength(0);
                any = false;
            } else {
                word.append(c);
                any = true;
            }
        }
        if (any) {
            words.add(word.toString());
        }
        return words;
    }

    // '#' at the start or after a blank starts a comment
    private static String stripComment(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '#' && (i == 0 || Character.isWhitespace(text.charAt(i - 1)))) {
                return text.substring(0, i);
            }
        }
        return text;
    }
}
