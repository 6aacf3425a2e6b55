/*
 * Drives the a_2 measurement facade from one Robolectric activity and checks each kind of state it
 * keeps: user properties per origin with their cap, conditional properties, the current screen,
 * the ids given at setup, merged default event parameters and fresh event ids.
 */
package com.google.android.gms.measurement.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {

    @Test
    public void facadeKeepsPropertiesScreenAndDefaults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        a_2 measurement = a_2.a(activity, "instance-1", "project-1", "board", null);

        measurement.a("app", "colour", "red");
        measurement.a("app", "_internal", 1L);
        measurement.a("other", "colour", "blue");
        // Only the app origin's property comes back, and the underscore name stays hidden until
        // the last flag is true.
        assertEquals(Map.of("colour", "red"), measurement.a("app", "", false));
        assertEquals(Map.of("colour", "red", "_internal", 1L), measurement.a("app", "", true));
        // The cast picks the Object overload; a null value removes the property, so no name left
        // starts with co.
        measurement.a("app", "colour", (Object) null);
        assertTrue(measurement.a("app", "co", false).isEmpty());
        // Adds one more than the cap: if c gives 25, _internal and p0 to p23 fill it, and p24 and
        // p25 are dropped.
        for (int i = 0; i <= measurement.c("app"); i++) {
            measurement.a("app", "p" + i, i);
        }
        assertEquals(measurement.c("app"), measurement.a("app", "", true).size());

        Bundle trial = new Bundle();
        trial.putString("origin", "app");
        trial.putString("name", "trial");
        measurement.c(trial);
        assertEquals("trial", measurement.a("app", "tr").get(0).getString("name"));
        // No clear event name is given, so only the removal is checked.
        measurement.b("trial", null, null);
        assertTrue(measurement.a("app", "").isEmpty());

        measurement.a(activity, "Board", "ImageActivity");
        assertEquals("Board", measurement.d());
        assertEquals("ImageActivity", measurement.e());
        assertEquals("instance-1", measurement.b());
        assertEquals("project-1", measurement.c());
        assertEquals("board", measurement.f());

        Bundle first = new Bundle();
        first.putInt("width", 5);
        // Defaults accumulate, so the result of the second call must still hold width from the
        // first.
        measurement.a(first);
        Bundle second = new Bundle();
        second.putInt("colour", 1);
        Bundle defaults = measurement.b(second);
        assertEquals(5, defaults.getInt("width"));
        assertEquals(1, defaults.getInt("colour"));

        assertNotEquals(measurement.a(), measurement.a());
    }
}
