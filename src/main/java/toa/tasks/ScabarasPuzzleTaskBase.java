/*
 * Runs one step of a puzzle task in a fixed region. execute first looks for a named object east of
 * the player that offers a given action, and interacts with it if found. If there is none, it
 * scans objects of one id east of the player and records the x coordinate of each column that no
 * other object of that id shares into the shared overlay data source. While fewer positions are
 * recorded than getRequiredCount, it hands control to the subclass's runPhaseLogic. Names, actions
 * and ids come from static tables filled once at class load, and reset clears the recorded
 * positions.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Reachable;

public abstract class ScabarasPuzzleTaskBase extends BaseTask{
    abstract public boolean runPhaseLogic();
    /**
     * Holds every integer constant the class reads. Index 1 evaluates to 0 and index 2 to 1, so
     * "numbers[1] != 0" means false and "numbers[2] != 0" means true throughout.
     */
    private static int[] numbers;
    protected static final int REGION_ID;
    private static String[] strings;
    protected final OverlayDataSource overlayDataSource;

    static {
        // numbers must be filled first, because the string table's size, every index into it and
        // REGION_ID are all read from it.
        initNumbers();
        initStrings();
        REGION_ID = numbers[0];
    }

    // Fills the encoded string table used by this task
    private static void initStrings() {
    	// numbers[8] is 6, and the six slots, indexes 0 to 5, are reached through numbers[1] to
    	// numbers[4], numbers[6] and numbers[7].
    	strings = new String[numbers[8]];
        strings[numbers[1]] = decryptDes("", "");
        strings[numbers[2]] = decryptDes("", "");
        strings[numbers[3]] = decrypt("", "");
        strings[numbers[4]] = decryptDes("", "");
        strings[numbers[6]] = xorDecode("", "");
        strings[numbers[7]] = decrypt("", "");
    }
    
	private static boolean notSame (Object a, Object b) {
    	return a != b;
    }

	public abstract int getRequiredCount();

    private static String decryptDes(final String a, final String s) {
        try {
            // The key is the digest of the second argument cut to numbers[9], which is 8 bytes,
            // the length of a DES key; the first argument is read as Base64 ciphertext.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s.getBytes(StandardCharsets.UTF_8)), numbers[9]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            // numbers[3] is 2, the value of Cipher.DECRYPT_MODE.
            instance.init(numbers[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(a.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
	private static boolean isEqual(int a, int b) {
		return a == b;
	}
	
	private static boolean isNull(Object obj) {
		return obj == null;
	}
	
	private static boolean isGreater (int a, int b) {
		return a > b;
	}

	@Override
    public boolean interactWithObject() {
        TileObject tileObject = TileObjects.getNearest(strings[numbers[3]]);
        // Interacts only if the object exists and can be interacted with, then returns true;
        // otherwise nothing is done and it returns false.
        if (isNotNull(tileObject) && !isZero(Reachable.isInteractable(tileObject) ? 1 : 0)) {
            tileObject.interact(strings[numbers[4]]);
            return numbers[2] != 0;
        }
        return numbers[1] != 0;
    }
	
    @Override
    public boolean isReady() {
        // This always returns false, so canStart always returns true.
        return numbers[1] != 0;
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(final String s, final String s2) {
        final String s3 = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        // The key index starts at numbers[1], which is 0, and wraps by the key length, so a
        // 3-character key is applied as key[0], key[1], key[2], key[0] and so on.
        int n = numbers[1];
        for (final char c : s3.toCharArray()) {
            sb.append((char)(c ^ charArray[n % charArray.length]));
            ++n;
        }
        return String.valueOf(sb);
    }
    private static boolean isZero(final int n) {
        return n == 0;
    }

    @Override
    public boolean execute() {
        final TileObject nearest = TileObjects.getNearest(tileObject -> {
            // An object with a different name is rejected at once; a matching name also needs the
            // action and a world x strictly greater than the player's.
            if (isNonZero(tileObject.getName().equals(strings[numbers[6]]) ? 1 : 0)) {
                return isNonZero(tileObject.hasAction(strings[numbers[7]]) ? 1 : 0) && isGreater(tileObject.getWorldX(), client.getLocalPlayer().getWorldX());
            }
            return numbers[1] != 0;
        });
        // The column scan runs only when no such object exists; otherwise the method interacts
        // with that object and returns true.
        if (isNull(nearest)) {
            final TileObject columnObject = TileObjects.getNearest(tileObject -> {
                if (isEqual(tileObject.getId(), numbers[5]) && isGreater(tileObject.getWorldX(), client.getLocalPlayer().getWorldX())) {
                	return true;
                }
                else {
                	return false;
                }
            });
            // With no column of the wanted id east of the player, there is nothing to record and
            // the method returns false.
            if (isNull(columnObject)) {
                return numbers[1] != 0;
            }
            // Record this column only when no other object with the same id shares it
            if (isNull(TileObjects.getNearest(tileObject -> {
                // notSame compares references, so the found column itself is excluded and only a
                // second object at the same x stops it being recorded.
                if (isEqual(tileObject.getId(), numbers[5]) && isEqual(tileObject.getWorldX(), columnObject.getWorldX()) && notSame(tileObject, columnObject)) {
                	return true;
                }
                else {
                	return false;
                }
            }))) {
                Log.info(strings[numbers[2]], columnObject.getWorldX());
                this.overlayDataSource.addPosition(columnObject.getWorldX());
            }
            // For example, with a required count of 3 and 3 recorded positions, execute returns
            // false; with only 2 recorded it calls runPhaseLogic.
            if (isAtMost(this.getRequiredCount(), overlayDataSource.getPositionCount())) {
                return numbers[1] != 0;
            }
            return this.runPhaseLogic();
        }
        nearest.interact(strings[numbers[1]]);
        return numbers[2] != 0;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.rangedP2Warden();
    }

    @Override
    public int getRegionId() {
        return numbers[0];
    }
    
    private static boolean isLess (int a, int b) {
    	return a < b;
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    private static boolean isAtMost (int a, int b) {
    	return a <= b;
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    private static void initNumbers() {
        (numbers = new int[10])[0] = (0x7F77 & ~0x4825);
        numbers[1] = ((0xc9 ^ 0x8c) & ~(0xee ^ 0xab));
        numbers[2] = " ".length();
        numbers[3] = "  ".length();
        numbers[4] = "   ".length();
        numbers[5] = (-(~0x22 & 0x4e6b) & (~0xa0 & 0xffff));
        numbers[6] = (0x8c ^ 0x88);
        numbers[7] = (0xa7 ^ 0xa2);
        numbers[8] = (0x64 ^ 0x62);
        numbers[9] = (0x2f ^ 0x27);
    }

    protected ScabarasPuzzleTaskBase(final Client client, final TaskContext taskContext, final TOAConfig config, final OverlayDataSource overlayDataSource) {
        super(client, taskContext, config);
        this.overlayDataSource = overlayDataSource;
    }

    @Override
    public boolean canStart() {
        return isZero(this.isReady() ? 1 : 0);
    }
    
    private static String decrypt(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            // Uses the same decrypt mode as decryptDes, but the key is the full digest, not a cut
            // one.
            instance.init(numbers[3], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

	@Override
	public void reset() {
            // Passes the clearing to the overlay data source that execute fills with column
            // positions.
            this.overlayDataSource.reset();
		
	}
}
