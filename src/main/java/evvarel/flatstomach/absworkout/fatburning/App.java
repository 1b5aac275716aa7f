/*
 * Runs once per process when the app starts, and sets up the shared libraries in a fixed order:
 * first the app context, then preferences and their Gson, languages, the Fit fetcher, Glide's
 * image loaders, the home screen class and the workout router. Glide gets two loaders. GlideUrl
 * models go to the zoe URL loader, and String models are split by their form between a web loader
 * and the zoe file loader.
 */
package evvarel.flatstomach.absworkout.fatburning;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.load.model.stream.StreamStringLoader;
import com.cylalor.fit.GoogleFitDataManager;
import com.cylalor.kotpref.Kotpref;
import com.cylalor.workouthelper.router.WorkoutHelperRouter;
import com.cylalor.kotpref.gsonpref.KotprefGsonHolder;
import com.google.gson.Gson;
import com.zaldadex.workout.commonutils.framework.AppExtensionKt;
import com.zaldadex.workout.commonutils.language.MultiLanguageConfig;
import com.zj.lib.zoe.image.ImageDecodeFileLoader;
import com.zaldadex.workout.router.WRouter;
import com.zj.lib.zoe.image.ImageDecodeUrlLoader;

import java.io.InputStream;

import evvarel.flatstomach.absworkout.fatburning.utils.MyGoogleFitWorkoutFetcher;
import unnamed.AppDataManager;

/** Start-up of the app's parts, before any screen opens. */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppExtensionKt.appContext = this;
        Kotpref.INSTANCE.init(this);
        KotprefGsonHolder.INSTANCE.setGson(new Gson());
        MultiLanguageConfig.INSTANCE.loadLanguages();
        GoogleFitDataManager.setFetcher(new MyGoogleFitWorkoutFetcher());
        registerImageLoaders();
        // The data manager's home screen is this app's index screen.
        AppDataManager.getInstance(this).homeActivityClass = LWIndexActivity.class;
        WRouter.register(WorkoutHelperRouter.class);
    }

    /** Images from the web, assets and files are read through the zoe loaders. */
    private void registerImageLoaders() {
        Glide.get(this).register(GlideUrl.class, InputStream.class, new ImageDecodeUrlLoader.Factory());
        Glide.get(this).register(String.class, InputStream.class, new ModelLoaderFactory<String, InputStream>() {
            @Override
            public ModelLoader<String, InputStream> build(Context context, GenericLoaderFactory factories) {
                final ImageDecodeFileLoader fileLoader = new ImageDecodeFileLoader(context);
                // Glide's string loader turns the string into a Uri and hands it to Glide's Uri
                // loader, which serves the web strings.
                final StreamStringLoader webLoader = new StreamStringLoader(factories.buildModelLoader(Uri.class, InputStream.class));
                return new StreamModelLoader<String>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
                        if (model.contains("://") && !model.startsWith("file:///android_asset/")) {
                            return webLoader.getResourceFetcher(model, width, height);
                        }
                        return fileLoader.getResourceFetcher(model, width, height);
                    }
                };
            }

            // The factory keeps nothing of its own, so there is nothing to release.
            @Override
            public void teardown() {
            }
        });
    }
}
