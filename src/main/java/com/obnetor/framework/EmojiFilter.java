/*
 * Tests text for emoji-like characters by walking it one code point at a time.
 */
package com.obnetor.framework;

public class EmojiFilter {
    /**
     * True when the text holds a code point outside the Basic Multilingual Plane, or one in the
     * BMP's emoji and pictograph blocks.
     */
    public static boolean containsEmoji(String text) {
        // Stepping by charCount reads a surrogate pair as one code point: U+1F600 takes two chars
        // and is caught by the check above 0xFFFF.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        // Every supplementary code point counts, emoji or not, along with three BMP symbol ranges.
        return cp > 0xFFFF
                || (cp >= 0x2300 && cp <= 0x23FF)   // Miscellaneous Technical
                || (cp >= 0x2600 && cp <= 0x27BF)   // Miscellaneous Symbols, Dingbats
                || (cp >= 0x2B00 && cp <= 0x2BFF);  // Miscellaneous Symbols and Arrows
    }
}
