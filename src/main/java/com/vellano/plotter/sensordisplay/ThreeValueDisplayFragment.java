/*
 * Replaces the base view creation so the three-value layout is always inflated, whatever value
 * count was passed. It then binds the same views and fills in the stats and units just as the base
 * class does.
 */
package com.vellano.plotter.sensordisplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellano.plotter.showsensordata.R;

/**
 * A simple {@link android.app.Fragment} subclass.
 */
public class ThreeValueDisplayFragment extends BaseSendorDisplayFragment {

    /**
     * tvAvailable and the property views must be bound before showStats, and the layout must
     * contain x_mean_unit for setUnits. Any id this layout lacks stays null and is skipped by
     * showEventData. Because values[1] and values[2] are read whenever tvY and tvZ are bound, the
     * sensor shown here must report at least three values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_acceleromter, container, false);

        tvAccuracy = (TextView) rootView.findViewById(R.id.accelerometer_accuracy);
        tvAvailable = (TextView) rootView.findViewById(R.id.accelerometer_available);
        tvDeltaTime = (TextView) rootView.findViewById(R.id.accelerometer_delta_time);

        tvDeviationX = (TextView) rootView.findViewById(R.id.accelerometer_x_deviation);
        tvDeviationY = (TextView) rootView.findViewById(R.id.accelerometer_y_deviation);
        tvDeviationZ = (TextView) rootView.findViewById(R.id.accelerometer_z_deviation);

        tvMaxRange = (TextView) rootView.findViewById(R.id.accelerometer_max_range);
        tvMeanX = (TextView) rootView.findViewById(R.id.accelerometer_x_mean);
        tvMeanY = (TextView) rootView.findViewById(R.id.accelerometer_y_mean);
        tvMeanZ = (TextView) rootView.findViewById(R.id.accelerometer_z_mean);

        tvMinDelay = (TextView) rootView.findViewById(R.id.accelerometer_min_delay);
        tvPowerConsumption = (TextView) rootView.findViewById(R.id.accelerometer_power_consumption);
        tvResolution = (TextView) rootView.findViewById(R.id.accelerometer_resolution);

        tvX = (TextView) rootView.findViewById(R.id.accelerometer_x);
        tvY = (TextView) rootView.findViewById(R.id.accelerometer_y);
        tvZ = (TextView) rootView.findViewById(R.id.accelerometer_z);

        tvVendor = (TextView) rootView.findViewById(R.id.accelerometer_vendor);
        tvVersion = (TextView) rootView.findViewById(R.id.accelerometer_version);

        showStats();
        setUnits(rootView);
        return rootView;
    }
}
