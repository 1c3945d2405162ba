/*
 * Loads SVG markup as text, optionally rewrites one hex colour in it, and has AndroidSVG parse and
 * render the result into a Picture that SVG wraps as a drawable. Calls chain on one builder:
 * readFromInputStream fills mText, setColorSwap arms the swap, and build runs swapped just before
 * parsing, so the swap is a text edit made right before rendering.
 */
package com.velterio.commonlibrary.utils.svg_build;

import com.caverock.androidsvg.SVGParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an SVG image (drawn by AndroidSVG), with one colour of it swapped for another: a colour
 * written in hex (#RRGGBB or #RGB) in the SVG.
 */
public class SVGBuilder {

    private String mText = "";
    /**
     * Null means no swap was set, and swapped then returns the text unchanged.
     */
    private Integer mSearchColor;
    private int mReplaceColor;

    public SVGBuilder readFromInputStream(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            mText = out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException("SVG not readable", e);
        }
        return this;
    }

    public SVGBuilder setColorSwap(int searchColor, int replaceColor) {
        mSearchColor = searchColor;
        mReplaceColor = replaceColor;
        return this;
    }

    /**
     * Drops the alpha byte and writes the RGB as six uppercase hex digits, e.g. 0x80336699 gives
     * #336699.
     */
    private static String hex(int color) {
        return String.format(Locale.US, "#%06X", color & 0xFFFFFF);
    }

    private String swapped() {
        if (mSearchColor == null) {
            return mText;
        }
        String search = hex(mSearchColor);
        StringBuilder forms = new StringBuilder(Pattern.quote(search));
        // #RRGGBB with doubled digits is also written #RGB
        if (search.charAt(1) == search.charAt(2) && search.charAt(3) == search.charAt(4) && search.charAt(5) == search.charAt(6)) {
            forms.append("|#").append(search.charAt(1)).append(search.charAt(3)).append(search.charAt(5));
        }
        // The match ignores case, and the lookahead rejects a match that is only the start of a
        // longer hex run: for #AABBCC the pattern also takes #abc, but not the #ABC that begins
        // #ABCDEF. Every match becomes the replacement in six-digit form.
        Pattern pattern = Pattern.compile("(?i)(" + forms + ")(?![0-9a-f])");
        return pattern.matcher(mText).replaceAll(Matcher.quoteReplacement(hex(mReplaceColor)));
    }

    public SVG build() {
        try {
            return new SVG(com.caverock.androidsvg.SVG.getFromString(swapped()).renderToPicture());
        } catch (SVGParseException e) {
            throw new IllegalArgumentException("not an SVG image", e);
        }
    }
}
