/*
 * Orders sizes by a scorer's score against a fixed target, highest first, so sorting with it puts
 * the best match at the front.
 */
package app.scale.fit;

import com.journeyapps.barcodescanner.Size;

import java.util.Comparator;

public class ScorerComparator implements Comparator {
  public final ScaleScorer scorer;
  public final Size target;

  @Override
  public int compare(Object o1, Object o2) {
    // This is a raw Comparator, so an element that is not a Size throws ClassCastException here.
    Size val1 = (Size) o1, val2 = (Size) o2;
    float score1 = scorer.score(val1, target), score2 = scorer.score(val2, target);
    return Float.compare(score2, score1);
  }

  public ScorerComparator(final ScaleScorer scorer, final Size target) {
    this.scorer = scorer;
    this.target = target;
  }
}
