package b.a.b.b.c.e;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.measurement.a.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the analytics service's measurement client, which is neither in the project nor
 * served: it keeps the app's analytics state in memory and sends nothing.
 */
public class Jf {

    private static final String TAG = "Jf";
    /** Most user properties one origin may hold. */
    private static final int MAX_USER_PROPERTIES = 25;
    private static Jf instance;
    private final a_2 facade = new a_2(this);
    private final AtomicLong lastEventId = new AtomicLong();
    private final Bundle defaultEventParameters = new Bundle();
    /** User properties by origin, then name. */
    private final Map<String, Map<String, Object>> userProperties = new HashMap<>();
    /** Conditional user properties by origin, then name. */
    private final Map<String, Map<String, Bundle>> conditionalUserProperties = new HashMap<>();
    /** Start of each ad unit's exposure, in elapsed milliseconds. */
    private final Map<String, Long> adExposureStarts = new HashMap<>();
    private String appInstanceId;
    private String projectId;
    private String appName;
    private String screenName;
    private String screenClass;

    /** The app's client. */
    public static synchronized Jf a(Context context) {
        if (instance == null) {
            instance = new Jf();
        }
        return instance;
    }

    /** The app's client, recording the ids and name it is given. */
    public static synchronized Jf a(
            Context context, String firebaseInstanceId, String firebaseProjectId, String appName, Bundle bundle) {
        Jf client = a(context);
        client.appInstanceId = firebaseInstanceId;
        client.projectId = firebaseProjectId;
        client.appName = appName;
        return client;
    }

    public a_2 f() {
        return facade;
    }

    /** A new event id. */
    public long a() {
        return lastEventId.incrementAndGet();
    }

    /**
     * Events only reach Log.d, with the default parameters printed beside them, while the real
     * measurement client uploads them to the analytics service.
     */
    public synchronized void a(String eventName, String tag, Bundle eventValues) {
        Log.d(TAG, "event " + eventName + " (" + tag + "): " + eventValues + " " + defaultEventParameters);
    }

    /** Merges the default event parameters; returns them when asked. */
    public synchronized Bundle a(Bundle parameters, boolean returnThem) {
        defaultEventParameters.putAll(parameters);
        return returnThem ? new Bundle(defaultEventParameters) : null;
    }

    /** Sets a user property, or removes it when the value is null. */
    public synchronized void a(String origin, String name, Object value) {
        Map<String, Object> properties = userProperties.computeIfAbsent(origin, key -> new HashMap<>());
        if (value == null) {
            properties.remove(name);
        } else if (properties.containsKey(name) || properties.size() < c(origin)) {
            properties.put(name, value);
        } else {
            Log.w(TAG, "too many user properties for " + origin + ", " + name + " dropped");
        }
    }

    public int c(String origin) {
        return MAX_USER_PROPERTIES;
    }

    public synchronized Map<String, Object> a(String origin, String namePrefix, boolean includeInternal) {
        Map<String, Object> found = new HashMap<>();
        Map<String, Object> properties = userProperties.get(origin);
        if (properties != null) {
            for (Map.Entry<String, Object> property : properties.entrySet()) {
                String name = property.getKey();
                if (name.startsWith(namePrefix) && (includeInternal || !name.startsWith("_"))) {
                    found.put(name, property.getValue());
                }
            }
        }
        return found;
    }

    /** Sets a conditional user property, a Bundle holding at least "origin" and "name". */
    public synchronized void a(Bundle conditionalUserProperty) {
        conditionalUserProperties
                .computeIfAbsent(conditionalUserProperty.getString("origin"), key -> new HashMap<>())
                .put(conditionalUserProperty.getString("name"), new Bundle(conditionalUserProperty));
    }

    public synchronized List<Bundle> a(String origin, String namePrefix) {
        List<Bundle> found = new ArrayList<>();
        Map<String, Bundle> properties = conditionalUserProperties.get(origin);
        if (properties != null) {
            for (Map.Entry<String, Bundle> property : properties.entrySet()) {
                if (property.getKey().startsWith(namePrefix)) {
                    found.add(new Bundle(property.getValue()));
                }
            }
        }
        return found;
    }

    /** Clears the conditional user property of that name, logging clearEventName when given. */
    public synchronized void b(String name, String clearEventName, Bundle clearEventParameters) {
        for (Map<String, Bundle> properties : conditionalUserProperties.values()) {
            properties.remove(name);
        }
        if (clearEventName != null) {
            a(clearEventName, name, clearEventParameters);
        }
    }

    /** The current screen. */
    public synchronized void a(Activity activity, String screenName, String screenClass) {
        // The activity is ignored and only the two names are kept, while the real client ties the
        // screen to that activity.
        this.screenName = screenName;
        this.screenClass = screenClass;
    }

    public synchronized String b() {
        return appInstanceId;
    }

    public synchronized String c() {
        return screenName;
    }

    public synchronized String d() {
        return screenClass;
    }

    public synchronized String e() {
        return appName;
    }

    public synchronized String g() {
        return projectId;
    }

    /** The start of an ad unit's exposure. */
    public synchronized void a(String adUnitId) {
        adExposureStarts.put(adUnitId, SystemClock.elapsedRealtime());
    }

    /** The end of an ad unit's exposure. */
    public synchronized void b(String adUnitId) {
        Long start = adExposureStarts.remove(adUnitId);
        if (start != null) {
            Log.d(TAG, "ad unit " + adUnitId + " exposed " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
