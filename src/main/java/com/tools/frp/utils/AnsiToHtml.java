/*
 * Walks the text from one SGR escape to the next. The plain text between escapes is HTML-escaped,
 * and each escape's codes become opening or closing font tags. At most one font tag is open at a
 * time: a reset or a new colour closes it, other codes are dropped, and a tag still open at the
 * end is closed.
 */
package com.tools.frp.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the ANSI SGR colour sequences that frp writes into HTML font tags, with the text escaped.
 */
public class AnsiToHtml {
    private static final Pattern SGR = Pattern.compile("\u001b\\[([0-9;]*)m");
    /**
     * Indexed by code minus 30 for normal colours or minus 90 for bright ones, so 31 and 91 both
     * give red.
     */
    private static final String[] COLORS = {"black", "red", "green", "olive", "blue", "purple", "teal", "gray"};

    public static String execute(String text) {
        StringBuilder sb = new StringBuilder();
        Matcher matcher = SGR.matcher(text);
        boolean open = false;
        int last = 0;
        while (matcher.find()) {
            sb.append(TextUtils.htmlEncode(text.substring(last, matcher.start())));
            last = matcher.end();
            // Example: ESC[1;32m gives codes 1 and 32; 1 is dropped and 32 opens green, so
            // ESC[1;32mok ESC[0m becomes <font color="green">ok </font>.
            for (String code : matcher.group(1).split(";")) {
                // An empty code, as in ESC[m, counts as 0, a reset; a code too long for an int
                // throws NumberFormatException.
                int n = code.isEmpty() ? 0 : Integer.parseInt(code);
                // Example: 1 gives -29 and 40 gives 10, both outside 0..7, so bold and background
                // codes produce no tag.
                int color = n >= 90 ? n - 90 : n - 30;
                boolean isColor = color >= 0 && color < 8;
                // A reset or a new colour ends the open one.
                if ((n == 0 || isColor) && open) {
                    sb.append("</font>");
                    open = false;
                }
                if (isColor) {
                    sb.append("<font color=\"").append(COLORS[color]).append("\">");
                    open = true;
                }
            }
        }
        // Text after the last escape, or the whole text when there is none.
        sb.append(TextUtils.htmlEncode(text.substring(last)));
        if (open) {
            sb.append("</font>");
        }
        return sb.toString();
    }
}
