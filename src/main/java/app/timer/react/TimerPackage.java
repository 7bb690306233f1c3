/*
 * Declares a React Native package that adds no view managers and one native module, the background
 * timer, bound to the given React context. React Native asks the package for its modules and view
 * managers through these two methods.
 */
package app.timer.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.ocetnik.timer.BackgroundTimerModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimerPackage implements ReactPackage {
  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Each call builds a new list and a new module instance.
    List<NativeModule> modules = new ArrayList<>();

    modules.add(new BackgroundTimerModule(reactContext));
    return modules;
  }
}
