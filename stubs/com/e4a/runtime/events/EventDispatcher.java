// Stand-in for the host runtime's event dispatcher, which can't be had: it hands each event to the
// one handler that the app registered, and drops it when there is none.
package com.e4a.runtime.events;

public final class EventDispatcher {
    public interface Handler {
        void handle(Object component, String eventName, Object... args);
    }

    private static volatile Handler handler;

    public static void setHandler(Handler newHandler) {
        handler = newHandler;
    }

    public static void dispatchEvent(Object component, String eventName, Object... args) {
        Handler current = handler;
        if (current != null) {
            current.handle(component, eventName, args);
        }
    }
}
