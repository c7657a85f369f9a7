/*
 * Copies every element of each inner array into one list, then into a new array. An empty outer
 * array gives an empty result.
 */
package util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Joins string arrays end to end, in order.
 */
public final class ArrayConcat {

    private ArrayConcat() {
    }

    public static String[] concat(String[][] arrays) {
        List<String> all = new ArrayList<>();
        for (String[] array : arrays) {
            all.addAll(Arrays.asList(array));
        }
        return all.toArray(new String[0]);
    }
}
