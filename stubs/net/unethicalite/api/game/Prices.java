// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.unethicalite.api.game;

// The stand-in knows no prices.
public class Prices
{
    public static int getItemPrice(int id)
    {
        return 0;
    }
}
