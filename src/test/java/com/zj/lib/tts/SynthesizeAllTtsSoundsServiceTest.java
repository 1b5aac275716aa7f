/*
 * Tests the background service that synthesizes texts into .stts files with the TextToSpeech
 * engine, using Robolectric's engine shadow. Full runs over R.array.tts_texts skip texts already
 * cached, and a single tag text goes to the directory of the voice language. A tag arriving
 * mid-run joins the running engine, and a failed utterance still ends the run. setUp marks German,
 * French and English as available and picks German; cache seeds files, and onHandleWork is called
 * directly. finish plays the engine's init and waits for the service to shut the engine down.
 */
package com.zj.lib.tts;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SynthesizeAllTtsSoundsServiceTest {
    private Application app;
    private List<String> texts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        texts = Arrays.asList(app.getResources().getStringArray(R.array.tts_texts));
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        // setVoice uses commit, so the preferences are written before the service reads them.
        setVoice("de-DE");
    }

    @Test
    public void fullRunSynthesizesOnlyTheTextsNotYetCached() throws Exception {
        // Texts from index 2 on are seeded with "cached", so only the first two need synthesis; a
        // rewrite would replace "cached" with the text itself.
        File dir = cache("de-DE", texts.subList(2, texts.size()));
        service().onHandleWork(new Intent(app, SynthesizeAllTtsSoundsService.class));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        finish(tts);

        // The engine's language follows the voice preference.
        assertEquals(Locale.GERMANY, shadowOf(tts).getCurrentLanguage());
        for (int i = 0; i < texts.size(); i++) {
            assertEquals(i < 2 ? texts.get(i) : "cached", read(new File(dir, texts.get(i) + ".stts")));
        }
    }

    @Test
    public void fullRunWithEverythingCachedStartsNoEngine() throws Exception {
        File dir = cache("de-DE", texts);
        // before may be null when no engine has been made yet; assertSame then passes only if the
        // run made none.
        TextToSpeech before = ShadowTextToSpeech.getLastTextToSpeechInstance();
        SynthesizeAllTtsSoundsService service = service();
        service.onHandleWork(new Intent(app, SynthesizeAllTtsSoundsService.class));
        assertSame(before, ShadowTextToSpeech.getLastTextToSpeechInstance());
        // the run that ended at once leaves the service free for a tag
        service.onHandleWork(tag("Arms/Legs"));
        finish(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The slash in the tag becomes an underscore in the file name.
        assertEquals("Arms/Legs", read(new File(dir, "Arms_Legs.stts")));
    }

    @Test
    public void tagTextGoesToTheDirectoryOfTheVoiceLanguage() throws Exception {
        SynthesizeAllTtsSoundsService.start(app, "Take a rest");
        // start schedules job 1001 with JobScheduler rather than doing the work here; runTag then
        // does the work directly.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(1001));

        runTag("Take a rest");
        // Exactly one file is in the German directory, so a tag run writes only its own text.
        assertArrayEquals(new String[]{"Take a rest.stts"}, new File(TtsFileUtils.getSavePath(app, "de-DE")).list());
        setVoice("fr-FR");
        runTag("Take a rest");
        assertEquals("Take a rest", read(new File(TtsFileUtils.getSavePath(app, "fr-FR"), "Take a rest.stts")));
        // a language the engine lacks falls back to English
        setVoice("it-IT");
        // Italian was never added as available in setUp.
        runTag("Take a rest");
        // File.list returns null for a missing directory, so this check also needs the Italian
        // directory to exist.
        assertEquals(0, new File(TtsFileUtils.getSavePath(app, "it-IT")).list().length);
        assertTrue(new File(TtsFileUtils.getSavePath(app, "en-"), "Take a rest.stts").exists());
    }

    @Test
    public void tagDuringAFullRunIsQueuedAndStartsNoSecondRun() throws Exception {
        File dir = cache("de-DE", texts.subList(1, texts.size()));
        SynthesizeAllTtsSoundsService service = service();
        service.onHandleWork(new Intent(app, SynthesizeAllTtsSoundsService.class));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The tag arrives after the run made its engine but before init was reported; no second
        // engine instance appears.
        service.onHandleWork(tag("Arms/Legs"));
        assertSame(tts, ShadowTextToSpeech.getLastTextToSpeechInstance());
        finish(tts);

        // The one uncached list text and the queued tag are both written by that single engine.
        assertEquals(texts.get(0), read(new File(dir, texts.get(0) + ".stts")));
        assertEquals("Arms/Legs", read(new File(dir, "Arms_Legs.stts")));
    }

    @Test
    public void anUtteranceTheEngineFailsStillEndsTheRun() throws Exception {
        service().onHandleWork(tag("Take a rest"));
        // Each request reports a synthesis error; finish's shutdown assertion is this test's only
        // check.
        finish(ShadowTextToSpeech.getLastTextToSpeechInstance(), TextToSpeech.ERROR_SYNTHESIS);
    }

    private void setVoice(String language) {
        app.getSharedPreferences("app_preferences", 0).edit()
                .putString("tts_engine_name", "test.engine").putString("voice_language", language).commit();
    }

    /**
     * Writes "cached" into <text>.stts in the language's save directory, which must already exist
     * since FileWriter does not create parent directories.
     */
    private File cache(String lang, List<String> cached) throws Exception {
        File dir = new File(TtsFileUtils.getSavePath(app, lang));
        for (String text : cached) {
            try (FileWriter writer = new FileWriter(new File(dir, text + ".stts"))) {
                writer.write("cached");
            }
        }
        return dir;
    }

    private static String read(File file) throws Exception {
        // trim drops whitespace or a newline around the written text.
        return new String(Files.readAllBytes(file.toPath())).trim();
    }

    private SynthesizeAllTtsSoundsService service() {
        // Only onCreate runs; onHandleWork is then called on the test thread, not through the job
        // framework.
        return Robolectric.buildService(SynthesizeAllTtsSoundsService.class).create().get();
    }

    private Intent tag(String text) {
        // The tag_text extra makes a single-text run; an intent without it runs over the whole
        // list.
        return new Intent(app, SynthesizeAllTtsSoundsService.class).putExtra("tag_text", text);
    }

    private void runTag(String text) throws Exception {
        service().onHandleWork(tag(text));
        finish(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    /** The engine reports ready; waits until the service has synthesized its list and shut the engine down. */
    private static void finish(TextToSpeech tts) throws Exception {
        finish(tts, TextToSpeech.SUCCESS);
    }

    /** As above, the engine taking each request and then reporting the given result for it. */
    private static void finish(TextToSpeech tts, int result) throws Exception {
        // The result is set before onInit, since the service may request synthesis as soon as init
        // reports success.
        shadowOf(tts).simulateSynthesizeToFileResult(result);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Polls up to 1500 times at 20 ms, about 30 seconds, then fails if the engine was never
        // shut down.
        for (int i = 0; i < 1500 && !shadowOf(tts).isShutdown(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(tts).isShutdown());
    }
}
