/*
 * Static helpers for command code; currently a numeric comparison of dotted version strings.
 */
package com.bralelor.camera.library.command;

public class CommandUtils {
    private CommandUtils() {
    }

    /**
     * True when dotted version a is later than b, comparing numbers part by part ("2.10" is later
     * than "2.9"; a missing part counts as 0).
     */
    public static boolean isVersionNewer(String a, String b) {
        if (a == null || b == null) {
            // A null on either side is never newer.
            return false;
        }
        String[] left = a.trim().split("\\.");
        String[] right = b.trim().split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? number(left[i]) : 0;
            int r = i < right.length ? number(right[i]) : 0;
            if (l != r) {
                // The first differing part decides: "1.2.3" against "1.3" stops at 2 < 3 and
                // returns false.
                return l > r;
            }
        }
        // Equal versions, such as "1.0" and "1", are not newer.
        return false;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            // A non-numeric part such as "3b" reads as 0, so "1.3b" equals "1.0".
            return 0;
        }
    }
}
