// Stand-in for the host game client (not the real client): only what the SquireAutoTOA plugin calls.
package net.runelite.api;

import java.awt.Canvas;
import java.util.List;
import net.runelite.api.widgets.Widget;

public interface Client
{
    int getTickCount();

    int getGameCycle();

    int getPlane();

    Player getLocalPlayer();

    int[] getMapRegions();

    boolean isInInstancedRegion();

    int getBoostedSkillLevel(Skill skill);

    int getRealSkillLevel(Skill skill);

    int getVarbitValue(int varbit);

    Widget getWidget(int packedId);

    ItemContainer getItemContainer(InventoryID id);

    List<GraphicsObject> getGraphicsObjects();

    Scene getScene();

    byte[][][] getTileSettings();

    int[][][] getTileHeights();

    Canvas getCanvas();

    int getKeyboardIdleTicks();

    int getMouseIdleTicks();

    void interact(int identifier, int opcode, int param0, int param1);
}
