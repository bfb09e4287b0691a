// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.commons;

import java.util.concurrent.ThreadLocalRandom;

public class Rand
{
    // min inclusive, max exclusive
    public static int nextInt(int min, int max)
    {
        return ThreadLocalRandom.current().nextInt(min, max);
    }
}
