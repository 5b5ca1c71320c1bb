// Stand-in for the Android support library (android.support.v4, not in the build's registries), which
// Glide 3 links against. The app passes Glide no support activity or fragment (it is on AndroidX), so
// only the type is needed.
package android.support.v4.app;

/**
 * Empty and abstract, unlike the support library's concrete FragmentActivity.
 */
public abstract class FragmentActivity extends android.app.Activity {
}
