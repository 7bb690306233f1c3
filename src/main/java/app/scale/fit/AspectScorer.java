/*
 * Scores how closely a size matches a target: a per-axis scale mismatch lowers the score, and an
 * aspect-ratio mismatch lowers it cubically. An exact match scores 1.
 */
package app.scale.fit;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

public class AspectScorer extends ScaleScorer {
  /**
   * Folds any ratio to 1 or more, so 0.5 and 2 both become 2.
   */
  public static float normalizeScale(float f) {
    return f < 1f ? 1f / f : f;
  }

  @Override
  public float score(Size val, Size target) {
    if (val.width <= 0 || val.height <= 0) {
      return 0;
    }
    // For example, 1280x720 against 1920x1080 gives sw = sh = 1.5 and a score of 1/2.25 ≈ 0.44.
    // The aspect ratios match, so sa = 1.
    float sw = normalizeScale(val.width * 1.0f / target.width),
        sh = normalizeScale(val.height * 1.0f / target.height);
    float score = 1 / sw / sh;
    var sa = normalizeScale(
        (val.width * 1.0f / val.height) / (target.width * 1.0f / target.height));
    score *= 1 / sa / sa / sa;
    return score;
  }

  @Override
  public Rect targetBounds(Size val, Size target) {
    return new Rect(0, 0, target.width, target.height);
  }
}
