package com.jaltalor.platform.util;

/**
 * Content ids are positive numbers carried as strings.
 */
public final class IdValidator {

    private IdValidator() {
    }

    /**
     * @return the id as a number, 0 when it is empty or not a number
     */
    public static long parseId(String id) {
        if (id == null) return 0;
        try {
            // Surrounding spaces are allowed. A number past the long range throws, so it also
            // gives 0.
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isValid(String id) {
        // Zero, negative and unparsable ids all count as invalid.
        return parseId(id) > 0;
    }
}
