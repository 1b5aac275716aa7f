/*
 * Caches text-to-speech audio as files. Queued work requests either synthesize the manager's full
 * text set, minus texts already on disk, or a single tag text, using an engine chosen from saved
 * preferences. onHandleWork picks the items and calls startSynthesizeAll. Its engine init callback
 * picks a locale and hands synthesizeList to a single-thread executor, which writes one file per
 * item through synthesizeToFile and waits on latches for the engine's callbacks. Tags that arrive
 * while a run is busy wait in pendingTexts and are synthesized by a recursive synthesizeList call
 * at the end of the run. endRun resets the busy and tag flags and the engine, and status messages
 * go to a Handler that shows debug toasts or stops the service.
 */
package com.zj.lib.tts;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import androidx.core.app.JobIntentService;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cylalor.thirtydaylib.utils.SpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SynthesizeAllTtsSoundsService extends JobIntentService {
    /**
     * Message codes for handler: MSG_STOP ends the service with stopSelf, while the other three
     * only show toasts when TtsManager's debug flag is on.
     */
    private final int MSG_STOP = 0;
    private final int MSG_DEBUG_START = 1;
    private final int MSG_FINISH_CACHE = 2;
    private final int MSG_ENGINE_INFO = 3;

    /**
     * True while the current run was started for one tag text. It skips removeCachedItems,
     * suppresses the final text-less MSG_FINISH_CACHE and keeps onHandleWork's second branch from
     * starting a full run; endRun clears it.
     */
    private volatile boolean isTagRequest = false;
    /**
     * Utterances reported done or failed in the latest synthesizeList call; reset at the start of
     * each call and only logged.
     */
    private AtomicInteger synthesizedCount = new AtomicInteger(0);
    /**
     * Engine for the current run, built in startSynthesizeAll and shut down and nulled by endRun.
     */
    private TextToSpeech tts;
    /**
     * A single thread, so runs queued by separate onInit callbacks execute one after another, and
     * the recursive pending-text run stays on that same thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    // Filled by onHandleWork while the executor thread reads and empties it. A tag is queued, and
    // a run ends, under the service's lock (onHandleWork, endRun).
    private Map<String, TtsItem> pendingTexts = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("SynthesizeService", "onCreate");
    }

    /**
     * Built when the service is constructed, so it handles messages on that thread's looper rather
     * than on the executor; this lets the synthesis thread trigger Toasts and stopSelf through
     * sendStatus.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ENGINE_INFO:
                    TtsManager manager = TtsManager.getInstance();
                    if (manager.isDebug) {
                        // obj holds the engine name and label joined by a newline, set through
                        // sendStatusText.
                        String str = (String) msg.obj;
                        Toast.makeText(SynthesizeAllTtsSoundsService.this, "Use Engine:\n" + str, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_DEBUG_START:
                    TtsManager ttsManager = TtsManager.getInstance();
                    Log.e("-debug-", ttsManager.isDebug + "");
                    if (ttsManager.isDebug) {
                        Toast.makeText(SynthesizeAllTtsSoundsService.this, "Start cache data.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_FINISH_CACHE:
                    TtsManager ttsManager1 = TtsManager.getInstance();
                    if (ttsManager1.isDebug) {
                        String text = (String) msg.obj;
                        String str;
                        // A null text comes from sendStatus at the end of a full run; a tag item's
                        // text comes from the per-item send in synthesizeList.
                        if (TextUtils.isEmpty(text)) {
                            str = "Finish cache Common Data";
                        } else {
                            str = "Finish cache \n" + text;
                        }
                        Toast.makeText(SynthesizeAllTtsSoundsService.this, str, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_STOP:
                    Log.e("SynthesizeService", "stop.....");

                    stopSelf();
                    break;
            }
        }
    };

    /**
     * Set by onHandleWork before a run starts and cleared only by endRun; while it is set, tag
     * requests wait in pendingTexts instead of starting a second engine.
     */
    private volatile boolean isBusy = false;

    // Initializes a TTS engine for the saved voice language and synthesizes the given items in the background
    private void startSynthesizeAll(Context context, List<TtsItem> items) {
        // Sent first, so debug builds see the start toast even when no run follows.
        sendStatus(MSG_DEBUG_START);
        Log.e("-tts service-", "-TOAST_START-");
        // Only full runs drop texts already cached; a tag run keeps its one item, and
        // synthesizeList still skips it if its file exists.
        if (!isTagRequest) {
            removeCachedItems(items, context);
        }

        // A null or empty list, including one emptied by removeCachedItems, ends the request
        // without creating an engine.
        if (items != null && items.size() > 0) {
            Log.v("TTSInit", "start synthesizeAll");
            // log cache time
            long startCacheTime = System.currentTimeMillis();
            Log.v("TTSInit", "TTSInit start cache tts time=" + startCacheTime);

            // Below ICE_CREAM_SANDWICH no engine is created and the request ends in the else
            // branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                String engineName = SpUtil.getString(context, "tts_engine_name", "");
                String engineLabel = SpUtil.getString(context, "tts_engine_lable", "");

                // Without a saved engine package name the request ends instead of building an
                // engine.
                if (engineName.equals("")) {
                    stopWithoutRun();
                } else {
                    sendStatusText(MSG_ENGINE_INFO, engineName + "\n" + engineLabel);

                    Log.v("TTSInit", "init cache TTS engine");
                    // The application context backs the engine, and engineName, the last argument,
                    // selects it. onInit runs asynchronously, so this method returns before any
                    // synthesis starts.
                    tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {

                        @Override
                        public void onInit(int status) {
                            Log.v("TTSInit", "init cache TTS engine finish");
                            // Any status other than SUCCESS ends the request through the else
                            // branch below.
                            if (status == TextToSpeech.SUCCESS) {
                                Log.e("TTSInit", "finish");
                                try {
                                    if (tts != null) {
                                        String language = SpUtil.getString(context, "voice_language", "");
                                        Locale locale = LanguageUtils.parseLocale(context, language);

                                        Log.e("--local--", language + "--" + locale.getLanguage());

                                        String languageName;

                                        // The saved locale is used when the engine supports its
                                        // language, country or variant; otherwise English is
                                        // tried.
                                        int result = tts.isLanguageAvailable(locale);
                                        if (result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE ||
                                            result == TextToSpeech.LANG_COUNTRY_AVAILABLE ||
                                            result == TextToSpeech.LANG_AVAILABLE) {
                                            tts.setLanguage(locale);
                                            tts.setSpeechRate(1.0f);
                                            tts.setPitch(1.0f);
                                            Log.e("TTSInit", "success:" + locale.getLanguage());

                                            languageName = LanguageUtils.getLocaleTag(locale);
                                        } else {
                                            int englishResult = tts.isLanguageAvailable(Locale.ENGLISH);
                                            if (englishResult == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE ||
                                                englishResult == TextToSpeech.LANG_COUNTRY_AVAILABLE || englishResult == TextToSpeech.LANG_AVAILABLE) {
                                                tts.setLanguage(Locale.ENGLISH);
                                                tts.setSpeechRate(1.0f);
                                                tts.setPitch(1.0f);
                                                Log.e("TTSInit", "use default:" + Locale.ENGLISH);
                                            }
                                            // languageName names the save directory in
                                            // synthesizeList, and here it is English's tag whether
                                            // or not English was accepted.
                                            languageName = LanguageUtils.getLocaleTag(Locale.ENGLISH);
                                        }

                                        // The whole list, plus any tags queued meanwhile, runs on
                                        // the executor thread, and the handler is asked to stop
                                        // the service only once that returns.
                                        executor.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // start
                                                synthesizeList(languageName, items);
                                                // finish
                                                sendStatus(MSG_STOP);
                                            }
                                        });

                                        // log cache time
                                        long endCacheTime = System.currentTimeMillis();
                                        // These times cover engine setup up to queueing the run,
                                        // not the synthesis itself.
                                        Log.v("TTSInit", "TTSInit end cache tts time=" + endCacheTime);
                                        Log.v("TTSInit", "TTSInit cache tts elapse time=" + (endCacheTime - startCacheTime) + "ms");
                                        Log.v("TTSInit", "end synthesizeAll");
                                    } else {
                                        stopWithoutRun();
                                    }
                                } catch (Exception e) {
                                    // No run was queued, so the engine is released here.
                                    stopWithoutRun();
                                    if (!TextUtils.isEmpty(e.getMessage())) {
                                        e.getMessage();
                                    }
                                }
                            } else {
                                // must exit
                                stopWithoutRun();
                            }
                        }
                    }, engineName);
                }
            } else {
                stopWithoutRun();
            }
        } else {
            stopWithoutRun();
        }
    }

    // 把已经缓存的获取到，并且在allTtsStrings移除
    private void removeCachedItems(List<TtsItem> allTtsStrings, Context context) {
        TtsStorage ttsStorage = TtsStorage.getInstance(context);
        File[] files = ttsStorage.listFiles(context);
        // Nothing is removed when the manager lists no cached texts or storage returns no files.
        List<String> cachedTexts = TtsManager.getInstance().getCachedTexts();
        if (cachedTexts != null && cachedTexts.size() > 0) {
            if (files != null && files.length >= 1) {
                File file = files[0];
                String parent = file.getParent();
                // The first stored file's parent directory is taken as the language of everything
                // cached and compared, ignoring case, with the tag of the saved voice language.
                String currentLang = TtsFileUtils.getLangFromDir(parent);
                String language = SpUtil.getString(context, "voice_language", "");

                Locale locale = LanguageUtils.parseLocale(context, language);
                String lang = LanguageUtils.getLocaleTag(locale);

                // On a mismatch, items are removed only when the stored files are in the default
                // language; any other mismatch leaves the full list to be synthesized.
                if (TextUtils.isEmpty(currentLang) || TextUtils.isEmpty(lang)
                        || !currentLang.equalsIgnoreCase(lang)) {

                    // The default tag is taken from a null locale. When it matches, the manager
                    // switches to its default-language set and the text list is read again from
                    // it.
                    String defaultLang = LanguageUtils.getLocaleTag(null);
                    if (!TextUtils.isEmpty(currentLang) && !TextUtils.isEmpty(defaultLang) && currentLang.equalsIgnoreCase(defaultLang)) {
                        // 在设为默认语言的情况下，检测默认语言的数据是否已经下载好了
                        TtsManager.getInstance().setCacheForDefault(context, true);
                        List<String> realTexts = TtsManager.getInstance().getCachedTexts();
                        int saveCount = 0;
                        // Each file name becomes a text again by turning underscores into slashes.
                        // A match drops list entries with that text, and startSynthesizeAll
                        // synthesizes what remains.
                        for (File cachedFile : files) {
                            String text = TtsFileUtils.getNameFromPath(cachedFile.getAbsolutePath());
                            text = text.replace("_", "/");
                            if (realTexts.contains(text)) {
                                saveCount = saveCount + 1;
                                for (int i = 0; i < allTtsStrings.size(); i++) {
                                    if (text.equals(allTtsStrings.get(i).getText())) {
                                        allTtsStrings.remove(i);
                                    }
                                }
                            }
                        }
                        // Example: a 40-text set with 40 matching files sends MSG_STOP; with 39
                        // files the manager is switched back off its default set.
                        if (saveCount == realTexts.size()) {
                            // 已经下载好了默认语言的数据
                            sendStatus(MSG_STOP);
                        } else {
                            TtsManager.getInstance().setCacheForDefault(context, false);
                        }
                    }

                } else {
                    // Same count against the saved-language set; a match of every text sends
                    // MSG_STOP.
                    int saveCount = 0;
                    for (File cachedFile : files) {
                        String text = TtsFileUtils.getNameFromPath(cachedFile.getAbsolutePath());
                        text = text.replace("_", "/");
                        if (cachedTexts.contains(text)) {
                            saveCount = saveCount + 1;
                            for (int i = 0; i < allTtsStrings.size(); i++) {
                                if (text.equals(allTtsStrings.get(i).getText())) {
                                    allTtsStrings.remove(i);
                                }
                            }
                        }
                    }
                    // MSG_STOP only reaches the handler; startSynthesizeAll still carries on with
                    // the reduced list, and an empty list ends in stopWithoutRun.
                    if (saveCount == cachedTexts.size()) {
                        // 已经下载好了
                        sendStatus(MSG_STOP);
                    }
                }
            }
        }
    }

    @Override
    protected synchronized void onHandleWork(Intent intent) {
        if (intent != null) {
            String tagText = intent.getStringExtra("tag_text");
            if (!TextUtils.isEmpty(tagText)) {
                Log.e("-tts-", "-cache:" + tagText);
                // While a run is busy the tag is keyed by its text, so repeated requests for one
                // text are queued once.
                if (!isBusy) {
                    Log.e("-tts-", "-cache1:" + tagText);
                    isTagRequest = true;
                    // 单独缓存某个
                    List<TtsItem> items = new ArrayList<>();
                    // Type 1 marks a tag item; synthesizeList sends a per-item finish message only
                    // for this type.
                    items.add(new TtsItem(tagText, 1));

                    isBusy = true;
                    startSynthesizeAll(SynthesizeAllTtsSoundsService.this, items);
                } else {
                    Log.e("-tts-", "-cache2:" + tagText);
                    // 把等待的加入到列表
                    pendingTexts.put(tagText, new TtsItem(tagText, 1));
                }
            }
        }

        // A request without a tag text, when no tag run was started, synthesizes the whole text
        // set; a tag queued during a full run starts none.
        if (!isTagRequest && (intent == null || TextUtils.isEmpty(intent.getStringExtra("tag_text")))) {
            // 如果是其他请求，正常处理
            isBusy = true;
            // removeCachedItems removes entries from whatever list getAllTexts returns.
            startSynthesizeAll(SynthesizeAllTtsSoundsService.this, TtsManager.getInstance().getAllTexts());
        }
    }

    /**
     * Null or empty tags are dropped; a full run needs an intent without the extra, sent through
     * enqueueTask.
     */
    public static void start(Context context, String tagText) {
        if (!TextUtils.isEmpty(tagText)) {
            Intent intent = new Intent(context, SynthesizeAllTtsSoundsService.class);
            intent.putExtra("tag_text", tagText);
            enqueueTask(context, intent);
        }
    }

    /**
     * Runs on the executor thread and writes each item to the language directory in order, one
     * request at a time, because synthesizeToFile swaps the engine-wide listener.
     */
    public void synthesizeList(String lang, List<TtsItem> allTtsStrings) {
        try {
            String path = TtsFileUtils.getSavePath(SynthesizeAllTtsSoundsService.this, lang) + "/";
            Log.v("TTSInit", "synthesize all files to path " + path);
            synthesizedCount.set(0);

            // One count per item. It is released by the completion or error callback, by an
            // existing file, or by an ERROR result. The await at the end has no timeout.
            CountDownLatch allDone = new CountDownLatch(allTtsStrings.size());
            // Example: three items with one already on disk; that one counts down at once, the
            // other two through their callbacks or ERROR results, and the final await returns when
            // the count reaches zero.
            for (final TtsItem item : allTtsStrings) {
                String text = item.getText();
                // Files are named by TtsFileUtils.getFileName plus the .stts suffix, and an
                // existing file counts as done.
                String filePath = path + TtsFileUtils.getFileName(item) + ".stts";
                File file = new File(filePath);
                if (!file.exists()) {
                    long startTimeCounter = System.currentTimeMillis();
                    final CountDownLatch uttDone = new CountDownLatch(1);
                    // synthesizeToFile uses the text as the utterance id, so the id passed back
                    // here is the item's text.
                    int synthesisResult = synthesizeToFile(text, filePath, new TextToSpeech.OnUtteranceCompletedListener() {

                        @Override
                        public void onUtteranceCompleted(String utteranceId) {
                            uttDone.countDown(); // Release this lock
                            // compute
                            synthesizedCount.getAndIncrement();
                            allDone.countDown();
                            long endTime = System.currentTimeMillis();
                            long duration = endTime - startTimeCounter;
                        }
                    });

                    Log.e("-tts-", "result==" + synthesisResult + " " + item.getText());

                    // A tag queued for this text before this point is dropped, so it is not
                    // synthesized again after the run.
                    if (pendingTexts != null && pendingTexts.size() > 0) {
                        pendingTexts.remove(item.getText());
                    }

                    // 已成功缓存
                    if (synthesisResult == TextToSpeech.SUCCESS && item.getType() == 1) {
                        sendStatusText(MSG_FINISH_CACHE, item.getText());
                    }
                    // Each new item waits up to 5 seconds for its callback and then one more
                    // second, so n new items take at least n seconds; after a timeout the loop
                    // moves on anyway.
                    uttDone.await(5, TimeUnit.SECONDS); // Wait here until I
                    // can release that
                    // lock.
                    Thread.sleep(1000);

                    // no wait needed if there was an error
                    if (synthesisResult == TextToSpeech.ERROR) {
                        allDone.countDown();
                    }
                } else {
                    allDone.countDown();
                    if (pendingTexts != null && pendingTexts.size() > 0) {
                        pendingTexts.remove(item.getText());
                    }
                }
            }
            allDone.await();
            // A full run reports once at the end with no text, which the handler shows as the
            // common-data message.
            if (!isTagRequest) {
                sendStatus(MSG_FINISH_CACHE);
            }


            Log.e("-tts service-", "-TOAST_END-" + pendingTexts.size());
            // 如果是其他请求或者没有列表了，才算完成
            List<TtsItem> items = new ArrayList<>();
            // A tag queued until the run ends is read here; one queued later finds the service free.
            synchronized (this) {
                if (pendingTexts != null && pendingTexts.size() > 0) {
                    // 重新跑一次
                    for (String text : pendingTexts.keySet()) {
                        TtsItem item = pendingTexts.get(text);
                        items.add(item);
                        Log.e("-tts-", "wait to cache:" + item.getText());
                    }
                } else {
                    endRun();
                }
            }
            // The recursive call uses the same language directory, drops each pending tag from the
            // map as it goes, and ends the run itself when nothing more is queued.
            if (items.size() > 0) {
                synthesizeList(lang, items);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed run does not leave isBusy set and block later tag requests from starting.
            endRun();
        }

        // The counter is shared and reset per call, so after a recursive run the outer call logs
        // the inner call's count against its own list size.
        Log.v("TTSInit",
                "synthesisTtsFilesCounter= " + synthesizedCount.intValue() + ", allTtsStrings.size()=" + allTtsStrings.size());
    }

    /**
     * Returns the engine's queueing result, or ERROR when any call throws, and forwards completion
     * and errors to listener with the text as utterance id.
     */
    public int synthesizeToFile(final String text, String filename, final TextToSpeech.OnUtteranceCompletedListener listener) {
        int result = TextToSpeech.ERROR;
        try {
            if (tts == null) {
                stopSelf();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // The progress listener applies to the whole engine, so each call replaces the
                // previous one. This relies on synthesizeList handling one item at a time. It is set
                // before the request, so an engine that finishes at once still reports to it.
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String s) {
                    }

                    @Override
                    public void onDone(String s) {
                        listener.onUtteranceCompleted(s);
                    }

                    // Errors are forwarded like completions, so a failed utterance releases
                    // synthesizeList's latches (and is counted in its log).
                    @Override
                    public void onError(String s) {
                        listener.onUtteranceCompleted(s);
                    }

                    @Override
                    public void onStop(String s, boolean b) {
                    }

                    @Override
                    public void onError(String s, int i) {
                        listener.onUtteranceCompleted(s);
                    }
                });
            } else {
                // Older engines only offer the completion listener, so there a failure is seen
                // only through an ERROR result or uttDone's timeout.
                tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                    @Override
                    public void onUtteranceCompleted(String s) {
                        listener.onUtteranceCompleted(s);
                    }
                });
            }

            // From LOLLIPOP the File overload takes the utterance id as an argument; earlier
            // versions carry it in the params map. Both use the text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                result = tts.synthesizeToFile(text, null, new File(filename), text);
            } else {
                final HashMap<String, String> params = new HashMap<String, String>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
                result = tts.synthesizeToFile(text, params, filename);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // Ends a run: the engine is shut down before the service is marked free, so a tag that then
    // starts a run keeps its own engine. In a recursive run the innermost call ends it.
    private synchronized void endRun() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        isBusy = false;
        isTagRequest = false;
    }

    // Ends a request that queued no run (releasing an engine that failed to start), so that a later
    // tag on this instance starts one.
    private void stopWithoutRun() {
        endRun();
        sendStatus(MSG_STOP);
    }

    private void sendStatus(int what) {
        // After the system stops the job (isStopped) no message is sent, so neither a toast nor
        // stopSelf is triggered from here.
        if (!isStopped()) {
            handler.sendEmptyMessage(what);
        }
    }

    private void sendStatusText(int what, String value) {
        if (!isStopped()) {
            // A pooled Message carries the text in obj for the engine-info and finish cases.
            Message message = Message.obtain();
            message.obj = value;
            message.what = what;
            handler.sendMessage(message);
        }
    }

    public static void enqueueTask(Context context, Intent intent) {
        // Every request, tag or full, is enqueued under the same job id, 1001, which
        // JobIntentService expects to stay fixed for one service class.
        enqueueWork(context, SynthesizeAllTtsSoundsService.class, 1001, intent);
    }
}
