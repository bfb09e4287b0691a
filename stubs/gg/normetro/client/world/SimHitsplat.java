// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.world;

import net.runelite.api.Hitsplat;

public class SimHitsplat implements Hitsplat
{
    private final int amount;
    private final boolean mine;

    public SimHitsplat(int amount, boolean mine)
    {
        this.amount = amount;
        this.mine = mine;
    }

    @Override
    public int getAmount()
    {
        return amount;
    }

    @Override
    public boolean isMine()
    {
        return mine;
    }
}
