/*
 * Stand-in for com.joanzapata.pdfview.exception.FileNotFoundException (android-pdfview 1.0.4):
 * thrown when the file to show does not exist.
 */
package com.joanzapata.pdfview.exception;

public class FileNotFoundException extends RuntimeException {
    public FileNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
