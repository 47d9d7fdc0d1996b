// Stand-in for the Alibaba Sophix hot-fix SDK (com.taobao.sophix); written for this project from its callers,
// not the maker's code.
package com.taobao.sophix;

import android.app.Application;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on a nested class of a {@link SophixApplication} subclass; names the application class that
 * SophixApplication creates and runs as the real application.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SophixEntry {
    Class<? extends Application> value();
}
