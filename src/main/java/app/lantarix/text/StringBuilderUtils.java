/*
 * Static helpers that build and extend a StringBuilder, read trimmed EditText text, wrap one
 * string in a Bundle, print a label and value to a given stream and set the window's bar colours.
 * Several methods are aliases that pass the same arguments to one shared implementation.
 */
package app.lantarix.text;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import java.io.PrintStream;

/**
 * Small string, bundle and window helpers the screens share.
 */
public final class StringBuilderUtils {
    /**
     * Not instantiable; every member is static.
     */
    private StringBuilderUtils() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Appends to the caller's builder, so the builder keeps the added text: with builder "a",
     * value "b" and suffix "c" it returns "abc", and the builder then holds "abc".
     */
    public static String appendWithSuffix(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /**
     * Trims both ends, so " 12 " gives "12" and an all-blank field gives an empty string.
     */
    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static String getEditTextValue(EditText editText) {
        return getText(editText);
    }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Uses string concatenation: label "Total: " with value 5 prints "Total: 5", and a null value
     * prints "null".
     */
    public static void printLine(String label, Object value, PrintStream out) {
        out.println(label + value);
    }

    /**
     * printLabeled, printWithValue and logValue all print exactly as printLine does.
     */
    public static void printLabeled(String label, Object value, PrintStream out) {
        printLine(label, value, out);
    }

    public static void printWithValue(String label, Object value, PrintStream out) {
        printLine(label, value, out);
    }

    public static void logValue(String label, Object value, PrintStream out) {
        printLine(label, value, out);
    }

    /**
     * Lets the window draw the system bars: the status bar takes statusBarColor and the navigation
     * bar the colour resource navigationColorRes.
     */
    public static void setStatusBar(Window window, int flags, Context backgroundContext, int backgroundColorRes,
                                    Context navigationContext, int navigationColorRes, int statusBarColor) {
        // addFlags adds to the window's current flags and clears none of them.
        window.addFlags(flags);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(ContextCompat.getColor(navigationContext, navigationColorRes));
    }

    /**
     * This method and the three below pass every argument to setStatusBar unchanged.
     */
    public static void applyStatusBar(Window window, int flags, Context backgroundContext, int backgroundColorRes,
                                      Context navigationContext, int navigationColorRes, int statusBarColor) {
        setStatusBar(window, flags, backgroundContext, backgroundColorRes, navigationContext, navigationColorRes, statusBarColor);
    }

    public static void applyStatusBarGradient(Window window, int flags, Context backgroundContext, int backgroundColorRes,
                                              Context navigationContext, int navigationColorRes, int statusBarColor) {
        setStatusBar(window, flags, backgroundContext, backgroundColorRes, navigationContext, navigationColorRes, statusBarColor);
    }

    public static void setStatusBarColors(Window window, int flags, Context backgroundContext, int backgroundColorRes,
                                          Context navigationContext, int navigationColorRes, int statusBarColor) {
        setStatusBar(window, flags, backgroundContext, backgroundColorRes, navigationContext, navigationColorRes, statusBarColor);
    }

    public static void applyWindowStatusBar(Window window, int flags, Context backgroundContext, int backgroundColorRes,
                                            Context navigationContext, int navigationColorRes, int statusBarColor) {
        setStatusBar(window, flags, backgroundContext, backgroundColorRes, navigationContext, navigationColorRes, statusBarColor);
    }
}
