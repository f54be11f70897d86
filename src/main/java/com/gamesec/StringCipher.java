/*
 * Hook for decoding strings; decode hands back its argument as it is.
 */
package com.gamesec;

public final class StringCipher
{
    // The hidden strings stay hidden: the argument is returned unchanged.
    public static String decode(String s) {
        return s;
    }
}
