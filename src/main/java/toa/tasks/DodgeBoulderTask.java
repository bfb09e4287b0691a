package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Dodging falling boulder", priority = 5)
public class DodgeBoulderTask extends AbstractToaTask
{
    private static int[] intConstants3;
    static {
        initIntConstants3();
    }

    private static void initIntConstants3() {
        intConstants3 = new int[5];
        intConstants3[0] = (0x2f ^ 0xa) & ~(0xb4 ^ 0x91);
        intConstants3[1] = ~0x2314 & 0x2bdf;
        intConstants3[2] = 0x25 ^ 0x59 ^ (0x66 ^ 0x37);
        intConstants3[3] = " ".length();
        intConstants3[4] = -" ".length();
    }

    @Inject
    protected DodgeBoulderTask(Client client, TaskContext ctx, TOAConfig config)
    {
        super(client, ctx, config);
    }

    @Override
    public boolean runPhaseLogic()
    {
        NPC boulder = findTargetNpc();

        if (isNotNull10(boulder) && !isNonZero(boulder.getWorldArea().contains(Players.getLocal()) ? intConstants3[3] : intConstants3[0]))
        {
            boolean shouldDodge = intConstants3[0] != 0;

            for (GraphicsObject go : client.getGraphicsObjects())
            {
                WorldPoint gopWp = WorldPoint.fromLocal(client, go.getLocation());

                if (isNotEqual(go.getId(), intConstants3[1]))
                {
                    continue;
                }

                if (isGreaterThan(go.getFrame(), intConstants3[2]))
                {
                    continue;
                }

                if (isNonZero(gopWp.equals(Players.getLocal().getWorldLocation()) ? intConstants3[3] : intConstants3[0]))
                {
                    shouldDodge = intConstants3[3] != 0;
                    break;
                }
            }

            // Step one tile west off the marked tile
            if (isNonZero(shouldDodge ? intConstants3[3] : intConstants3[0]))
            {
                Movement.setDestination(Players.getLocal().getWorldLocation().dx(intConstants3[4]));
                return intConstants3[3] != 0;
            }

            return intConstants3[0] != 0;
        }

        return intConstants3[0] != 0;
    }

    private static boolean isNotNull10(Object obj) { return obj != null; }

    private static boolean isNonZero(int b) { return b != 0; }

    private static boolean isNotEqual(int a, int b) { return a != b; }

    private static boolean isGreaterThan(int a, int b) { return a > b; }
}
