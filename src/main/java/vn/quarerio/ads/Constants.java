/*
 * Supplies two package-wide strings: namespace, the XML attribute namespace AdsView reads, and
 * fallbackUrl, which InterstitialAds logs when no config value is set.
 */
package vn.quarerio.ads;

public class Constants {
    public static String fallbackUrl;
    public static String namespace;

    static {
        // Encoded strings, decoded by XOR with a repeating five-character key.
        String[] encoded = { "", "" };
        String[] strs = new String[encoded.length];
        for (int currentString = 0; currentString < encoded.length; currentString++) {
            char[] currentChars = encoded[currentString].toCharArray();
            int currentChar = 0;
            // Each character is XORed with the key character at its position mod 5, and the result
            // is interned.
            while (currentChar < currentChars.length) {
                switch (currentChar % 5) {
                    case 0: currentChars[currentChar] ^= '\010'; break;
                    case 1: currentChars[currentChar] ^= '\177'; break;
                    case 2: currentChars[currentChar] ^= 'M'; break;
                    case 3: currentChars[currentChar] ^= '.'; break;
                    default: currentChars[currentChar] ^= 'c';
                }
                currentChar++;
            }
            strs[currentString] = new String(currentChars).intern();
        }
        // Slot order fixes the mapping: index 0 becomes fallbackUrl, index 1 becomes namespace.
        fallbackUrl = strs[0];
        namespace = strs[1];
    }
}
