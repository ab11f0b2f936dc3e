/*
 * Builds random strings of lowercase letters and digits from one shared SecureRandom.
 */
package com.evvatec.mxhdw.mi.utils;

import java.security.SecureRandom;

public class RandomNumUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * 指定长度的随机字符串（小写字母和数字）
     */
    public static String getRandomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each position draws uniformly from the 36 characters; length 0 gives an empty
            // string, and a negative length throws from the StringBuilder constructor.
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
