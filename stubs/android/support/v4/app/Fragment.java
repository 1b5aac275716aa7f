/*
 * Stand-in (stubs/): the old support library's Fragment type, which only Glide 3's
 * RequestManagerRetriever/Glide.with signatures name. The app has no support-library fragments, so
 * Glide's instanceof checks on it are simply false; with it the Glide.with overloads compile and run.
 */
package android.support.v4.app;

public class Fragment {
}
