/*
 * Thin static front for Timber. init plants a FileLoggingTree, and every other method passes its
 * message, format arguments and optional throwable to the Timber call of the same level. Until
 * init or another plant runs, Timber has no tree and these calls log nothing.
 */
package com.zaldeza.lantarix.util;

import timber.log.Timber;

public final class AppLogger {

    public static void init(){
        Timber.plant(new FileLoggingTree());
    }

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void e(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        Timber.e(throwable, message, args);
    }

    public static void i(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void i(Throwable throwable, String message, Object... args) {
        Timber.i(throwable, message, args);
    }

    public static void log(int priority, String message, Object... args) {
        Timber.log(priority, message, args);
    }

    public static void log(int priority, String tag, String message, Throwable throwable) {
        // Timber.tag applies only to the next log call. The throwable moves ahead of the message
        // here to match Timber's parameter order.
        Timber.tag(tag).log(priority, throwable, message);
    }

    public static void w(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void w(Throwable throwable, String message, Object... args) {
        Timber.w(throwable, message, args);
    }

    public static void d(Throwable throwable, String message, Object... args) {
        Timber.d(throwable, message, args);
    }

}
