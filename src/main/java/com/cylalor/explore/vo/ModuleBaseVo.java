package com.cylalor.explore.vo;

import com.cylalor.explore.clickevent.ClickEventFactory;

import org.json.JSONObject;

/**
 * Parsed form of one module of the explore feed. init reads the module's JSON (and the native
 * config that the host hands in for the module's type) and says whether the module can be shown.
 */
public abstract class ModuleBaseVo<T> {

    public abstract boolean init(int moduleId, JSONObject json, ClickEventFactory factory, T nativeConfig);

    public abstract int getModuleType();
}
