package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ExecutorService;

@TaskDesc(name = "Swapping for obelisk", register = true)
public class ObeliskSwapTask extends BasePathTask
{

    private static int[] constants;
    private static String[] strings;


    static {
        initConstants();
        initStrings();
    }


    // Base64-decodes the input and XORs it with the repeating key
    private static String decryptString(String s, String strKey) {
        String strEncoded =
                new String(
                        Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)),
                        StandardCharsets.UTF_8);
        StringBuilder strDecrypted = new StringBuilder();
        char[] keyChars = strKey.toCharArray();
        int cKeyIndex = constants[0];

        for (char c : strEncoded.toCharArray()) {
            c ^= keyChars[cKeyIndex % keyChars.length];
            strDecrypted.append(c);
            ++cKeyIndex;
        }

        return String.valueOf(strDecrypted);
    }

    private static void initConstants() {
        constants = new int[2];
        constants[0] = (0xDE ^ 0x98) & ~(0x0E ^ 0x48);
        constants[1] = 1;
    }

    private static void initStrings() {
        strings = new String[constants[1]];
        strings[constants[0]] = decryptString("", "");
    }


    @Inject
    public ObeliskSwapTask(TOAConfig config, ExecutorService executor)
    {
        super(config, executor);
    }

    @Override
    public int[] resolveIds(String text)
    {
        if (text.contains(strings[constants[0]])) {
            return getSetupIds(config.obeliskGear());
        }
        return new int[constants[0]];
    }

    @Override
    public boolean isReady()
    {
        return config.obeliskGear().isSelected();
    }
}
