// Stand-in for the host platform's foundation API: string helpers.
package com.lanvebex.enovia.e6wv2.foundation.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StringUtil {

    private StringUtil() {
    }

    /** @return the parts between the matches of the regex, empty ones kept, in a list the caller may change */
    public static List<String> splitString(String value, String regex) {
        return new ArrayList<>(Arrays.asList(value.split(regex, -1)));
    }
}
