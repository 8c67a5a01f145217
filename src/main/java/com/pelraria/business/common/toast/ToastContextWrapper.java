package com.pelraria.business.common.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Context for a toast's view on API 25: the toast window is added through a WindowManager that
 * drops the BadTokenException thrown when the toast's token has already expired.
 */
class ToastContextWrapper extends ContextWrapper {

    ToastContextWrapper(Context base) {
        super(base);
    }

    /**
     * Returning this keeps code that asks for the application context on this wrapper, and so on
     * the wrapped window service.
     */
    @Override
    public Context getApplicationContext() {
        return this;
    }

    @Override
    public Object getSystemService(String name) {
        // Every service is looked up on the base's application context; only the window service is
        // wrapped.
        final Object service = getBaseContext().getApplicationContext().getSystemService(name);
        if (!Context.WINDOW_SERVICE.equals(name) || service == null) {
            return service;
        }
        return Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class[]{WindowManager.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            // Method.invoke wraps whatever the real service throws in
                            // InvocationTargetException. A BadTokenException becomes a null
                            // result, so the add is skipped without an error.
                            return method.invoke(service, args);
                        } catch (InvocationTargetException e) {
                            if (e.getCause() instanceof WindowManager.BadTokenException) {
                                return null;
                            }
                            // Rethrowing the cause, not the wrapper, gives callers the exception
                            // the real WindowManager threw.
                            throw e.getCause();
                        }
                    }
                });
    }
}
