/*
 * Builds a Robolectric host in which mqttu901au8bafImpl runs against a real broker. It creates the
 * main Activity, makes Paho's MqttService bindable, and flattens every dispatched event into one
 * space-joined line, kept in order. Tests then drive the component and call await, which pumps the
 * main looper until the expected line has been seen often enough.
 */
package com.e4a.runtime.components.impl.android.mqttu901au8bafu7c7bu5e93;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.e4a.runtime.android.mainActivity;
import com.e4a.runtime.components.ComponentContainer;
import com.e4a.runtime.events.EventDispatcher;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host app under Robolectric: the main Activity, Paho's service bound, and a handler that
 * prints and keeps each event.
 */
final class MqttHost {
    /**
     * Override it with -Dmqtt.broker; the default expects a broker on this machine at the standard
     * MQTT port.
     */
    static final String BROKER = System.getProperty("mqtt.broker", "tcp://127.0.0.1:1883");

    final List<String> events = new CopyOnWriteArrayList<>();
    final mqttu901au8bafImpl component = new mqttu901au8bafImpl(new ComponentContainer() {
    });

    MqttHost() {
        // Created first, so that mainActivity.getContext(), set in its onCreate, returns this
        // instance.
        Robolectric.buildActivity(mainActivity.class).setup();
        Application application = RuntimeEnvironment.getApplication();
        MqttService service = Robolectric.setupService(MqttService.class);
        // Maps MqttService's component name to this service's binder, so a bindService call from
        // the component is answered with it.
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, MqttService.class),
                service.onBind(new Intent(application, MqttService.class)));
        // The stub's handler is a single static field, so each new host replaces the previous
        // host's handler.
        EventDispatcher.setHandler((source, eventName, args) -> {
            StringBuilder line = new StringBuilder(eventName);
            for (Object arg : args) {
                // byte[] payloads are decoded with the platform charset so that tests can match
                // them as text.
                line.append(' ').append(arg instanceof byte[] ? new String((byte[]) arg) : arg);
            }
            System.out.println("event: " + line);
            events.add(line.toString());
        });
    }

    /** Idles the main looper, where Paho's service answers, until the event has come so often, for 10 s at most. */
    boolean await(String event, long times) throws InterruptedException {
        // Counts exact whole-line matches, earlier ones included: after one connect, await("连接成功",
        // 2) waits for a second one, and a line must spell out every argument.
        for (long end = System.currentTimeMillis() + 10_000; events.stream().filter(event::equals).count() < times; Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}
