package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.World;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.game.Worlds;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(
        name = "Hopping to different world",
        priority = 1000,
        blocking = true,
        register = true
)
public class WorldHopTask extends ConfigTask {
    private World lastWorld;
    private static int[] constants;
    private static String[] strings;

    @Override
    public boolean runTask() {

        if (isTrue(this.config.disableHopping() ? 1 : 0)) {
            return constants[0] != 0;
        } else if (isNotSame(Game.getState(), GameState.LOGGED_IN)) {
            return constants[0] != 0;
        } else if (isTrue(Widgets.isVisible(Widgets.get(constants[1], constants[2])) ? 1 : 0)) {
            return constants[0] != 0;
        } else if (isTrue(Widgets.isVisible(client.getWidget(constants[3])) ? 1 : 0)) {
            return constants[0] != 0;
        } else if (isTrue(Bank.isOpen() ? 1 : 0)) {
            return constants[0] != 0;
        } else if (isZero(((BankLoadout) this.config.loadout().selected(BankLoadout.class)).needsToBank() ? 1 : 0)) {
            this.lastWorld = Worlds.getCurrentWorld();
            return constants[0] != 0;
        } else {
            Log.info(strings[constants[0]]);
            World currentWorld = Worlds.getCurrentWorld();
            if (isNull(currentWorld)) {
                Log.info(strings[constants[4]]);
                return constants[4] != 0;
            } else if (isNotNull(this.lastWorld) && isNotEqual(currentWorld.getId(), this.lastWorld.getId())) {
                Log.info(strings[constants[5]]);
                return constants[0] != 0;
            } else {
                World world = this.pickHopWorld(currentWorld);
                if (isNull(world)) {
                    Log.info(strings[constants[2]]);
                    return constants[4] != 0;
                } else if (isZero(Worlds.isHopperOpen() ? 1 : 0)) {
                    Log.info(strings[constants[6]]);
                    Worlds.openHopper();
                    return constants[4] != 0;
                } else {
                    sleep(constants[7]);
                    this.lastWorld = currentWorld;
                    Worlds.hopTo(world);
                    Log.info(strings[constants[8]]);
                    return constants[4] != 0;
                }
            }
        }
    }

    private World pickHopWorld(World currentWorld) {
        String worldsHopping = this.config.worldsHopping();
        World world;
        if (isZero(worldsHopping.isEmpty() ? 1 : 0)) {
            String[] ids = worldsHopping.split(strings[constants[9]]);
            world = Worlds.getRandom((candidate) -> {
                int flag;
                if (isNotEqual(candidate.getId(), currentWorld.getId()) && isTrue(Stream.of(ids).anyMatch((id) -> {
                    return String.valueOf(candidate.getId()).equals(id);
                }) ? 1 : 0)) {
                    flag = constants[4];
                } else {
                    flag = constants[0];
                }
                return (flag & '\uffff') != 0;
            });
        } else {
            world = Worlds.getRandom((candidate) -> {
                int flag;
                if (isNotEqual(candidate.getId(), currentWorld.getId()) && isTrue(candidate.isNormal() ? 1 : 0) && isTrue(candidate.isMembers() ? 1 : 0) && isTrue(Objects.equals(candidate.getLocation(), currentWorld.getLocation()) ? 1 : 0) && isLess(candidate.getPlayerCount(), constants[10])) {
                    flag = constants[4];
                } else {
                    flag = constants[0];
                }
                return (flag & '\uffff') != 0;
            });
            if (isNull(world)) {
                world = Worlds.getRandom((candidate) -> {
                    int flag;
                    if (isNotEqual(candidate.getId(), currentWorld.getId()) && isTrue(candidate.isNormal() ? 1 : 0) && isTrue(candidate.isMembers() ? 1 : 0) && isTrue(Objects.equals(candidate.getLocation(), currentWorld.getLocation()) ? 1 : 0)) {
                        flag = constants[4];
                    } else {
                        flag = constants[0];
                    }
                    return (flag & '\uffff') != 0;
                });
                if (isNull(world)) {
                    world = Worlds.getRandom((candidate) -> {
                        int flag;
                        if (isNotEqual(candidate.getId(), currentWorld.getId()) && isTrue(candidate.isNormal() ? 1 : 0)) {
                            flag = constants[4];
                        } else {
                            flag = constants[0];
                        }
                        return (flag & '\uffff') != 0;
                    });
                }
            }
        }
        return world;
    }

    @Inject
    protected WorldHopTask(Client client, TOAConfig config) {
        super(client, config);
    }

    private static void initConstants() {
        constants = new int[13];
        constants[0] = (0x2C ^ 0x4E ^ (0xA ^ 0x2C)) & (161 + 152 - 97 + 12 ^ 54 + 96 - 70 + 80 ^ -1);
        constants[1] = ~0x5980 & 0x5BDA;
        constants[2] = 3;
        constants[3] = ~0x201 & 0x3040241;
        constants[4] = 1;
        constants[5] = 2;
        constants[6] = 0x50 ^ 0x54;
        constants[7] = 0xA6 ^ 0x8E;
        constants[8] = 0xD4 ^ 0x90 ^ (0xFA ^ 0xBB);
        constants[9] = 0x23 ^ 0x61 ^ (0 ^ 0x44);
        constants[10] = ~0x3C86 & 0x3EDE;
        constants[11] = 0x99 ^ 0x9E;
        constants[12] = 0x1F ^ 0x50 ^ (0x17 ^ 0x50);
    }

    private static void initStrings() {
        strings = new String[constants[11]];
        strings[constants[0]] = xorDecode("", "");
        strings[constants[4]] = xorDecode("",
                "");
        strings[constants[5]] = decryptDes("",
                "");
        strings[constants[2]] = xorDecode("",
                "");
        strings[constants[6]] = decryptWithDigest("",
                "");
        strings[constants[8]] = decryptWithDigest("", "");
        strings[constants[9]] = xorDecode("", "");
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isTrue(int value) {
        return value != 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static String decryptWithDigest(String str, String str2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(str2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[5], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String str, String str2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(str2.getBytes(StandardCharsets.UTF_8)), constants[12]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[5], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNotSame(Object object, Object object2) {
        return object != object2;
    }

    private static boolean isNotEqual(int i, int i2) {
        return i != i2;
    }

    // Base64-decodes the text, then XORs it with the repeating key.
    private static String xorDecode(String str, String key) {
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];
        char[] chars = str.toCharArray();
        int length = chars.length;
        int index = constants[0];

        while (isLess(index, length)) {
            char c = chars[index];
            stringBuilder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++index;
        }
        return String.valueOf(stringBuilder);
    }

    private static boolean isLess(int i, int i2) {
        return i < i2;
    }

    static {
        initConstants();
        initStrings();
    }
}
