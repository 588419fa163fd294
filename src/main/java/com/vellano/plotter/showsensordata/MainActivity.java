/*
 * Builds the app's one screen. On first creation it puts a three-value display fragment set up for
 * the accelerometer and a single-value one for the light sensor into their layout containers. It
 * also acts as the fragments' interaction listener, opening any URI they report in a viewing
 * activity.
 */
package com.vellano.plotter.showsensordata;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Bundle;

import com.vellano.plotter.sensordisplay.BaseSendorDisplayFragment;
import com.vellano.plotter.sensordisplay.SingleValueDisplayFragment;
import com.vellano.plotter.sensordisplay.ThreeValueDisplayFragment;

/**
 * Hosts one display fragment for the accelerometer and one for the light sensor.
 */
public class MainActivity extends Activity implements BaseSendorDisplayFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The fragment manager restores its fragments itself after a configuration change.
        if (savedInstanceState == null) {
            // Both fragments go in one transaction, so they are attached together; the last
            // argument is the number of values each display reads from an event.
            getFragmentManager().beginTransaction()
                    .add(R.id.accelerometer_container, withArguments(new ThreeValueDisplayFragment(),
                            "Accelerometer", Sensor.TYPE_ACCELEROMETER, "m/s²", 3))
                    .add(R.id.light_container, withArguments(new SingleValueDisplayFragment(),
                            "Light", Sensor.TYPE_LIGHT, "lx", 1))
                    .commit();
        }
    }

    /**
     * The argument keys are private to the base class, so its factory method builds them.
     */
    private static Fragment withArguments(Fragment fragment, String name, int sensorNumber, String units, int valueCount) {
        // The fragment that newInstance returns is thrown away; only its argument Bundle is moved
        // onto the fragment of the wanted subclass.
        fragment.setArguments(BaseSendorDisplayFragment.newInstance(name, sensorNumber, units, valueCount).getArguments());
        return fragment;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // The system picks the app that handles the URI; if none matches, startActivity throws
        // ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
