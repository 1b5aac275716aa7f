package com.cylalor.explore.clickevent;

import org.json.JSONObject;

/**
 * What a tap on a feed card does. The JSON gives the event's "type" and target "id", which the
 * modules also report to analytics; the host's subclass does the jump in execute.
 */
public abstract class ClickEvent {
    protected final long type;
    protected final long id;
    protected int moduleId = -1;
    protected int position = -1;

    public ClickEvent(JSONObject json) {
        type = json.optLong("type", -1);
        id = json.optLong("id", -1);
    }

    /** The module and the position in it that the tap came from. */
    public void setModuleInfo(int moduleId, int position) {
        this.moduleId = moduleId;
        this.position = position;
    }

    public long getAnalyticsType() {
        return type;
    }

    public long getAnalyticsId() {
        return id;
    }

    public abstract void execute();
}
