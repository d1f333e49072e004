/*
 * Forwards each method called on a dynamic proxy to one target object by reflection, and rethrows
 * what that call throws without adding a wrapper of its own.
 */
package com.tt.hwsdk.request;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;


/**
 * Forwards every proxied call to the wrapped target object.
 */
public class ProxyHandler implements InvocationHandler {

    private Object target;

    public ProxyHandler(Object o) {
        target = o;

    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            // Method.invoke wraps the target's own exception in InvocationTargetException, and
            // unwrapping it passes on the target's exception instead of the reflection wrapper.
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw sneakyThrow(e.getCause());
        } catch (Throwable throwable) {
            // Reflection failures, such as IllegalArgumentException when the target lacks the
            // method's declaring type, are rethrown unchanged.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast is erased at run time, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) throwable;
    }
}
