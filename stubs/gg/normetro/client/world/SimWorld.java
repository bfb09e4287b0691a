// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.world;

// A game world of the world list (location 0 for all).
public class SimWorld implements net.runelite.api.World
{
    private final int id;
    private final boolean members;
    private final int players;

    public SimWorld(int id, boolean members, int players)
    {
        this.id = id;
        this.members = members;
        this.players = players;
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public Object getLocation()
    {
        return 0;
    }

    @Override
    public int getPlayerCount()
    {
        return players;
    }

    @Override
    public boolean isMembers()
    {
        return members;
    }

    @Override
    public boolean isNormal()
    {
        return true;
    }

    @Override
    public String toString()
    {
        return "world " + id;
    }
}
