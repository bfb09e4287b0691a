// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.world;

import com.openosrs.client.util.WeaponMap;
import java.awt.Canvas;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.GraphicsObject;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.Prayer;
import net.runelite.api.Scene;
import net.runelite.api.Skill;
import net.runelite.api.Tile;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.magic.Spell;
import net.unethicalite.api.widgets.Tab;

// The in-memory world of the stand-in; one current instance, also the Client.
public class World implements Client
{
    private static World current = new World();

    // A key event sent to the canvas (the plugin sends them from its own thread) is recorded, naming no task.
    static
    {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
            if (e.getSource() == current.canvas)
            {
                boolean typed = e.getID() == KeyEvent.KEY_TYPED;
                current.record(null, "key " + KeyEvent.getKeyText(typed ? e.getKeyChar() : e.getKeyCode())
                        + (typed ? " typed" : e.getID() == KeyEvent.KEY_PRESSED ? " pressed" : " released"));
            }
            return false;
        });
    }

    private int tickCount;
    private final List<String> actions = new CopyOnWriteArrayList<>();
    private String actingTask;
    private final SimPlayer player = new SimPlayer();
    private int baseX;
    private int baseY;
    private int nextIndex;
    private final List<SimNpc> npcs = new ArrayList<>();
    private final List<SimObject> objects = new ArrayList<>();
    private final Set<WorldPoint> blockedTiles = new HashSet<>();
    private final List<SimTileItem> groundItems = new ArrayList<>();
    private final List<SimItem> inventory = new ArrayList<>();
    private final List<SimItem> equipment = new ArrayList<>();
    private final List<SimGraphicsObject> graphics = new ArrayList<>();
    private final List<SimProjectile> projectiles = new ArrayList<>();
    private final List<SimWidget> widgets = new ArrayList<>();
    private final List<SimWorld> worlds = new ArrayList<>();
    private final Map<Integer, Integer> varbits = new HashMap<>();
    private final Map<Integer, Integer> varps = new HashMap<>();
    private final Map<Integer, Integer> prices = new HashMap<>();
    private final Map<Skill, int[]> skills = new EnumMap<>(Skill.class);
    private final Set<Prayer> prayers = EnumSet.noneOf(Prayer.class);
    private int[] regions = new int[0];
    private boolean instanced;
    private String[] dialogOptions = new String[0];
    private boolean dialogContinue;
    private GameState gameState = GameState.LOGGED_IN;
    private SimWorld currentWorld;
    private int runEnergy = 100;
    private int idleTicks;
    private boolean runEnabled;
    private boolean specEnabled;
    private boolean bankOpen;
    private boolean hopperOpen;
    private WorldPoint destination;
    private Tab openTab = Tab.INVENTORY;
    private Spell selectedSpell;
    private final Canvas canvas = new Canvas();
    private final byte[][][] tileSettings = new byte[4][104][104];
    private final int[][][] tileHeights = new int[4][105][105];

    public World()
    {
        canvas.setSize(800, 600);
        setPlayer(0, 0, 0);
    }

    public static World get()
    {
        return current;
    }

    // A new world; the weapon styles of the last one are forgotten.
    public static World reset()
    {
        WeaponMap.StyleMap.clear();
        current = new World();
        return current;
    }

    // ---- ticks and actions

    @Override
    public int getTickCount()
    {
        return tickCount;
    }

    public void setTickCount(int tickCount)
    {
        this.tickCount = tickCount;
    }

    // The task that is running now, named in front of each action it records; null outside the tasks
    public void setActingTask(String name)
    {
        actingTask = name;
    }

    public void record(String action)
    {
        record(actingTask, action);
    }

    // An action of the named task (null: none, e.g. one sent from another thread)
    private synchronized void record(String task, String action)
    {
        String line = "tick " + tickCount + ": " + (task != null ? "[" + task + "] " : "") + action;
        actions.add(line);
        System.out.println(line);
    }

    public List<String> getActions()
    {
        return actions;
    }

    // The first wanted action that the holder has, else null; a null name matches nothing.
    public static String choose(String[] has, String... wanted)
    {
        for (String w : wanted)
        {
            for (String h : has)
            {
                if (w != null && w.equals(h))
                {
                    return w;
                }
            }
        }
        return null;
    }

    // Records "what: action" with the action the holder has, or notes that it has none of them.
    public String interact(Object what, String[] has, String... wanted)
    {
        String action = choose(has, wanted);
        record(what + ": " + (action != null ? action : "(no such action)"));
        return action;
    }

    // ---- the local player and the scene base (set on a teleport, kept while walking)

    public SimPlayer getPlayer()
    {
        return player;
    }

    public void setPlayer(int x, int y, int plane)
    {
        player.setLocation(x, y, plane);
        baseX = ((x >> 3) - 6) << 3;
        baseY = ((y >> 3) - 6) << 3;
    }

    public int getBaseX()
    {
        return baseX;
    }

    public int getBaseY()
    {
        return baseY;
    }

    public void walkTo(WorldPoint point)
    {
        record("walk to " + point);
        destination = point;
        player.setLocation(point.getX(), point.getY(), point.getPlane());
    }

    public WorldPoint getDestination()
    {
        return destination;
    }

    // ---- entities

    public SimNpc addNpc(int id, String name, int x, int y, int plane)
    {
        SimNpc npc = new SimNpc(id, nextIndex++, name, x, y, plane);
        npcs.add(npc);
        return npc;
    }

    public void removeNpc(SimNpc npc)
    {
        npcs.remove(npc);
    }

    public List<SimNpc> getNpcs()
    {
        return npcs;
    }

    public SimObject addObject(int id, String name, int x, int y, int plane, String kind)
    {
        SimObject object = kind.equals("ground") ? new SimObject.Ground(id, name, x, y, plane) : new SimObject(id, name, x, y, plane, kind);
        objects.add(object);
        return object;
    }

    public void removeObject(SimObject object)
    {
        objects.remove(object);
    }

    public List<SimObject> getObjects()
    {
        return objects;
    }

    // A tile whose floor blocks walking (e.g. water) with no object on it
    public void blockTile(int x, int y, int plane)
    {
        blockedTiles.add(new WorldPoint(x, y, plane));
    }

    public boolean isTileBlocked(WorldPoint point)
    {
        return blockedTiles.contains(point);
    }

    public SimTileItem addGroundItem(int id, String name, int x, int y, int plane)
    {
        SimTileItem item = new SimTileItem(id, name, x, y, plane);
        groundItems.add(item);
        return item;
    }

    public List<SimTileItem> getGroundItems()
    {
        return groundItems;
    }

    public SimGraphicsObject addGraphicsObject(int id, int x, int y, int plane)
    {
        SimGraphicsObject object = new SimGraphicsObject(id, x, y, plane);
        graphics.add(object);
        return object;
    }

    // Those whose last tick has not passed
    @Override
    public List<GraphicsObject> getGraphicsObjects()
    {
        return graphics.stream().filter(g -> g.getEnd() >= tickCount).collect(Collectors.toList());
    }

    // end: the last tick it is in the world (its end cycle is that tick's game cycle)
    public SimProjectile addProjectile(int id, int x, int y, int plane, int end)
    {
        SimProjectile projectile = new SimProjectile(id, x, y, plane, end * 30);
        projectiles.add(projectile);
        return projectile;
    }

    public List<SimProjectile> getProjectiles()
    {
        return projectiles;
    }

    // ---- items

    public SimItem addInventoryItem(int id, String name, int quantity)
    {
        SimItem item = new SimItem(id, name, quantity);
        inventory.add(item);
        return item;
    }

    public SimItem addEquipment(int id, String name, int quantity)
    {
        SimItem item = new SimItem(id, name, quantity);
        equipment.add(item);
        return item;
    }

    public void setPrice(int id, int price)
    {
        prices.put(id, price);
    }

    public int getPrice(int id)
    {
        return prices.getOrDefault(id, 0);
    }

    public List<SimItem> getInventory()
    {
        return inventory;
    }

    public List<SimItem> getEquipment()
    {
        return equipment;
    }

    public void equip(SimItem item)
    {
        if (inventory.remove(item))
        {
            equipment.add(item);
        }
    }

    public void drop(SimItem item)
    {
        if (inventory.remove(item))
        {
            addGroundItem(item.getId(), item.getName(), player.getWorldX(), player.getWorldY(), player.getWorldLocation().getPlane());
        }
    }

    @Override
    public ItemContainer getItemContainer(InventoryID id)
    {
        // Every id but EQUIPMENT, the inventory included, gives an empty container here, unlike
        // RuneLite, which returns that container's items, or null when it is not loaded.
        List<SimItem> items = id == InventoryID.EQUIPMENT ? equipment : List.of();
        return new ItemContainer()
        {
            public Item[] getItems()
            {
                return items.toArray(new Item[0]);
            }

            public Item getItem(int slot)
            {
                return items.stream().filter(i -> i.getSlot() == slot).findFirst().orElse(null);
            }
        };
    }

    // ---- vars, regions, skills, prayers

    public void setVarbit(int id, int value)
    {
        varbits.put(id, value);
    }

    public void setVarp(int id, int value)
    {
        varps.put(id, value);
    }

    public int getVarp(int id)
    {
        return varps.getOrDefault(id, 0);
    }

    @Override
    public int getVarbitValue(int id)
    {
        return varbits.getOrDefault(id, 0);
    }

    public void setRegions(int... ids)
    {
        regions = ids;
    }

    @Override
    public int[] getMapRegions()
    {
        return regions;
    }

    public void setInstanced(boolean instanced)
    {
        this.instanced = instanced;
    }

    @Override
    public boolean isInInstancedRegion()
    {
        return instanced;
    }

    // Levels not set are 99.
    public void setSkill(Skill skill, int real, int boosted)
    {
        skills.put(skill, new int[] {real, boosted});
    }

    @Override
    public int getRealSkillLevel(Skill skill)
    {
        return skills.getOrDefault(skill, new int[] {99, 99})[0];
    }

    @Override
    public int getBoostedSkillLevel(Skill skill)
    {
        return skills.getOrDefault(skill, new int[] {99, 99})[1];
    }

    public void setPrayerPoints(int points)
    {
        setSkill(Skill.PRAYER, getRealSkillLevel(Skill.PRAYER), points);
    }

    public void setHealth(int current, int max)
    {
        setSkill(Skill.HITPOINTS, max, current);
    }

    public void setPrayer(Prayer prayer, boolean on)
    {
        if (on)
        {
            prayers.add(prayer);
        }
        else
        {
            prayers.remove(prayer);
        }
    }

    public boolean isPrayerOn(Prayer prayer)
    {
        return prayers.contains(prayer);
    }

    public void togglePrayer(Prayer prayer)
    {
        setPrayer(prayer, !isPrayerOn(prayer));
        record("prayer " + prayer + (isPrayerOn(prayer) ? " on" : " off"));
    }

    // ---- widgets and the dialog

    public SimWidget addWidget(int group, int child, String text, String... actions)
    {
        SimWidget widget = new SimWidget(group, child, text, actions);
        widgets.add(widget);
        return widget;
    }

    // An added widget, or the prayer book's widget of a prayer, else null.
    public SimWidget getWidget(int group, int child)
    {
        for (SimWidget widget : widgets)
        {
            if (widget.getGroup() == group && widget.getChild() == child)
            {
                return widget;
            }
        }
        if (group == Prayer.PRAYER_GROUP && child >= 0 && child < Prayer.values().length)
        {
            SimWidget widget = addWidget(group, child, Prayer.values()[child].toString(), "Activate");
            widget.setPrayer(Prayer.values()[child]);
            return widget;
        }
        return null;
    }

    @Override
    public Widget getWidget(int packedId)
    {
        return getWidget(packedId >> 16, packedId & 0xffff);
    }

    public void setDialogOptions(String... options)
    {
        dialogOptions = options;
    }

    public String[] getDialogOptions()
    {
        return dialogOptions;
    }

    public void setDialogContinue(boolean dialogContinue)
    {
        this.dialogContinue = dialogContinue;
    }

    public boolean isDialogContinue()
    {
        return dialogContinue;
    }

    // ---- game state, worlds, energy, flags

    public void setGameState(GameState gameState)
    {
        this.gameState = gameState;
    }

    public GameState getGameState()
    {
        return gameState;
    }

    public void addWorld(int id, boolean members, int players, int location, boolean normal)
    {
        worlds.add(new SimWorld(id, members, players, location, normal));
    }

    public List<SimWorld> getWorlds()
    {
        return worlds;
    }

    public void setCurrentWorld(int id)
    {
        currentWorld = worlds.stream().filter(w -> w.getId() == id).findFirst().orElse(null);
        if (currentWorld == null)
        {
            addWorld(id, true, 0, 0, true);
            currentWorld = worlds.get(worlds.size() - 1);
        }
    }

    public SimWorld getCurrentWorld()
    {
        return currentWorld;
    }

    public void setRunEnergy(int runEnergy)
    {
        this.runEnergy = runEnergy;
    }

    public int getRunEnergy()
    {
        return runEnergy;
    }

    public void setBankOpen(boolean bankOpen)
    {
        this.bankOpen = bankOpen;
    }

    public boolean isBankOpen()
    {
        return bankOpen;
    }

    public boolean isRunEnabled()
    {
        return runEnabled;
    }

    public void setRunEnabled(boolean runEnabled)
    {
        this.runEnabled = runEnabled;
    }

    public boolean isSpecEnabled()
    {
        return specEnabled;
    }

    public void setSpecEnabled(boolean specEnabled)
    {
        this.specEnabled = specEnabled;
    }

    public boolean isHopperOpen()
    {
        return hopperOpen;
    }

    public void setHopperOpen(boolean hopperOpen)
    {
        this.hopperOpen = hopperOpen;
    }

    public Tab getOpenTab()
    {
        return openTab;
    }

    public void setOpenTab(Tab openTab)
    {
        this.openTab = openTab;
    }

    public Spell getSelectedSpell()
    {
        return selectedSpell;
    }

    public void setSelectedSpell(Spell selectedSpell)
    {
        this.selectedSpell = selectedSpell;
    }

    // ---- the rest of Client

    @Override
    public int getGameCycle()
    {
        return tickCount * 30;
    }

    @Override
    public int getPlane()
    {
        return player.getWorldLocation().getPlane();
    }

    @Override
    public SimPlayer getLocalPlayer()
    {
        return player;
    }

    @Override
    public Scene getScene()
    {
        Tile[][][] tiles = new Tile[4][104][104];
        for (int z = 0; z < 4; z++)
        {
            for (int x = 0; x < 104; x++)
            {
                for (int y = 0; y < 104; y++)
                {
                    tiles[z][x][y] = new SimTile(baseX + x, baseY + y, z);
                }
            }
        }
        return () -> tiles;
    }

    @Override
    public byte[][][] getTileSettings()
    {
        return tileSettings;
    }

    @Override
    public int[][][] getTileHeights()
    {
        return tileHeights;
    }

    @Override
    public Canvas getCanvas()
    {
        return canvas;
    }

    // Keyboard and mouse are idle alike.
    public void setIdleTicks(int idleTicks)
    {
        this.idleTicks = idleTicks;
    }

    @Override
    public int getKeyboardIdleTicks()
    {
        return idleTicks;
    }

    @Override
    public int getMouseIdleTicks()
    {
        return idleTicks;
    }

    @Override
    public void interact(int identifier, int opcode, int param0, int param1)
    {
        // Only records the menu action here; nothing is invoked, whereas the client carries out
        // the action.
        record("menu action " + opcode + " on " + identifier + " (" + param0 + ", " + param1 + ")");
    }
}
