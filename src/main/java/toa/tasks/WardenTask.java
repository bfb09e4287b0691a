/*
 * Abstract base for tasks in the final Warden fight. It answers questions about region, gear and
 * fight state from NPC ids, animations, tile objects and graphics objects. Every id and flag comes
 * from numbers, which the static block fills before the ID constants copy from it, so initNumbers
 * must stay first. State checks turn entries into booleans with (n & 1), where numbers[1] is 1 and
 * numbers[2] is 0.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.util.HashSet;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;

public abstract class WardenTask extends BaseTask {
	private static final int CLOUD_GRAPHIC_ID, TILE_OBJECT_ID, NPC_ANIMATION_ID, REGION_ID;

	private static int[] numbers;

	static {
		initNumbers();
		CLOUD_GRAPHIC_ID = numbers[13];
		TILE_OBJECT_ID = numbers[3];
		NPC_ANIMATION_ID = numbers[11];
		REGION_ID = numbers[0];
	}

	private static boolean isGreater(int l, int f) {
		return l > f;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() {
		return config.finalWardenGear();
	}

	private static boolean isNotNull(Object o) {
		return o != null;
	}

	@Inject
	protected WardenTask(Client client, TaskContext ctx, TOAConfig cfg) {
		super(client, ctx, cfg);
	}

	private static boolean isEqual(int c, int h) {
		return c == h;
	}

	public NPC findWardenNpc() {
		// Searches for the same four ids that isInWindow accepts.
		return NPCs.getNearest(new int[] { numbers[4], numbers[5], numbers[6], numbers[7] });
	}

	public boolean isInActiveState() {
		int n;
		// Result is true only when the current NPC id equals numbers[6] or numbers[7].
		if (isNotEqual(getCurrentNpcId(), numbers[6]) && !isEqual(getCurrentNpcId(), numbers[7])) {
			n = numbers[2];
		} else {
			n = numbers[1];
		}
		return (n & 1) != 0;
	}

	public Set<WorldPoint> getCloudTiles(int minFrame) {
		Set<WorldPoint> clouds = new HashSet<>();

		client.getGraphicsObjects().forEach(graphic -> {
			// Keeps only cloud graphics strictly past minFrame, and the set collapses clouds that
			// share a tile into one entry.
			if (isEqual(graphic.getId(), numbers[13]) && isGreater(graphic.getFrame(), minFrame)) {
				clouds.add(WorldPoint.fromLocal(client, graphic.getLocation()));
			}
		});

		return clouds;
	}

	@Override
	public boolean isTaskBlocked() {
		int n;
		// Blocked only when no tile object with id numbers[3] is nearby and getCurrentNpcId() is
		// zero or negative.
		if (isNull(TileObjects.getNearest(new int[] { numbers[3] })) && isNonPositive(getCurrentNpcId())) {
			n = numbers[1];
		} else {
			n = numbers[2];
		}
		return (n & 1) != 0;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getSpecGearConfig() {
		return config.finalWardenSpec();
	}

	private static boolean isNotEqual(int c, int h) {
		return c != h;
	}

	public boolean isNpcAnimating() {
		NPC warden = findWardenNpc();
		int n;
		// If no warden NPC is found, the result is false.
		if (isNotNull(warden) && isEqual(warden.getAnimation(), numbers[11])) {
			n = numbers[1];
		} else {
			n = numbers[2];
		}
		return (n & 1) != 0;
	}

	@Override
	public boolean isInWindow() {
		int npcId = getCurrentNpcId();
		// The negation of four mismatches is true exactly when npcId is one of numbers[4] through
		// numbers[7].
		return !(isNotEqual(npcId, numbers[4]) && isNotEqual(npcId, numbers[5]) && isNotEqual(npcId, numbers[6])
				&& !isEqual(npcId, numbers[7]));
	}

	private static boolean isNonPositive(int value) {
		return value <= 0;
	}

	private static boolean isNull(Object o) {
		return o == null;
	}

	public Set<WorldPoint> getActiveCloudTiles() {
		// numbers[12] is 6, so only clouds at frame 7 or later count.
		return getCloudTiles(numbers[12]);
	}

	// Lightning (LightningDodgeTask's lightning graphic) is on the floor
	@Override
	public boolean isLightningPhase() {
		// anyMatch stops at the first match, and with no graphics objects it returns false.
		return client.getGraphicsObjects().stream().anyMatch(graphic -> graphic.getId() == 2197);
	}

	private static void initNumbers() {
		numbers = new int[14];
		numbers[0] = -(~0x2830 & 0x2A36) & (~0x40A8 & 0x7FFD);
		numbers[1] = " ".length();
		numbers[2] = (0xB3 ^ 0x81) & ~(0xBA ^ 0x88);
		numbers[3] = -(~0xCB6 & 0x4CF7) & (~1 & 0xEFCF);
		numbers[4] = ~0x200 & 0x2FF1;
		numbers[5] = ~4 & 0x2DF6;
		numbers[6] = -(~0x708 & 0x570D) & (~8 & 0x7DFF);
		numbers[7] = ~0x5001 & 0x7DF5;
		numbers[8] = 14 + 60 - 1 + 60 ^ 111 + 120 - 154 + 52;
		numbers[9] = "  ".length();
		numbers[10] = "   ".length();
		numbers[11] = -(~0x404 & 0x5C0D) & (~0x22 & 0x7DFF);
		numbers[12] = 0x28 ^ 0x2E;
		numbers[13] = ~0x6520 & 0x6DEB;
	}

	@Override
	public boolean isRepeatable() {
		// numbers[2] is 0, so this always returns false.
		return numbers[2] != 0;
	}

	@Override
	public int getRegionId() {
		// Returns the same value stored in REGION_ID.
		return numbers[0];
	}
}
