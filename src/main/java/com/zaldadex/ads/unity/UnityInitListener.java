/*
 * Receives Unity.initialize's result: success, or failure with a message; msg is null on success.
 */
package com.zaldadex.ads.unity;

public interface UnityInitListener {
    void onInitResult(boolean success, String msg);
}
