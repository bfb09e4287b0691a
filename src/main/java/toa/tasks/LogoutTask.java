package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.Squire;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;

@TaskDesc(
        name = "Logging out and stopping",
        priority = Integer.MAX_VALUE,
        blocking = true,
        register = true
)
public class LogoutTask extends ConfigTask {
    private boolean stopRequested;
    private static int[] constants;
    private static String[] strings;

    static {
        initConstants();
        initStrings();
    }

    @Override
    public boolean runTask() {
        if (isZero(this.stopRequested ? 1 : 0)) {
            return constants[0] != 0;
        } else {
            Squire.stop();
            LootChestRoom.forceStop();
            return constants[1] != 0;
        }
    }

    @Inject
    protected LogoutTask(Client client, TOAConfig config) {
        super(client, config);
    }

    @Subscribe
    public void onChatMessage(ChatMessage chatMessage) {
        if (isNonZero(chatMessage.getMessage().contains(strings[constants[0]]) ? 1 : 0)) {
            this.stopRequested = constants[1] != 0;
        }
    }

    private static void initConstants() {
        constants = new int[2];
        constants[0] = (0xC9 ^ 0xC4) & ~(0x1E ^ 0x13);
        constants[1] = 1;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    // Base64-decodes the text, then XORs it with the repeating key.
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder()
                .decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        int index = 0;
        while (isLess(index, length)) {
            char c = chars[index];

            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));

            ++keyIndex;

            ++index;
        }

        return String.valueOf(builder);
    }

    private static boolean isLess(int i, int i2) {
        return i < i2;
    }

    private static void initStrings() {
        strings = new String[constants[1]];
        strings[constants[0]] = xorDecode("", "");
    }
}
