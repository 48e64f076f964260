/*
 * Random ints from start inclusive to end exclusive, so randomInRange(3, 7) gives 3 to 6; equal
 * bounds return start, and reversed bounds return 0.
 */
package com.kevin.core.utils;

import java.util.Random;

public class RandomUtils {

    public static int randomInt(int max) {
        return randomInRange(0, max);
    }

    public static int randomInRange(int start, int end) {
        if (start > end) {
            return 0;
        } else if (start == end) {
            return start;
        } else {
            Random rand = new Random();
            return start + rand.nextInt(end - start);
        }
    }
}
