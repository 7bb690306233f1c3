/*
 * Checks that ScorerComparator, driven by an AspectScorer, orders candidate preview sizes from
 * best to worst fit for a 400x300 view. It also checks that an exact match scores 1 and what
 * target bounds a 16:9 source gets.
 */
package app.scale.fit;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScorerComparatorTest {
    @Test
    public void sortsPreviewSizesBestFitFirst() {
        Size view = new Size(400, 300);
        List<Size> sizes = new ArrayList<>(Arrays.asList(new Size(1600, 900), new Size(0, 100),
                new Size(800, 600), new Size(400, 300), new Size(300, 300)));
        AspectScorer scorer = new AspectScorer();
        sizes.sort(new ScorerComparator(scorer, view));
        // exact size, then 1:1 a little smaller, then 4:3 twice as large, then 16:9, then the unusable one
        assertEquals("[400x300, 300x300, 800x600, 1600x900, 0x100]", sizes.toString());
        assertEquals(1f, scorer.score(view, view), 0f);
        // A 1600x900 source gets bounds equal to the whole 400x300 view rectangle, starting at the
        // origin.
        assertEquals(new Rect(0, 0, 400, 300), scorer.targetBounds(new Size(1600, 900), view));
    }
}
