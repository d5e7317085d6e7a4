package com.torlevan.util2;

public class StringUtil {
    // Works backwards from the end of the string; each match replaces a single character.
    public static String replaceAll(String source, String from, String to) {
        int pos = source.lastIndexOf(from);

        while (pos >= 0) {
            if (0 == pos) {
                source = to + source.substring(pos + 1, source.length());
            }
            else {
                source = source.substring(0, pos) + to + source.substring(pos + 1, source.length());
            }

            // Searching from pos - 1 skips the text just inserted; when pos is 0 the search from
            // -1 returns -1 and ends the loop.
            pos = source.lastIndexOf(from, pos - 1);
        }

        return source;
    }
}
