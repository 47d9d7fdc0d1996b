// Stand-in for the Alibaba Sophix hot-fix SDK (com.taobao.sophix); written for this project from its callers,
// not the maker's code.
package com.taobao.sophix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * The application named in the manifest. In attachBaseContext it creates the application class named
 * by the {@link SophixEntry} found on a nested class of the running subclass, attaches it to the same
 * base context, and in onCreate runs that application's onCreate.
 */
public class SophixApplication extends Application {
    private static final String TAG = "SophixApplication";

    private Application realApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Class<? extends Application> entry = findEntry();
        if (entry == null) {
            Log.w(TAG, "no @SophixEntry class found on " + getClass().getName());
            return;
        }
        try {
            Constructor<? extends Application> constructor = entry.getDeclaredConstructor();
            constructor.setAccessible(true);
            Application app = constructor.newInstance();
            attachTo(app, base);
            realApplication = app;
        } catch (Exception e) {
            throw new IllegalStateException("cannot create the @SophixEntry application " + entry.getName(), e);
        }
    }

    /** Looks through the nested classes of this class and its superclasses for @SophixEntry. */
    private Class<? extends Application> findEntry() {
        for (Class<?> c = getClass(); c != null && c != SophixApplication.class; c = c.getSuperclass()) {
            for (Class<?> nested : c.getDeclaredClasses()) {
                SophixEntry annotation = nested.getAnnotation(SophixEntry.class);
                if (annotation != null) {
                    return annotation.value();
                }
            }
        }
        return null;
    }

    /** Application.attach(Context) is hidden; when it can't be reached, attachBaseContext is used. */
    private static void attachTo(Application app, Context base) throws Exception {
        try {
            Method attach = Application.class.getDeclaredMethod("attach", Context.class);
            attach.setAccessible(true);
            attach.invoke(app, base);
            return;
        } catch (Exception e) {
            Log.w(TAG, "Application.attach not reachable, using attachBaseContext: " + e);
        }
        Method attachBase = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attachBase.setAccessible(true);
        attachBase.invoke(app, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (realApplication != null) {
            realApplication.onCreate();
        }
    }
}
