package toa.tasks;

// Maps Element constants to the case numbers used when switching over them.
class ElementSwitchMap {
	static final int[] elementCases;
	private static int[] intConstants;

	static {
		initConstants();
		elementCases = new int[Element.values().length];
		try {
			elementCases[Element.DEATH.ordinal()] = intConstants[0];
		} catch (NoSuchFieldError ignored) {
		}
		try {
			elementCases[Element.FIRE.ordinal()] = intConstants[1];
		} catch (NoSuchFieldError ignored) {
		}
		try {
			elementCases[Element.AIR.ordinal()] = intConstants[2];
		} catch (NoSuchFieldError ignored) {
		}
		try {
			elementCases[Element.LIGHTNING.ordinal()] = intConstants[3];
		} catch (NoSuchFieldError ignored) {
		}
	}

	private static void initConstants() {
		intConstants = new int[4];
		intConstants[0] = " ".length();
		intConstants[1] = "  ".length();
		intConstants[2] = "   ".length();
		intConstants[3] = 35 + 96 - -24 + 28
				^ 34 + 15 - -45 + 85;
	}
}
