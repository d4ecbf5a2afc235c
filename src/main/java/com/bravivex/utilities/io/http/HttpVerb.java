/*
 * Lists the supported HTTP verbs, each holding an upper-case description that toString returns.
 * getHttpVerb parses text back into a constant, ignoring case, and throws IllegalArgumentException
 * when no verb matches.
 */
package com.bravivex.utilities.io.http;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@SuppressWarnings("boxing")
public enum HttpVerb {
    GET("GET"),
    PUT("PUT"),
    POST("POST");

    private final String desc;

    HttpVerb(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return this.desc;
    }

    /**
     * Returns a new mutable list in declaration order on every call.
     */
    public static List<HttpVerb> getVerbs() {
        return Lists.newArrayList(Arrays.asList(HttpVerb.class.getEnumConstants()));
    }

    public static List<String> getVerbDescriptions() {
        return Arrays.asList(HttpVerb.class.getEnumConstants()).stream().map(HttpVerb::toString).collect(Collectors.toCollection(ArrayList::new));
    }

    private static boolean isValidVerb(String desc) {
        return getVerbs().parallelStream().anyMatch(df -> df.toString().equalsIgnoreCase(desc));
    }

    /**
     * "post" resolves to POST. "DELETE" or null never matches, so it throws.
     */
    public static HttpVerb getHttpVerb(String desc) {
        if (isValidVerb(desc)) {
            return getVerbs().stream().filter(df -> df.toString().equalsIgnoreCase(desc)).findFirst().orElse(null);
        }
        throw new IllegalArgumentException("Invalid HttpVerb [" + desc + "]");
    }
}
