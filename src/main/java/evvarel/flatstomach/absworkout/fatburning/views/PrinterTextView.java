/*
 * Types a string into the view one character per step milliseconds by reposting a single Runnable
 * on the view.
 */
package evvarel.flatstomach.absworkout.fatburning.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that types its text out, one more character every step milliseconds.
 */
public class PrinterTextView extends TextView {
    private String printText = "";
    private int step;
    private int printed;

    private final Runnable printNext = new Runnable() {
        @Override
        public void run() {
            // Each run shows one more character. With "Hi" and step 100, "H" appears after 100 ms
            // and "Hi" after 200 ms, and there is no further repost.
            printed++;
            setText(printText.substring(0, printed));
            if (printed < printText.length()) {
                postDelayed(this, step);
            }
        }
    };

    public PrinterTextView(Context context) {
        super(context);
    }

    public PrinterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view stays empty until startPrint. */
    public void setPrintText(String text, int step) {
        // Cancelling first keeps a pending run of the old text from cutting into the new one.
        removeCallbacks(printNext);
        this.printText = text;
        this.step = step;
        setText("");
    }

    public void startPrint() {
        // Removing any pending run first means a restart never leaves two chains typing at once;
        // empty text posts nothing and stays blank.
        removeCallbacks(printNext);
        printed = 0;
        setText("");
        if (printText.length() > 0) {
            postDelayed(printNext, step);
        }
    }
}
