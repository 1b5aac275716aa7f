package com.zj.lib.tts;

/** One text to synthesize; type 1 is a single requested text, 0 one of the app's whole text set. */
public class TtsItem {
    private String text;
    private int type;

    public TtsItem(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}
