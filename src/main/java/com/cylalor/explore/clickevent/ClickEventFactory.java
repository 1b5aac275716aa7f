package com.cylalor.explore.clickevent;

import org.json.JSONObject;

/**
 * Made by the host app: turns a card's "clickevent" JSON into the event that opens the app's screen,
 * or null when the app knows no such event.
 */
public interface ClickEventFactory {
    ClickEvent create(JSONObject clickevent);
}
