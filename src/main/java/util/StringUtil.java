package util;

public final class StringUtil
{
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
