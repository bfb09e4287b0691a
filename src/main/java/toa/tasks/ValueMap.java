/*
 * Holds named values in a hash map and renders them as text through toString. put ignores null
 * values, so every stored value is non-null. toString writes a prefix, then each entry as key,
 * separator and a value formatted by its runtime type, with one delimiter between entries and
 * another after the last. All of these delimiters come from stringPool. Both pools are filled in
 * the static initializer, integers first, and entry order follows HashMap iteration, so it is not
 * stable.
 */
package toa.tasks;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ValueMap {
	private final HashMap<String, Object> entries = new HashMap<>();
	private static int[] intPool;
	private static String[] stringPool;
	
	static{ initInts();
		initStrings(); }
	
	/**
	 * Passing null leaves any existing entry for the key unchanged rather than removing it. A
	 * repeated key replaces the earlier value.
	 */
	void put(String key, Object value) {
		if (isNotNull(value)) {
			this.entries.put(key, value);
		}
	}
	
	private static boolean isTrue(final int n){
		return n != 0;
	}
	
	/**
	 * Each slot is filled by one of three decoders. A decryptor that catches an exception returns
	 * null for its slot, and appending that slot later writes the text "null".
	 */
	private static void initStrings(){
	stringPool = new String[intPool[8]];
	
	ValueMap.stringPool[intPool[0]] = decodeXor("",
	"");
	
	ValueMap.stringPool[intPool[1]] = decodeXor("",
	"");
	
	ValueMap.stringPool[intPool[2]] = decryptDes("",
	"");
	
	ValueMap.stringPool[intPool[3]] = decodeXor("",
	"");
	
	ValueMap.stringPool[intPool[4]] = decryptAes("",
	"");
	
	ValueMap.stringPool[intPool[5]] = decryptDes("",
	"");
	
	ValueMap.stringPool[intPool[6]] = decryptAes("",
	"");
	
	ValueMap.stringPool[intPool[7]] = decryptDes("",
	"");
	
	}
	
	private static boolean isLess(final int n, final int n2){
		return n < n2;
	}
	
	/**
	 * Hashes s2 to form the key, Base64-decodes s and decrypts it. intPool[2] is 2, which is the
	 * value of Cipher.DECRYPT_MODE. Any exception is printed and turned into a null result.
	 */
	private static String decryptAes(final String s, final String s2){
			try {
				Cipher cipher;
				final SecretKeySpec secretKeySpec =
				new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)),  "");
				cipher =
				Cipher.getInstance("");
				cipher.init(intPool[2], secretKeySpec);
				return new String(
				cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
			}
			catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}
	
	/**
	 * Base64-decodes s to text, then XORs each character with the key character at the same
	 * position modulo the key length. A key of length 3 applies key characters 0, 1, 2, 0, 1 and
	 * so on across the data.
	 */
	private static String decodeXor(final String s, final String s2){
		final String s5 = new String(
		Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder sb = new StringBuilder();
		final char[] charArray = s2.toCharArray();
		int n = intPool[0];
		final char[] charArray2 = s5.toCharArray();
		final int length = charArray2.length;
		int i = intPool[0];
		while (isLess(i, length)) {
			final char c = charArray2[i];
			sb.append(
			(char)(c ^ charArray[n % charArray.length]));
			n++;
			i++;
			if (-(0xbd ^ 0xb9) >= 0) {
				return null;
			}
		}
		return String.valueOf(sb);
	}
	
	/**
	 * Like decryptAes, except the digest is cut or zero-padded by Arrays.copyOf to intPool[8]
	 * bytes, which is 8, the key length DES requires.
	 */
	private static String decryptDes(final String s, final String s2){
		Cipher cipher;
		try {
			final SecretKeySpec secretKeySpec =
			new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)),
			intPool[8]), "DES");
			
			cipher =
			Cipher.getInstance("DES");
			cipher.init(intPool[2], secretKeySpec);
			return new String(
			cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Wraps a string between two fixed literals. toString uses it for keys and for String values
	 * alike.
	 */
	private String keyOf(final String s){
		return "" +
		s + "";
	}
	
	private static boolean isNotNull(final Object o){
		return o != null;
	}
	
	private static boolean isEqual(final int n, final int n2){
		return n == n2;
	}
	
	/**
	 * intPool[1] to intPool[3] are 1, 2 and 3, taken from string lengths. intPool[8] is 8, and it
	 * both sizes stringPool and trims the DES key.
	 */
	private static void initInts(){
		intPool = new int[9];
		ValueMap.intPool[0] = (0xfe ^ 0xa8 ^ (0x60 ^ 0x19)) &
		(154 + 11 - 10 + 22 ^ 32 + 34 - 55 + 147 ^ -" ".length());
		ValueMap.intPool[1] =  " ".length();
		ValueMap.intPool[2] = "  ".length();
		ValueMap.intPool[3] = "   ".length();
		ValueMap.intPool[4] = 34 + 108 - 8 + 2 ^ 62 + 28 - -31 + 19;
		ValueMap.intPool[5] = 0x2B ^ 0x2E;
		ValueMap.intPool[6] = 135 + 177 - 156 + 36 ^ 49 + 148 - 32 + 33;
		ValueMap.intPool[7] = 20 + 129 - 147 + 131 ^ 22 + 129 - 128 + 107;
		ValueMap.intPool[8] = (0x89 ^ 0x9C) ^ (0x9F ^ 0x82);
	}
	
	private static boolean isNotEqual(final int n, final int n2){
		return n != n2;
	}
	
	/**
	 * Values are tested as String, Integer, Boolean, nested ValueMap, then array. Nested maps
	 * recurse, so a map that contains itself would recurse without end. A value of any other type
	 * writes nothing after the separator.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		final Set<Map.Entry<String, Object>> entrySet = this.entries.entrySet();
		sb.append(ValueMap.stringPool[intPool[0]]);
		int index = intPool[0];
		final Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
		while (isTrue(iterator.hasNext() ? 1 : 0)) {
			final Map.Entry<String, Object> entry = iterator.next();
			final Object value = entry.getValue();
			sb.append(
			keyOf(entry.getKey())).append(
			ValueMap.stringPool[intPool[1]]);
			if (isTrue((value instanceof String) ? 1 : 0)) {
				sb.append(keyOf(String.valueOf(value)));
			}
			else if (isTrue((value instanceof Integer) ? 1 : 0)) {
				// Converting through String.valueOf and Integer.valueOf produces the same digits
				// as appending the Integer directly.
				sb.append(
				Integer.valueOf(String.valueOf(value)));
				if (-(0x19 ^ 0x14 ^ (0xcd ^ 0xc4)) > 0) {
					return null;
				}
			}
			else if (isTrue((value instanceof Boolean) ? 1 : 0)) {
				sb.append(value);
				if ("  ".length() == " ".length()) {
					return null;
				}
			}
			else if (isTrue((value instanceof ValueMap) ? 1 : 0)) {
				sb.append(value.toString());
				if (" ".length() >= "   ".length()) {
					return null;
				}
			}
			else if (isTrue(value.getClass().isArray() ? 1 : 0)) {
				sb.append(
				ValueMap.stringPool[intPool[2]]);
				// Arrays of any component type are read reflectively, and each element goes
				// through toString, so a null element throws NullPointerException. Element i is
				// followed by stringPool[3] unless it is the last (i == length - 1), which gets
				// stringPool[4]. For length 3 the pattern is 3, 3, 4, and an empty array writes
				// only the opening and closing pieces.
				final int length = Array.getLength(value);
				
				for (int i = intPool[0]; isLess(i, length); i++) {
					sb.append(
					Array.get(value, i).toString()).append(
					isNotEqual(i, length - intPool[1]) ? ValueMap.stringPool[intPool[3]] : ValueMap.stringPool[intPool[4]]);
					if (((0x4e ^ 0x5d) & ~(0xf ^ 0x1c)) != 0) {
						return null;
					}
				}
				sb.append(
				ValueMap.stringPool[intPool[5]]);
			}
			// index is pre-incremented, so after the last of 3 entries it equals 3 and
			// stringPool[6] is appended. Earlier entries get stringPool[7].
			sb.append(isEqual(++index, entrySet.size()) ? ValueMap.stringPool[intPool[6]] : ValueMap.stringPool[intPool[7]]);
			if (((0x47 ^ 0x78) & ~(0x77 ^ 0x48)) != 0) {
				return null;
			}
		}
		return String.valueOf(sb);
	}
}
