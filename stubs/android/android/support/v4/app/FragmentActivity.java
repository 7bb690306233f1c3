package android.support.v4.app;

/**
 * Stands in for the Android Support Library's FragmentActivity, which Glide 3.7 names (its
 * Glide.with overloads and an instanceof check in RequestManagerRetriever.get(Context)); in an
 * app build Jetifier maps it to androidx. No app class extends it, so Glide takes its
 * plain-Activity path.
 */
public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
