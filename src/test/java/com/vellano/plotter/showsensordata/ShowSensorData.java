/*
 * Runs the real MainActivity with readings given as a system property and dumps the resulting
 * screen; it makes no assertions. Sensors are registered in a first pass so the fragments find
 * them when the activity starts. Readings are sent in a second pass after setup. The main looper
 * is then idled so posted view updates land before the view tree is printed and drawn.
 */
package com.vellano.plotter.showsensordata;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app under Robolectric, whose sensor manager stands in for the device: it holds a
 * sensor for each type that the "readings" property names, e.g. "accelerometer 1 2 3; light 120",
 * and sends each reading 20 ms after the one before. Prints the screen's TextViews and saves a
 * picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowSensorData {

    @Test
    public void show() throws Exception {
        Map<String, Integer> types = new HashMap<>();
        types.put("accelerometer", Sensor.TYPE_ACCELEROMETER);
        types.put("light", Sensor.TYPE_LIGHT);
        // With the property unset this gives a single empty entry, which the first loop skips by
        // its empty name and the second by its missing sensor.
        String[] readings = System.getProperty("readings", "").trim().split("\\s*;\\s*");

        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Map<String, Sensor> sensors = new HashMap<>();
        for (String reading : readings) {
            String name = reading.split("\\s+")[0];
            // Each name is registered once even if it has several readings; a name not in the
            // types map makes types.get return null, and unboxing that into newInstance's int
            // parameter throws.
            if (!name.isEmpty() && !sensors.containsKey(name)) {
                sensors.put(name, ShadowSensor.newInstance(types.get(name)));
                shadowOf(sensorManager).addSensor(sensors.get(name));
            }
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        long timestamp = 0;
        for (String reading : readings) {
            String[] words = reading.split("\\s+");
            Sensor sensor = sensors.get(words[0]);
            if (sensor == null) {
                continue;
            }
            // Every word after the name becomes one value, so "accelerometer 1 2 3" gives three
            // floats; a word that is not a number throws NumberFormatException.
            float[] values = new float[words.length - 1];
            for (int i = 0; i < values.length; i++) {
                values[i] = Float.parseFloat(words[i + 1]);
            }
            // Incremented before sending, so the first event is stamped 20 ms rather than zero.
            timestamp += 20_000_000L;
            shadowOf(sensorManager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(sensor, values).setTimestamp(timestamp).build(), sensor);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        print(screen);
        // Native graphics mode makes draw render real pixels into this ARGB_8888 bitmap; PNG is
        // lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create missing directories, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // Only TextViews with an id are printed, since the resource entry name comes from the id;
        // the walk recurses into every ViewGroup depth-first.
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
