// Stand-in for React Native's com.facebook.react.bridge.ReactContext. In place of the JavaScript
// engine, the host attaches the objects that play the JavaScript modules (setJSModule); while
// none is attached there is no active instance, as before React Native has loaded its bundle.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private final List<LifecycleEventListener> lifecycleListeners = new ArrayList<>();
    private final Map<Class<?>, JavaScriptModule> jsModules = new HashMap<>();

    public ReactContext(Context base) {
        super(base);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.add(listener);
    }

    public <T extends JavaScriptModule> void setJSModule(Class<T> type, T module) {
        jsModules.put(type, module);
    }

    public boolean hasActiveCatalystInstance() {
        return !jsModules.isEmpty();
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        T module = type.cast(jsModules.get(type));
        if (module == null) {
            throw new IllegalStateException(type.getSimpleName() + " is not attached");
        }
        return module;
    }
}
