/*
 * Immutable value grouping a boulder NPC, a jug NPC, a target point and two flags, used to work
 * out where the jug should go. getJugDestination derives a tile one step from the jug. equals and
 * hashCode compare the same five fields, so equal solutions always hash alike. numbers holds the
 * constants both methods use and is filled by the static block when the class loads.
 */
package toa.tasks;

import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;

public final class BoulderSolution {
	public boolean isNeedsAttack() {
		return this.needsAttack;
	}

	/**
	 * Diagonal case: the jug steps one tile in x and in y away from towards. For a jug at (10,10)
	 * and towards at (8,12), that is (11,9). Otherwise, if the jug's row differs from both the
	 * boulder's and towards', it steps vertically away from the boulder. If neither applies, it
	 * steps horizontally away from the boulder. When the two coordinates are equal, signum gives 0
	 * and the jug does not move on that axis.
	 */
	public WorldPoint getJugDestination() {
		if (isNonZero(isDiagonal() ? 1 : 0)) {
			return this.jug.getWorldLocation()
					.dx((int) Math.signum(this.jug.getWorldX() - this.towards.getWorldX()))
					.dy((int) Math.signum(this.jug.getWorldY() - this.towards.getWorldY()));
		}
		if (isNotEqual(this.jug.getWorldY(), this.boulder.getWorldY()) && !isEqual(this.jug.getWorldY(), this.towards.getWorldY())) {
			return this.jug.getWorldLocation()
					.dy((int) Math.signum(this.jug.getWorldY() - this.boulder.getWorldY()));
		}
		return this.jug.getWorldLocation()
				.dx((int) Math.signum(this.jug.getWorldX() - this.boulder.getWorldX()));
	}

	@Override
	public boolean equals(Object o) {
		// numbers[0] is 1 and numbers[1] is 0, so these returns mean true and false.
		if (isSame(o, this)) {
			return numbers[0] != 0;
		}
		if (isZero(o instanceof BoulderSolution ? 1 : 0)) {
			return numbers[1] != 0;
		}
		BoulderSolution other = (BoulderSolution) o;
		if (isNotEqual(isDiagonal() ? 1 : 0, other.isDiagonal() ? 1 : 0)) {
			return numbers[1] != 0;
		}
		if (isNotEqual(isNeedsAttack() ? 1 : 0, other.isNeedsAttack() ? 1 : 0)) {
			return numbers[1] != 0;
		}
		NPC this$boulder = getBoulder();
		NPC other$boulder = other.getBoulder();
		// Two null references count as equal, and a null against a non-null never does; the jug
		// and towards checks below follow the same rule.
		if (isNull(this$boulder)) {
			if (isNotNull(other$boulder)) {
				return numbers[1] != 0;
			}
		} else if (isZero(this$boulder.equals(other$boulder) ? 1 : 0)) {
			return numbers[1] != 0;
		}
		NPC this$jug = getJug();
		NPC other$jug = other.getJug();
		if (isNull(this$jug)) {
			if (isNotNull(other$jug)) {
				return numbers[1] != 0;
			}
		} else if (isZero(this$jug.equals(other$jug) ? 1 : 0)) {
			return numbers[1] != 0;
		}
		WorldPoint this$towards = getTowards();
		WorldPoint other$towards = other.getTowards();
		if (isNull(this$towards)) {
			if (isNotNull(other$towards)) {
				return numbers[1] != 0;
			}
		} else if (isZero(this$towards.equals(other$towards) ? 1 : 0)) {
			return numbers[1] != 0;
		}
		return numbers[0] != 0;
	}

	private static boolean isSame(Object eq, Object ln) {
		return eq == ln;
	}

	@Override
	public int hashCode() {
		// Starts at 1 and folds in each field with multiplier 59, using 79 for true, 97 for false
		// and 43 for a null reference. For example, diagonal true gives 1*59+79 = 138, and
		// needsAttack false then gives 138*59+97 = 8239.
		int result = numbers[0];
		result = result * numbers[2] + (isDiagonal() ? numbers[3] : numbers[4]);
		result = result * numbers[2] + (isNeedsAttack() ? numbers[3] : numbers[4]);
		NPC $boulder = getBoulder();
		result = result * numbers[2] + (isNull($boulder) ? numbers[5] : $boulder.hashCode());
		NPC $jug = getJug();
		result = result * numbers[2] + (isNull($jug) ? numbers[5] : $jug.hashCode());
		WorldPoint $towards = getTowards();
		result = result * numbers[2] + (isNull($towards) ? numbers[5] : $towards.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "ClearBoulder.BoulderSolution(boulder=" + getBoulder() + ", jug=" + getJug() + ", towards=" +
				getTowards() + ", diagonal=" + isDiagonal() + ", needsAttack=" + isNeedsAttack() + ")";
	}

	/**
	 * Set only by the constructor, which stores the given references directly without copying
	 * them.
	 */
	final NPC boulder;
	final NPC jug;
	final WorldPoint towards;
	private final boolean diagonal;
	final boolean needsAttack;

	public NPC getBoulder() {
		return this.boulder;
	}

	public BoulderSolution(NPC boulder, NPC jug, WorldPoint towards, boolean diagonal, boolean needsAttack) {
		this.boulder = boulder;
		this.jug = jug;
		this.towards = towards;
		this.diagonal = diagonal;
		this.needsAttack = needsAttack;
	}

	public boolean isDiagonal() {
		return this.diagonal;
	}

	private static boolean isNonZero(int i) {
		return i != 0;
	}

	public NPC getJug() {
		return this.jug;
	}

	private static boolean isNotNull(Object o) {
		return o != null;
	}

	private static boolean isNotEqual(int c, int h) {
		return c != h;
	}

	private static void initNumbers() {
		numbers = new int[6];
		numbers[0] = " ".length();
		numbers[1] = (0x73 ^ 0x57) & ~(0x12 ^ 0x36);
		numbers[2] = 66 + 119 - 119 + 108 ^ 16 + 14 - -77 + 42;
		numbers[3] = 0x96 ^ 0xBF ^ (0xDD ^ 0xBB);
		numbers[4] = 0x30 ^ 0x51;
		numbers[5] = 0x31 ^ 0x26 ^ (0x63 ^ 0x5F);
	}

	public WorldPoint getTowards() {
		return this.towards;
	}

	private static boolean isEqual(int c, int h) {
		return c == h;
	}

	private static boolean isZero(int c) {
		return c == 0;
	}

	private static boolean isNull(Object o) {
		return o == null;
	}

	private static int[] numbers;

	static {
		initNumbers();
	}
}
