/*
 * Text helpers for PEM blocks and multi-line strings. wrapPemLines uses countLines to judge
 * whether a PEM string already has short lines and, if not, rebreaks the text between its first
 * two boundary lines into 76-character lines. getLine and removeBlankLines read and filter a
 * string line by line.
 */
package com.velrino.vpnsdk.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PemUtils {
    /**
     * Matches a boundary such as "-----BEGIN CERTIFICATE-----" together with the newline after it,
     * if there is one.
     */
    private static final Pattern pemBoundaryPattern = Pattern.compile("-----[A-Za-z0-9 ]+-----\n?");

    /**
     * Counts '\n' characters, so text without a trailing newline has one line fewer than it shows:
     * "abc\ndef" gives 1, and "" gives 0.
     */
    public static int countLines(String str) {
        int count = 0;
        int next = str.indexOf('\n');
        int strLength = str.length();

        while (next > -1 && next < strLength) {
            count += 1;
            next = str.indexOf('\n', next + 1);
        }
        return count;
    }

    public static String wrapPemLines(final String pem) {
        int linesCount = countLines(pem);

        // The text is left as it is when its average line is at most 76 characters or it is at
        // most 76 characters long: 1000 characters with 2 newlines average 500 and get rewrapped.
        boolean alreadyFormatted = linesCount != 0 && pem.length() / linesCount <= 76;
        if (pem.length() <= 76) {
            alreadyFormatted = true;
        }

        if (alreadyFormatted) {
            return !pem.endsWith("\n") ? pem + "\n" : pem;
        }

        Matcher matcher = pemBoundaryPattern.matcher(pem);

        if (!matcher.find()) {
            return pem;
        }

        int body_start = matcher.end();
        final String pemOpen = matcher.group();

        // Without a second boundary there is no body end, so the input is returned unchanged, as
        // it is when no boundary is found at all.
        if (!matcher.find()) {
            return pem;
        }

        final String body = pem.substring(body_start, matcher.start());

        StringBuilder builder = new StringBuilder(pemOpen);

        // A 200-character body becomes lines of 76, 76 and 48 characters; the loop writes the full
        // lines and the check below adds the remainder.
        int step = 76;
        int from = 0;
        int to = step;
        while (to < body.length()) {
            builder.append(body.substring(from, to));
            builder.append('\n');
            from = to;
            to += step;
        }

        if (from < body.length()) {
            builder.append(body.substring(from));
        }

        if (builder.charAt(builder.length() - 1) != '\n') {
            builder.append('\n');
        }

        // The closing boundary is the one found by the second find call.
        builder.append(matcher.group());

        if (builder.charAt(builder.length() - 1) != '\n') {
            builder.append('\n');
        }

        return builder.toString();
    }

    /**
     * Returns the 1-based line at_line, or null when at_line is negative or zero or lies past the
     * last line, since readLine then gives null.
     */
    public static String getLine(final String str, int at_line) {
        if (at_line < 0) {
            return null;
        }

        int line = 1;
        String last_line = null;

        InputStreamReader inputStreamReader = new InputStreamReader(new ByteArrayInputStream(str.getBytes(StandardCharsets.UTF_8)));
        BufferedReader reader = new BufferedReader(inputStreamReader);
        while (line <= at_line) {
            try {
                 last_line = reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            ++line;
        }

        // Only a read error that ends the loop early leaves line below at_line.
        if (line < at_line) return null;

        return last_line;
    }

    /**
     * Removes blank lines from the string
     * @param str the input string
     * @return the (new) string w/o blank lines, each line ended by '\n'
     */
    public static String removeBlankLines(final String str) {
        // Splits on the platform line separator, used as a regular expression; lines that are
        // empty or only whitespace are dropped, and a wholly blank input gives "".
        String[] lines = str.split(System.getProperty("line.separator"));

        StringBuilder stringBuilder = new StringBuilder();

        for (String line : lines) {
            if (!line.trim().isEmpty()) {
                stringBuilder.append(line);
                stringBuilder.append('\n');
            }
        }

        return stringBuilder.toString();
    }
}
