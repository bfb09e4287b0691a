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
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Drinking prayer", priority = 85)
public class DrinkPrayerTask extends ToaTask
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
    int threshold;
    if (isNonZero(isUnderCap() ? 1 : 0)) {threshold = intTable[0]; } else {threshold = intTable[1]; }
    
    if (greaterThan(Prayers.getPoints(), threshold))
    {
      return intTable[1] != 0;
    }

    // Only items that neither match the potion type nor contain any of the looked-up names are rejected
    Item prayerPot = Inventory.getFirst(item ->
    {
      int result;
      if (
        isZero(PotionType.TEARS_OF_ELIDINIS.matches(item.getId()) ? 1 : 0)
            && isZero(item.getName().contains(stringTable[intTable[2]]) ? 1 : 0)
            && isZero(item.getName().contains(stringTable[intTable[3]]) ? 1 : 0)
            && !isNonZero(item.getName().contains(stringTable[intTable[4]]) ? 1 : 0)) {result = intTable[1]; } else {result = intTable[2]; }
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

  private static boolean greaterThan(int first, int second)
  {
    return first > second;
  }

  private static boolean isNonZero(int value)
  {
    return value != 0;
  }

  private static boolean isNotNull(Object value)
  {
    return value != null;
  }

  private static boolean isZero(int value)
  {
    return value == 0;
  }

  private static void initIntTable()
  {
    intTable = new int[7];
    intTable[0] = (1 + 74 - 74 + 154 ^ 90 + 40 - 31 + 69);
    intTable[1] = ((157 + 79 - 111 + 42 ^ 80 + 143 - 148 + 95) & ((0x24 ^ 0x68 ^ (0x1E ^ 0x5F) ^ -1)));
    intTable[2] = 1;
    intTable[3] = (1 + 1);
    intTable[4] = 3;
    intTable[5] = (0x75 ^ 0x61 ^ (0x51 ^ 0x41));
    intTable[6] = (98 + 78 - 118 + 73 ^ 73 + 33 - 98 + 131);
  }

  @Inject
  protected DrinkPrayerTask(Client client, ItemTracker itemTracker)
  {
    super(client);
    this.itemTracker = itemTracker;
  }

  private static void initStringTable()
  {
    stringTable = new String[intTable[5]];
    stringTable[intTable[1]] = decodeXor(
        "",
        "");
    stringTable[intTable[2]] = decryptAes(
        "",
        "");
    stringTable[intTable[3]] = decodeXor(
        "",
        "");
    stringTable[intTable[4]] = decryptDes(
        "",
        "");
  }

  // Base64-decodes the input and XORs it with the repeating key
  private static String decodeXor(String encoded, String key)
  {
    encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    StringBuilder stringBuilder = new StringBuilder();
    char[] keyChars = key.toCharArray();
    int i = intTable[1];
    char[] dataChars = encoded.toCharArray();
    int j = dataChars.length;
    int k = intTable[1];
    while (lessThan(k, j))
    {
      char c = dataChars[k];
      stringBuilder.append((char) (c ^ keyChars[i % keyChars.length]));
      
      i++;
      
      k++;
    }
    return String.valueOf(stringBuilder);
  }

  private static String decryptDes(String encoded, String key)
  {
    try
    {
      SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[6]), "DES");
      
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

  private static String decryptAes(String encoded, String key)
  {
    try
    {
      SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
      
      Cipher cipher = Cipher.getInstance("");
      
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
}
