package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import net.runelite.api.Client;

public abstract class ConfigTask extends ToaTask {
    protected static final int pollInterval;
    protected static final int sleepDuration;
    protected static final int retryDelay;
    protected static final int timeoutTicks;
    private static final int regionId;
    protected final TOAConfig config;
    private static int[] constants;

    static {
        initConstants();
        pollInterval = constants[2];
        sleepDuration = constants[3];
        timeoutTicks = constants[4];
        regionId = constants[0];
        retryDelay = constants[5];
    }

    public boolean run() {
        if (isZero(this.isInMapRegion(constants[0]) ? 1 : 0)) {
            return constants[1] != 0;
        }
        return this.runTask();
    }

    public abstract boolean runTask();

    @Inject
    protected ConfigTask(Client client, TOAConfig config) {
        super(client);
        this.config = config;
    }

    private static void initConstants() {
        constants = new int[6];
        constants[0] = ~0x51 & 0x34DF;
        constants[1] = (0xE ^ 0x15) & ~(0x99 ^ 0x82);
        constants[2] = 0x8F ^ 0x89;
        constants[3] = ~0x2020 & 0x3042060;
        constants[4] = ~0x5101 & 0x535B;
        constants[5] = 3;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }
}
