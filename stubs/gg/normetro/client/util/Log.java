// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.util;

public class Log {
    // Prints the message with each {} replaced by the next argument.
    public static void info(String format, Object... args) {
        StringBuilder out = new StringBuilder();
        String text = String.valueOf(format);
        int from = 0;
        int next = 0;
        int at;
        while (args != null && next < args.length && (at = text.indexOf("{}", from)) >= 0) {
            out.append(text, from, at).append(args[next++]);
            from = at + 2;
        }
        out.append(text.substring(from));
        System.out.println("log: " + out);
    }
}
