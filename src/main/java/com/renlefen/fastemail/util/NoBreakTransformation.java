package com.renlefen.fastemail.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows spaces and hyphens as their non-breaking forms, so a one-line label is cut at its end
 * instead of wrapping after a word.
 */
public class NoBreakTransformation extends ReplacementTransformationMethod {
    private static final char[] ORIGINAL = {' ', '-'};
    private static final char[] REPLACEMENT = {'\u00A0', '\u2011'};
    private static NoBreakTransformation instance;

    public static NoBreakTransformation getInstance() {
        if (instance == null) {
            instance = new NoBreakTransformation();
        }
        return instance;
    }

    @Override
    protected char[] getOriginal() {
        return ORIGINAL;
    }

    @Override
    protected char[] getReplacement() {
        return REPLACEMENT;
    }
}
