package android.support.v4.app;

/**
 * Stands in for the Android Support Library's Fragment, which Glide 3.7 names (its Glide.with
 * overloads); in an app build Jetifier maps it to androidx. No app class extends it.
 */
public class Fragment extends androidx.fragment.app.Fragment {
}
