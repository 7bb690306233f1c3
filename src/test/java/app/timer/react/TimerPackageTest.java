/*
 * Checks that TimerPackage supplies no view managers and exactly one native module, named
 * RNBackgroundTimer. A timeout set through that module reaches JavaScript as a device event only
 * once the main looper's virtual clock reaches the delay.
 */
package app.timer.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ocetnik.timer.BackgroundTimerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerPackageTest {
    @Test
    public void givesTheTimerModuleWhoseTimeoutFires() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        // The lambda is registered as the JS event emitter module and records each emitted event
        // as the string "name data", so a whole event can be compared as one string.
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (name, data) -> events.add(name + " " + data));
        TimerPackage timerPackage = new TimerPackage();

        assertTrue(timerPackage.createViewManagers(context).isEmpty());
        List<NativeModule> modules = timerPackage.createNativeModules(context);
        assertEquals(1, modules.size());
        assertEquals("RNBackgroundTimer", modules.get(0).getName());

        ((BackgroundTimerModule) modules.get(0)).setTimeout(7, 500);
        // The paused main looper advances virtual time. After 499 ms, one short of the 500 ms
        // delay, nothing has fired. The next 1 ms reaches the delay, and timeout 7 emits with 7 as
        // its data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("backgroundTimer.timeout 7"), events);
    }
}
