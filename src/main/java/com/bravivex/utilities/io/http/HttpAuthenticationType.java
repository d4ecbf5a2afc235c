/*
 * Lists the HTTP authentication schemes, each holding an upper-case description that toString
 * returns. getHttpAuthenticationType turns text back into a constant, ignoring case. It first
 * confirms a match with isValidType, then takes the first match from a fresh getTypes list, and
 * throws IllegalArgumentException when nothing matches.
 */
package com.bravivex.utilities.io.http;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@SuppressWarnings("boxing")
public enum HttpAuthenticationType {
    NONE("NONE"),
    BASIC("BASIC"),
    WINDOWS("WINDOWS");

    private final String desc;

    HttpAuthenticationType(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return this.desc;
    }

    /**
     * Builds a new mutable list in declaration order on each call, so callers can change it
     * without affecting later calls.
     */
    public static List<HttpAuthenticationType> getTypes() {
        return Lists.newArrayList(Arrays.asList(HttpAuthenticationType.class.getEnumConstants()));
    }

    public static List<String> getTypeDescriptions() {
        return Arrays.asList(HttpAuthenticationType.class.getEnumConstants()).stream().map(HttpAuthenticationType::toString)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private static boolean isValidType(String desc) {
        return getTypes().parallelStream().anyMatch(df -> df.toString().equalsIgnoreCase(desc));
    }

    /**
     * "basic" resolves to BASIC. "Digest" or null fails the check and throws, because
     * equalsIgnoreCase never matches them.
     */
    public static HttpAuthenticationType getHttpAuthenticationType(String desc) {
        if (isValidType(desc)) {
            return getTypes().stream().filter(df -> df.toString().equalsIgnoreCase(desc)).findFirst().orElse(null);
        }
        throw new IllegalArgumentException("Invalid HttpAuthenticationType [" + desc + "]");
    }
}
