/*
 * Defines the contract for a scorer: rate an input size against a target, and report the target
 * bounds.
 */
package app.scale.fit;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

public abstract class ScaleScorer {

  public abstract float score(Size input, Size target);

  public abstract Rect targetBounds(Size input, Size target);
}
