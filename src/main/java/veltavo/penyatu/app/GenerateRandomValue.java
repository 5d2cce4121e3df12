/*
 * Builds random strings of a given length from fixed alphabets, using one shared SecureRandom.
 * getTicket draws from digits, letters and six symbols; getId draws from letters only. A length of
 * 0 gives "".
 */
package veltavo.penyatu.app;

import java.security.SecureRandom;
import java.util.Random;

public class GenerateRandomValue {
    /**
     * Shared by both methods; each character index is drawn uniformly over the whole alphabet.
     */
    public static Random RANDOM = new SecureRandom();

    public static String getTicket(int len) {
        StringBuilder sb = new StringBuilder(len);
        String CHAR = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ&!%$?*abcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < len; i++)
            sb.append(CHAR.charAt(RANDOM.nextInt(CHAR.length())));
        return sb.toString();
    }

    public static String getId(int len) {
        StringBuilder sb = new StringBuilder(len);
        String CHAR = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < len; i++)
            sb.append(CHAR.charAt(RANDOM.nextInt(CHAR.length())));
        return sb.toString();
    }
}
