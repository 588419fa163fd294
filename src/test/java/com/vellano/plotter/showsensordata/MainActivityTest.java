/*
 * Robolectric tests that start MainActivity against a shadowed sensor manager holding an
 * accelerometer with range 19.6. They check which fragments appear and what their TextViews show
 * after injected events. They also check that listening follows pause and resume, and that button
 * presses reach the host. The helpers run the activity through full setup, find fragments by
 * container id, read TextView text, and push events with a fixed high accuracy.
 */
package com.vellano.plotter.showsensordata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.widget.TextView;

import com.vellano.plotter.sensordisplay.BaseSendorDisplayFragment;
import com.vellano.plotter.sensordisplay.SingleValueDisplayFragment;
import com.vellano.plotter.sensordisplay.ThreeValueDisplayFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SensorManager sensorManager;
    private Sensor accelerometer;

    /**
     * Runs before each test, so every started activity finds an accelerometer; a light sensor
     * exists only where a test adds one, which is why the light fragment otherwise reports "No".
     */
    @Before
    public void addAccelerometer() {
        sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accelerometer).setMaximumRange(19.6f);
        shadowOf(sensorManager).addSensor(accelerometer);
    }

    @Test
    public void startShowsBothFragments() {
        MainActivity activity = start();

        assertTrue(fragment(activity, R.id.accelerometer_container) instanceof ThreeValueDisplayFragment);
        assertTrue(fragment(activity, R.id.light_container) instanceof SingleValueDisplayFragment);
        // isShown also requires every ancestor to be visible, so this checks that the container is
        // on screen, not just that the fragment's view exists.
        assertTrue(fragment(activity, R.id.accelerometer_container).getView().isShown());
        assertTrue(fragment(activity, R.id.light_container).getView().isShown());
    }

    @Test
    public void eventsShowLatestValuesAndRollingStats() {
        Fragment fragment = fragment(start(), R.id.accelerometer_container);
        // Timestamps are in nanoseconds; 20 ms between the two events gives the 0.02 s delta
        // asserted below.
        send(accelerometer, 20_000_000L, 1, 2, 3);
        send(accelerometer, 40_000_000L, 4, 5, 6);

        assertEquals("4.0", text(fragment, R.id.accelerometer_x));
        assertEquals("5.0", text(fragment, R.id.accelerometer_y));
        assertEquals("6.0", text(fragment, R.id.accelerometer_z));
        assertEquals("" + SensorManager.SENSOR_STATUS_ACCURACY_HIGH, text(fragment, R.id.accelerometer_accuracy));
        assertEquals("0.02", text(fragment, R.id.accelerometer_delta_time));
        // The means match a 25-slot window with empty slots counted as zero: x is (1 + 4) / 25 =
        // 0.2, y is 7 / 25 = 0.28.
        assertEquals("0.2", text(fragment, R.id.accelerometer_x_mean));
        assertEquals("0.28", text(fragment, R.id.accelerometer_y_mean));
        assertEquals("0.36", text(fragment, R.id.accelerometer_z_mean));
        // These match the largest distance from the mean as a percentage of the mean: x is (4 -
        // 0.2) / 0.2 = 1900%, y is (5 - 0.28) / 0.28 ≈ 1685.71%.
        assertEquals("1900.0", text(fragment, R.id.accelerometer_x_deviation));
        assertEquals("1685.7141", text(fragment, R.id.accelerometer_y_deviation));
        assertEquals("1566.6666", text(fragment, R.id.accelerometer_z_deviation));
    }

    @Test
    public void propertiesTellAPresentSensorFromAnAbsentOne() {
        MainActivity activity = start();

        assertEquals("Yes", text(fragment(activity, R.id.accelerometer_container), R.id.accelerometer_available));
        assertEquals("19.6", text(fragment(activity, R.id.accelerometer_container), R.id.accelerometer_max_range));
        // The light fragment's layout uses the same accelerometer_ ids, so it is read through them
        // too.
        assertEquals("No", text(fragment(activity, R.id.light_container), R.id.accelerometer_available));
    }

    @Test
    public void singleValueSensorReadsOnlyTheFirstValue() {
        // The light sensor must be added before start() so the fragment finds it when it
        // registers.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensorManager).addSensor(light);
        Fragment fragment = fragment(start(), R.id.light_container);
        send(light, 20_000_000L, 120);

        assertEquals("120.0", text(fragment, R.id.accelerometer_x));
        // 120 / 25 = 4.8, the same window size as the accelerometer's.
        assertEquals("4.8", text(fragment, R.id.accelerometer_x_mean));
        // The single-value layout has no views for a second or third value, so these lookups
        // return null.
        assertNull(fragment.getView().findViewById(R.id.accelerometer_y));
        assertNull(fragment.getView().findViewById(R.id.accelerometer_z_mean));
    }

    @Test
    public void unitLabelsShowTheUnits() {
        MainActivity activity = start();

        for (int id : new int[]{R.id.x_unit, R.id.y_unit, R.id.z_unit, R.id.x_mean_unit, R.id.y_mean_unt, R.id.z_mean_unit}) {
            assertEquals("m/s²", text(fragment(activity, R.id.accelerometer_container), id));
        }
        // The light fragment shows only a mean unit label, so only that one is checked.
        assertEquals("lx", text(fragment(activity, R.id.light_container), R.id.x_mean_unit));
    }

    @Test
    public void listensOnlyInTheForeground() {
        // setup() runs create, start and resume, so the fragment has already registered when it is
        // fetched.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment fragment = fragment(controller.get(), R.id.accelerometer_container);
        assertTrue(shadowOf(sensorManager).hasListener((BaseSendorDisplayFragment) fragment, accelerometer));

        controller.pause();
        // After pause the fragment holds no registration for any sensor, not just the
        // accelerometer.
        assertFalse(shadowOf(sensorManager).hasListener((BaseSendorDisplayFragment) fragment));

        // Resuming must register again, so registration cannot happen only in onCreate.
        controller.resume();
        assertTrue(shadowOf(sensorManager).hasListener((BaseSendorDisplayFragment) fragment, accelerometer));
    }

    @Test
    public void buttonPressReachesTheHost() {
        MainActivity activity = start();
        Uri uri = Uri.parse("https://example.com/sensors");
        ((BaseSendorDisplayFragment) fragment(activity, R.id.accelerometer_container)).onButtonPressed(uri);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getData());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity does not implement the listener, so attaching a display fragment to it
        // fails inside commitNow with the fragment's own message.
        ClassCastException e = assertThrows(ClassCastException.class, () ->
                host.getFragmentManager().beginTransaction().add(new ThreeValueDisplayFragment(), "display").commitNow());
        assertTrue(e.getMessage().endsWith("must implement OnFragmentInteractionListener"));
    }

    private static MainActivity start() {
        // Each call builds a fresh activity, so tests share no fragment state.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment fragment(Activity activity, int containerId) {
        return activity.getFragmentManager().findFragmentById(containerId);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private void send(Sensor sensor, long timestamp, float... values) {
        // Accuracy is always set to high, which is the value the accuracy field is expected to
        // echo.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values)
                .setTimestamp(timestamp).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build(), sensor);
    }
}
