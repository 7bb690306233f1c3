/*
 * Stand-in for com.joanzapata.pdfview.PDFView (android-pdfview 1.0.4), which no registry here
 * serves and whose native renderer does not load on the JVM. It is a plain View that keeps the
 * file and the settings it was given; it draws nothing. Only the members the app calls.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.exception.FileNotFoundException;

import java.io.File;

public class PDFView extends View {

    private File file;
    private int currentPage;
    private boolean swipeVertical;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeVertical(boolean swipeVertical) {
        this.swipeVertical = swipeVertical;
    }

    /** Starts the settings for showing a file; the file must exist. */
    public Configurator fromFile(File file) {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath() + "does not exist.");
        }
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private boolean swipeVertical;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeVertical(boolean swipeVertical) {
            this.swipeVertical = swipeVertical;
            return this;
        }

        /** Shows the file from the default page (1-based, as the library counts). */
        public void load() {
            PDFView.this.file = file;
            PDFView.this.currentPage = defaultPage - 1;
            PDFView.this.swipeVertical = swipeVertical;
            invalidate();
        }
    }
}
