// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package gg.normetro.client.world;

// A game world of the world list.
public class SimWorld implements net.runelite.api.World
{
    private final int id;
    private final boolean members;
    private final int players;
    private final int location;
    private final boolean normal;

    public SimWorld(int id, boolean members, int players, int location, boolean normal)
    {
        this.id = id;
        this.members = members;
        this.players = players;
        this.location = location;
        this.normal = normal;
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public Object getLocation()
    {
        return location;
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
        return normal;
    }

    @Override
    public String toString()
    {
        return "world " + id;
    }
}
