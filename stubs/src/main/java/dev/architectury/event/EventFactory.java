// Stand-in for Architectury's EventFactory: builds events whose invoker calls every listener in order.
package dev.architectury.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class EventFactory {
    private EventFactory() {}

    /** Calls every listener; the invoker returns nothing. */
    public static <T> Event<T> createLoop(Class<T> type) {
        return create(type, false);
    }

    /** Calls listeners until one returns an interrupting EventResult, and returns that (else pass). */
    public static <T> Event<T> createEventResult(Class<T> type) {
        return create(type, true);
    }

    private static <T> Event<T> create(Class<T> type, boolean result) {
        List<T> listeners = new ArrayList<>();
        T invoker = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(listeners, args);
            for (T listener : new ArrayList<>(listeners)) {
                Object out;
                try {
                    out = method.invoke(listener, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (result && ((EventResult) out).interruptsFurtherEvaluation()) return out;
            }
            return result ? EventResult.pass() : null;
        }));
        return new Event<>() {
            @Override public T invoker() { return invoker; }
            @Override public void register(T listener) { listeners.add(listener); }
            @Override public void unregister(T listener) { listeners.remove(listener); }
            @Override public boolean isRegistered(T listener) { return listeners.contains(listener); }
            @Override public void clearListeners() { listeners.clear(); }
        };
    }
}
