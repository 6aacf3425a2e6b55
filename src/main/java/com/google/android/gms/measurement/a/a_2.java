package com.google.android.gms.measurement.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import b.a.b.b.c.e.Jf;

import java.util.List;
import java.util.Map;

/** Forwards every call to the wrapped Jf instance. */
public class a_2 {
    /**
     * All calls forward to this instance; this class keeps no other state.
     */
    private final Jf a;

    public a_2(Jf delegate) {
        this.a = delegate;
    }

    public static a_2 a(Context context) {
        // Both factories return the result of f() on the Jf obtained for the arguments.
        return Jf.a(context).f();
    }

    public static a_2 a(
            Context context,
            String firebaseInstanceId,
            String firebaseProjectId,
            String appName,
            Bundle bundle) {
        return Jf.a(context, firebaseInstanceId, firebaseProjectId, appName, bundle).f();
    }

    public long a() {
        return a.a();
    }

    public List<Bundle> a(String origin, String prefix) {
        return a.a(origin, prefix);
    }

    public Map<String, Object> a(
            String origin, String name, boolean includeInternalProperties) {
        return a.a(origin, name, includeInternalProperties);
    }

    public void a(
            Activity activity, String screenName, String classScreenName) {
        a.a(activity, screenName, classScreenName);
    }

    public void a(Bundle defaultEventParameters) {
        // Same delegate call as b(Bundle), but with false, and the returned Bundle is discarded.
        a.a(defaultEventParameters, false);
    }

    public void a(String id) {
        a.a(id);
    }

    public void a(String eventName, String tag, Bundle eventValues) {
        a.a(eventName, tag, eventValues);
    }

    public void a(String name, String value, Object userProperty) {
        a.a(name, value, userProperty);
    }

    public Bundle b(Bundle b) {
        return a.a(b, true);
    }

    public String b() {
        return a.b();
    }

    public void b(String metadataCompositeKey) {
        a.b(metadataCompositeKey);
    }

    public void b(String type, String prefix, Bundle bundle) {
        a.b(type, prefix, bundle);
    }

    public int c(String originName) {
        return a.c(originName);
    }

    /**
     * Names do not line up: c() calls g(), d() calls c(), e() calls d(), f() calls e(), and
     * c(Bundle) calls a(Bundle).
     */
    public String c() {
        return a.g();
    }

    public void c(Bundle evenConditionalUserPropertyFinishedt) {
        a.a(evenConditionalUserPropertyFinishedt);
    }

    public String d() {
        return a.c();
    }

    public String e() {
        return a.d();
    }

    public String f() {
        return a.e();
    }
}
