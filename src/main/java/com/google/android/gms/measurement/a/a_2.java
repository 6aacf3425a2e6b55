/*
 * Keeps one Jf in a final field and passes each instance call through to it, returning whatever it
 * returns. The two static factories build no wrapper themselves. They call a static Jf.a overload
 * and return the a_2 that its f() gives back, so instances come from Jf and not from the public
 * constructor here.
 */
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
     * Set once by the constructor, and no method here checks it for null.
     */
    private final Jf delegate;

    public a_2(Jf delegate) {
        this.delegate = delegate;
    }

    public static a_2 a(Context context) {
        return Jf.a(context).f();
    }

    public static a_2 a(
            Context context,
            String firebaseInstanceId,
            String firebaseProjectId,
            String appName,
            Bundle bundle) {
        // All five arguments go to Jf.a unchanged and in the same order.
        return Jf.a(context, firebaseInstanceId, firebaseProjectId, appName, bundle).f();
    }

    public long a() {
        return delegate.a();
    }

    public List<Bundle> a(String origin, String prefix) {
        return delegate.a(origin, prefix);
    }

    public Map<String, Object> a(
            String origin, String prefix, boolean includeInternalProperties) {
        return delegate.a(origin, prefix, includeInternalProperties);
    }

    public void a(
            Activity activity, String screenName, String classScreenName) {
        delegate.a(activity, screenName, classScreenName);
    }

    public void a(Bundle defaultEventParameters) {
        // Passes false as the second argument and drops any result, while b(Bundle) makes the same
        // call with true and returns the Bundle.
        delegate.a(defaultEventParameters, false);
    }

    public void a(String id) {
        delegate.a(id);
    }

    public void a(String eventName, String tag, Bundle eventValues) {
        delegate.a(eventName, tag, eventValues);
    }

    public void a(String origin, String name, Object value) {
        delegate.a(origin, name, value);
    }

    public Bundle b(Bundle defaultEventParameters) {
        return delegate.a(defaultEventParameters, true);
    }

    public String b() {
        return delegate.b();
    }

    public void b(String metadataCompositeKey) {
        delegate.b(metadataCompositeKey);
    }

    public void b(String name, String clearEventName, Bundle clearEventParameters) {
        delegate.b(name, clearEventName, clearEventParameters);
    }

    public int c(String originName) {
        return delegate.c(originName);
    }

    /**
     * The names here do not match the delegate's: c() calls g(), d() calls c(), e() calls d() and
     * f() calls e().
     */
    public String c() {
        return delegate.g();
    }

    public void c(Bundle conditionalUserProperty) {
        // Forwards to the delegate's one-argument Bundle overload of a, not to a method named c.
        delegate.a(conditionalUserProperty);
    }

    public String d() {
        return delegate.c();
    }

    public String e() {
        return delegate.d();
    }

    public String f() {
        return delegate.e();
    }
}
