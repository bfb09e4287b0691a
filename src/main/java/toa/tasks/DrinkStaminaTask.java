package toa.tasks;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Drinking stamina", priority = 100)
public class DrinkStaminaTask extends ToaTask
{
  private static String[] stringTable;
  private static int[] intTable;

  static
  {
    initIntTable();
    initStringTable();
  }

  @Override
  public boolean run()
  {
    if (isNonZero(Movement.isStaminaBoosted() ? 1 : 0))
    {
      return intTable[0] != 0;
    }
    if (isPositive(Vars.getBit(intTable[1])))
    {
      return intTable[0] != 0;
    }

    Item drink = Inventory.getFirst(item -> item.getName().startsWith(stringTable[intTable[3]]));
    if (isNull(drink))
    {
      return intTable[0] != 0;
    }
    if (greaterThan(Movement.getRunEnergy(), intTable[2]))
    {
      return intTable[0] != 0;
    }
    drink.interact(stringTable[intTable[0]]);
    return intTable[3] != 0;
  }

  private static boolean lessThan(int first, int second)
  {
    return first < second;
  }

  private static boolean greaterThan(int first, int second)
  {
    return first > second;
  }

  private static boolean isNull(Object value)
  {
    return value == null;
  }

  private static boolean isNonZero(int value)
  {
    return value != 0;
  }

  private static boolean isPositive(int value)
  {
    return value > 0;
  }

  private static void initIntTable()
  {
    intTable = new int[5];
    intTable[0] = ((0xE8 ^ 0xB3) & ~(0 ^ 0x5B));
    intTable[1] = (~0x474 & 0x3C7C);
    intTable[2] = ((0x9B ^ 0x95 ^ (0x6F ^ 0x6B)));
    intTable[3] = (0 + 0 + 0 + 1);
    intTable[4] = (1 + 1);
  }

  @Inject
  protected DrinkStaminaTask(Client client)
  {
    super(client);
  }

  private static void initStringTable()
  {
    stringTable = new String[intTable[4]];
    stringTable[intTable[0]] = decodeXor("",
        "");
    stringTable[intTable[3]] = decodeXor("",
        "");
  }

  // Base64-decodes the input and XORs it with the repeating key
  private static String decodeXor(String encoded, String key)
  {
    encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    StringBuilder stringBuilder = new StringBuilder();
    char[] keyChars = key.toCharArray();
    int i = intTable[0];
    char[] dataChars = encoded.toCharArray();
    int j = dataChars.length;
    int k = intTable[0];
    while (lessThan(k, j))
    {
      char c = dataChars[k];
      stringBuilder.append((char) (c ^ keyChars[i % keyChars.length]));
      
      i++;
      
      k++;
    }
    return String.valueOf(stringBuilder);
  }
}
