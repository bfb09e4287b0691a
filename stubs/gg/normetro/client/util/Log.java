// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.util;

import java.util.Arrays;

public class Log {
    // Prints the arguments only: the message itself is often one of the plugin's hidden strings, which a run never shows.
    public static void info(String format, Object... args) {
        if (args != null && args.length > 0) {
            System.out.println("log: " + Arrays.toString(args));
        }
    }
}
