package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Drinking restore", priority = 85)
public class DrinkRestoreTask extends ToaTask
{
  private static String[] stringTable;
  private static int[] intTable;
  private final ItemTracker itemTracker;

  static
  {
    initIntTable();
    initStringTable();
  }

  @Override
  public boolean run()
  {
    Skill[] stats = { Skill.STRENGTH, Skill.MAGIC, Skill.RANGED };

    int state;
    if (lessOrEqual(Skills.getBoostedLevel(Skill.PRAYER), intTable[4])){
      state = intTable[2];}
    else {
      state = intTable[1];}

    // Also restore when any combat stat is drained below its real level
    for (Skill stat : stats) {
      if (lessThan(client.getBoostedSkillLevel(stat), client.getRealSkillLevel(stat))) {
         state = intTable[2];
         break;
      }
       }
    if (isZero(state)) {
      return intTable[1] != 0;
    }
    int nearbyState;
    if (isNotPositive(getVarpValue())) {
      if (isNotNull(NPCs.getNearest(npc -> npc.hasAction(stringTable[intTable[0]])))) {
        nearbyState = intTable[2]; } else {nearbyState = intTable[1]; }}
     else {nearbyState = intTable[2]; }

    if (isZero(nearbyState))
    {
      return intTable[1] != 0;
    }
    
    if (isPositive(getVarpValue()) && isNotPositive(getBitValue())) {
      return intTable[1] != 0;
    }
    
    if (isPositive(Vars.getBit(intTable[5]))) {
      return intTable[1] != 0;
    }
    Item prayerPot = Inventory.getFirst(item ->
    {
      int result;
      if (
        isZero(PotionType.TEARS_OF_ELIDINIS.matches(item.getId()) ? 1 : 0)
            && isZero(item.getName().contains(stringTable[intTable[2]]) ? 1 : 0)
            && !isNonZero(item.getName().contains(stringTable[intTable[3]]) ? 1 : 0)) {result = intTable[1]; } else {result = intTable[2]; }
      return (result & 1) != 0;
    });

    if (isNotNull(prayerPot) && isNonZero(itemTracker.canDrink() ? 1 : 0))
    {
      prayerPot.interact(stringTable[intTable[1]]);
      itemTracker.markDrunk();
      return intTable[2] != 0;
    }
    return intTable[1] != 0;
  }

  private static boolean lessThan(int first, int second)
  {
    return first < second;
  }

  private static boolean isNotPositive(int value)
  {
    return value <= 0;
  }

  private static boolean isPositive(int value)
  {
    return value > 0;
  }

  private static boolean isNonZero(int value)
  {
    return value != 0;
  }

  private static boolean isNotNull(Object value)
  {
    return value != null;
  }

  private static boolean lessOrEqual(int first, int second)
  {
    return first <= second;
  }

  private static boolean isZero(int value)
  {
    return value == 0;
  }

  private static void initIntTable()
  {
    intTable = new int[8];
    intTable[0] = (1 + 1 + 1);
    intTable[1] = ((33 + 103 - 112 + 129 ^ 4 + 161 - -9 + 18) & ((1 ^ (0x99 ^ 0xC1) ^ -1)));
    intTable[2] = 1;
    intTable[3] = (1 + 1);
    intTable[4] = ((0xE0 ^ 0x94 ^ (0x33 ^ 0x53)));
    intTable[5] = (~0x101 & 0x3909);
    intTable[6] = (0x7B ^ 0x7F);
    intTable[7] = (0x5D ^ 0x55);
  }

  @Inject
  protected DrinkRestoreTask(Client client, ItemTracker itemTracker)
  {
    super(client);
    this.itemTracker = itemTracker;
  }

  private static void initStringTable()
  {
    stringTable = new String[intTable[6]];
    stringTable[intTable[1]] = decryptDes(
        "",
        "");
    stringTable[intTable[2]] = decryptAes(
        "",
        "");
    stringTable[intTable[3]] = decryptDes(
        "",
        "");
    stringTable[intTable[0]] = decryptAes(
        "",
        "");
  }

  private static String decryptDes(String encoded, String key)
  {
    try
    {
      SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[7]), "DES");
      
      Cipher cipher = Cipher.getInstance("DES");
      
      cipher.init(2, keySpec);
      return 
      
        new String(cipher.doFinal(
        Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
        StandardCharsets.UTF_8);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return null;
  }

  private static String decryptAes(String encoded, String key) {
    try
    {
      SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
      Cipher cipher = Cipher.getInstance("");
      cipher.init(2, keySpec);
      return new String(cipher.doFinal(
        Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
        StandardCharsets.UTF_8);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return null;
  }
}
