/*
 * Checks two pieces of app setup under Robolectric: the supported-language list loaded from
 * assets, and Glide's String stream loader. For asset URLs and file paths that loader must yield
 * ZJInputStream streams, and for http URLs a ZoeHttpUrlFetcher.
 */
package evvarel.flatstomach.absworkout.fatburning;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.model.ModelLoader;
import com.zaldadex.workout.commonutils.language.MultiLanguageConfig;
import com.zaldadex.workout.commonutils.language.MultiLanguageUtil;
import com.zj.lib.zoe.ZJInputStream;
import com.zj.lib.zoe.image.ZoeHttpUrlFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void languagesLoadFromAssets() {
        // There are 33 languages in all, English first by identity, and the lookup accepts a code
        // with a region such as zh_TW.
        assertEquals(33, MultiLanguageConfig.INSTANCE.getSupportedLanguages().size());
        assertSame(MultiLanguageConfig.INSTANCE.getEnglish(), MultiLanguageConfig.INSTANCE.getSupportedLanguages().get(0));
        assertTrue(MultiLanguageUtil.isSupportedLanguage("zh_TW"));
        assertFalse(MultiLanguageUtil.isSupportedLanguage("xx"));
    }

    @Test
    public void glideReadsAssetsFilesAndUrlsThroughTheZoeLoaders() throws Exception {
        ModelLoader<String, InputStream> loader = Glide.buildStreamModelLoader(String.class, context);
        // The asset text must start with the languages key listing en first, so the stream gives
        // back readable file content.
        InputStream asset = loader.getResourceFetcher("file:///android_asset/app_languages.properties", 0, 0)
                .loadData(Priority.NORMAL);
        assertTrue(asset instanceof ZJInputStream);
        assertTrue(new String(asset.readAllBytes(), StandardCharsets.UTF_8).startsWith("languages=en,"));

        File png = new File(context.getFilesDir(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 6×4 PNG is written to the files directory, read back through the loader and
            // decoded; a width of 6 shows the stream yields that image.
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        InputStream image = loader.getResourceFetcher(png.getPath(), 0, 0).loadData(Priority.NORMAL);
        assertTrue(image instanceof ZJInputStream);
        assertEquals(6, BitmapFactory.decodeStream(image).getWidth());

        // For http URLs only the fetcher's type is checked; no data is loaded.
        assertTrue(loader.getResourceFetcher("https://example.com/a.png", 0, 0) instanceof ZoeHttpUrlFetcher);
    }
}
