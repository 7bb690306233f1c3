package com.zaldeza.lantarix.util;

import k.a.a_2;

public final class AppLogger {

    public static void init(){
        a_2.b(new FileLoggingTree());
    }

    public static void d(String message, Object... args) {
        a_2.d.d(message, args);
    }

    public static void e(String message, Object... args) {
        a_2.d.e(message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        a_2.d.e(throwable, message, args);
    }

    public static void i(String message, Object... args) {
        a_2.d.i(message, args);
    }

    public static void i(Throwable throwable, String message, Object... args) {
        a_2.d.i(throwable, message, args);
    }

    public static void log(int priority, String message, Object... args) {
        a_2.d.log(priority, message, args);
    }

    public static void log(int priority, String tag, String message, Throwable throwable) {
        // the tag is logged as the message, with message and throwable as its format arguments
        Object[] args = {message, throwable};
        a_2.d.log(priority, tag, args);
    }

    public static void w(String message, Object... args) {
        a_2.d.w(message, args);
    }

    public static void w(Throwable throwable, String message, Object... args) {
        a_2.d.w(throwable, message, args);
    }

    public static void d(Throwable throwable, String message, Object... args) {
        a_2.d.d(throwable, message, args);
    }

}
