/*
 * Adds up the damage that the local player's own hitsplats deal to one NPC, counting only hits
 * that land while the local player's animation equals a stored value. Each hitsplat event reaches
 * onHitsplatApplied. A hit on a different NPC than the last one resets the running total before it
 * is added. getDamageFor returns the total for the tracked NPC and the stored reset value for any
 * other NPC, and setDamage overwrites the total directly.
 */
package toa.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.Hitsplat;
import net.runelite.api.NPC;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.client.eventbus.Subscribe;

@Singleton
public class HitsplatTracker {
    /**
     * Filled once by the static initializer. Index 0 is the value the total resets to, and index 1
     * is the animation id that counted hits must match.
     */
    private static int[] constants;
    @Inject
    protected Client client;
    /**
     * The NPC the current total belongs to. It is compared by reference, so a different NPC object
     * restarts the count.
     */
    private NPC targetNpc;
    private int damage;
    private static final int attackAnimation;

    static {
        // initConstants must run before constants is read on the next line, or the array would
        // still be null.
        HitsplatTracker.initConstants();
        attackAnimation = HitsplatTracker.constants[1];
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }

    /**
     * Uses reference comparison, so a null npc matches only while no target has been recorded yet.
     */
    public int getDamageFor(NPC npc) {
        if (HitsplatTracker.isSame(npc, this.targetNpc)) {
            return this.damage;
        }
        return constants[0];
    }

    private static boolean notEqual(int n, int n2) {
        return n != n2;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean notSame(Object object, Object object2) {
        return object != object2;
    }

    private static boolean isSame(Object object, Object object2) {
        return object == object2;
    }

    @Subscribe
    public void onHitsplatApplied(HitsplatApplied hitsplatApplied) {
        Actor actor = hitsplatApplied.getActor();
        Hitsplat hitsplat = hitsplatApplied.getHitsplat();
        // Skips hitsplats not marked as the player's own, and any hitsplat that lands on the local
        // player.
        if (!HitsplatTracker.isNonZero(hitsplat.isMine() ? 1 : 0) || HitsplatTracker.isSame(actor, this.client.getLocalPlayer())) {
            return;
        }
        if (!(actor instanceof NPC)) {
            return;
        }
        NPC npc = (NPC)actor;
        if (HitsplatTracker.isNull(npc)) {
            return;
        }
        // Only count damage dealt while the local player performs the tracked animation
        if (HitsplatTracker.notEqual(this.client.getLocalPlayer().getAnimation(), constants[1])) {
            return;
        }
        // A new target discards the previous total before this hit is added, so a hit on a fresh
        // NPC starts its count from that hit's amount.
        if (HitsplatTracker.notSame(this.targetNpc, npc)) {
            this.targetNpc = npc;
            this.damage = constants[0];
        }
        this.damage += hitsplat.getAmount();
    }

    private static void initConstants() {
        HitsplatTracker.constants = new int[2];
        HitsplatTracker.constants[0] = (0xb ^ 0x53 ^ (0x68 ^ 0x3b)) & (0x89 ^ 0xb9 ^ (0x8c ^ 0xb7) ^ -" ".length());
        HitsplatTracker.constants[1] = -(~0xd90 & 0x4d91) & (~0x2024 & 0x7dfe);
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    public int getDamage() {
        return this.damage;
    }
}
