/*
 * Stand-in (stubs/): the old support library's FragmentActivity type, which only Glide 3's
 * RequestManagerRetriever/Glide.with signatures name. The app's activities are AndroidX ones, so
 * Glide's instanceof checks on it are simply false; with it the Glide.with overloads compile and run.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
