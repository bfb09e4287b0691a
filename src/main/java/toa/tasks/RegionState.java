package toa.tasks;

import java.util.List;

import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;

public class RegionState {
    private static int[] constants;
    public static final int LEVEL;
    private static WorldPoint position;
    private static WorldPoint destination;
    private static List<NPC> npcs;
    private static List<NPC> nearbyNpcs;
    public static final int SIZE;
    public static final List<Integer> RANGED_PROJECTILE_IDS;

    static {
        initConstants();
        SIZE = constants[0];
        LEVEL = constants[1];
        RANGED_PROJECTILE_IDS = List.of(constants[2], constants[3]);
    }

    public static List<NPC> getNpcs() {
        return npcs;
    }

    public static void setNpcs(List<NPC> npcs) {
        RegionState.npcs = npcs;
    }

    public static WorldPoint getDestination() {
        return destination;
    }

    public static void reset() {
        position = null;
        destination = null;
        nearbyNpcs = null;
        npcs = null;
    }

    public static List<NPC> getNearbyNpcs() {
        return nearbyNpcs;
    }

    public static WorldPoint getPosition() {
        return position;
    }

    public static void setPosition(WorldPoint position) {
        RegionState.position = position;
    }

    private static void initConstants() {
        constants = new int[4];
        constants[0] = -(~0x58B0 & 0x5FF1) & (~0x1002 & 0x1FC7);
        constants[1] = -(~0x6050 & 0x705B) & (~0x220 & 0x3FFF);
        constants[2] = ~0x4554 & 0x4DDF;
        constants[3] = -(~0x5844 & 0x7F75) & (~0x1042 & 0x3FFE);
    }

    public static void setNearbyNpcs(List<NPC> nearbyNpcs) {
        RegionState.nearbyNpcs = nearbyNpcs;
    }

    public static void setDestination(WorldPoint destination) {
        RegionState.destination = destination;
    }
}
