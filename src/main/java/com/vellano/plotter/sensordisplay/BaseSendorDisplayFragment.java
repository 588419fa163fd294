/*
 * Shows live readings and statistics for one Android sensor, chosen by a type number passed in the
 * fragment arguments. newInstance packs the name, sensor number, units and value count into the
 * arguments. onCreate reads them and looks up the default sensor, and onCreateView inflates a one-
 * or three-value layout, binds the text views and fills in the sensor properties and unit labels.
 * Between onResume and onPause the fragment listens at the fastest rate. Each event updates the
 * raw values, the time since the previous event, and a rolling mean and deviation kept in three
 * 25-sample buffers.
 */
package com.vellano.plotter.sensordisplay;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellano.plotter.showsensordata.R;

public class BaseSendorDisplayFragment extends Fragment implements SensorEventListener {
    // the fragment initialization parameters
    private static final String ARG_NAME = "name";
    /**
     * Key for the integer sensor type that onCreate passes to getDefaultSensor.
     */
    private static final String ARG_SENSOR_NUMBER = "sensorName";
    private static final String ARG_UNITS = "units";
    private static final String ARG_VALUE_COUNT = "valueCount";
    private OnFragmentInteractionListener mListener;

    private String mName;
    private Sensor mSensor;
    private SensorManager mSensorManager;
    private int mSensorNumber;
    private String mUnits;
    private int mValueCount;
    /**
     * Timestamp in nanoseconds of the previous event. It starts at 0, so the first delta shown is
     * the whole event timestamp in seconds.
     */
    private long mLastEvent;

    /**
     * Each buffer keeps the last 25 samples of one axis. The mean divides by 25 even before 25
     * samples have arrived, so early means are pulled toward zero.
     */
    private EventBuffer XBuffer = new EventBuffer(25);
    private EventBuffer YBuffer = new EventBuffer(25);
    private EventBuffer ZBuffer = new EventBuffer(25);


    /**
     * Views are protected so subclasses can bind them from their own layout. Any view that
     * showEventData checks is skipped there when it is null.
     */
    protected TextView tvAccuracy;
    protected TextView tvAvailable;
    protected TextView tvDeltaTime;

    protected TextView tvDeviationX;
    protected TextView tvDeviationY;
    protected TextView tvDeviationZ;

    protected TextView tvMaxRange;
    protected TextView tvMeanX;
    protected TextView tvMeanY;
    protected TextView tvMeanZ;
    protected TextView tvMinDelay;
    protected TextView tvPowerConsumption;
    protected TextView tvResolution;
    protected TextView tvX;
    protected TextView tvY;
    protected TextView tvZ;
    protected TextView tvVendor;
    protected TextView tvVersion;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param name
     * @param sensorNumber
     * @param units
     * @param valueCount
     * @return A new instance of fragment BaseSendorDisplayFragment.
     */
    public static BaseSendorDisplayFragment newInstance(String name, int sensorNumber, String units, int valueCount) {
        BaseSendorDisplayFragment fragment = new BaseSendorDisplayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putInt(ARG_SENSOR_NUMBER, sensorNumber);
        args.putString(ARG_UNITS, units);
        args.putInt(ARG_VALUE_COUNT, valueCount);
        // Values are passed in the arguments Bundle because the framework restores arguments when
        // it re-creates a fragment through the empty constructor.
        fragment.setArguments(args);
        return fragment;
    }

    public BaseSendorDisplayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults, so the value count is 0 and the
        // three-value layout is chosen.
        if (getArguments() != null) {
            mName = getArguments().getString(ARG_NAME);
            mSensorNumber = getArguments().getInt(ARG_SENSOR_NUMBER);
            mUnits = getArguments().getString(ARG_UNITS);
            mValueCount = getArguments().getInt(ARG_VALUE_COUNT);
        }

        // getActivity is usable here because onCreate runs after onAttach. mSensor is null when
        // the device has no sensor of this type, and onResume and showStats both check for that.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(mSensorNumber);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View view;

        // A value count of 1 picks the single-value layout. Every other count, including 0 from
        // missing arguments, picks the three-value one.
        if (mValueCount == 1) {
            view = inflater.inflate(R.layout.fragment_single_value_display, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_acceleromter, container, false);
        }


        // findViewById returns null for any id the chosen layout lacks, and showEventData relies
        // on those nulls to skip axes.
        tvAccuracy = (TextView) view.findViewById(R.id.accelerometer_accuracy);
        tvAvailable = (TextView) view.findViewById(R.id.accelerometer_available);
        tvDeltaTime = (TextView) view.findViewById(R.id.accelerometer_delta_time);

        tvDeviationX = (TextView) view.findViewById(R.id.accelerometer_x_deviation);
        tvDeviationY = (TextView) view.findViewById(R.id.accelerometer_y_deviation);
        tvDeviationZ = (TextView) view.findViewById(R.id.accelerometer_z_deviation);

        tvMaxRange = (TextView) view.findViewById(R.id.accelerometer_max_range);
        tvMeanX = (TextView) view.findViewById(R.id.accelerometer_x_mean);
        tvMeanY = (TextView) view.findViewById(R.id.accelerometer_y_mean);
        tvMeanZ = (TextView) view.findViewById(R.id.accelerometer_z_mean);

        tvMinDelay = (TextView) view.findViewById(R.id.accelerometer_min_delay);
        tvPowerConsumption = (TextView) view.findViewById(R.id.accelerometer_power_consumption);
        tvResolution = (TextView) view.findViewById(R.id.accelerometer_resolution);

        tvX = (TextView) view.findViewById(R.id.accelerometer_x);
        tvY = (TextView) view.findViewById(R.id.accelerometer_y);
        tvZ = (TextView) view.findViewById(R.id.accelerometer_z);

        tvVendor = (TextView) view.findViewById(R.id.accelerometer_vendor);
        tvVersion = (TextView) view.findViewById(R.id.accelerometer_version);

        // showStats writes to tvAvailable and, when a sensor exists, to the property views, so it
        // must run after the lookups above.
        showStats();
        setUnits(view);
        return view;
    }

    /**
     * Copies mUnits into every unit label. x_mean_unit is set without a null check, so each layout
     * used must contain it, while the other labels are set only when present.
     */
    protected void setUnits(View rootView) {
        ((TextView) rootView.findViewById(R.id.x_mean_unit)).setText(mUnits);

        if (rootView.findViewById(R.id.y_mean_unt) != null) {
            ((TextView) rootView.findViewById(R.id.y_mean_unt)).setText(mUnits);
        }

        if (rootView.findViewById(R.id.z_mean_unit) != null) {
            ((TextView) rootView.findViewById(R.id.z_mean_unit)).setText(mUnits);
        }

        if (rootView.findViewById(R.id.x_unit) != null) {
            ((TextView) rootView.findViewById(R.id.x_unit)).setText(mUnits);
        }

        if (rootView.findViewById(R.id.y_unit) != null) {
            ((TextView) rootView.findViewById(R.id.y_unit)).setText(mUnits);
        }

        if (rootView.findViewById(R.id.z_unit) != null) {
            ((TextView) rootView.findViewById(R.id.z_unit)).setText(mUnits);
        }
    }

    /**
     * Forwards the uri to the host activity only while it is attached, since onDetach clears
     * mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails at attach time, and the rethrown exception names the activity that lacks
        // the interface.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // unregisterListener with only the listener removes it from every sensor it was registered
        // for. It relies on onCreate having set mSensorManager.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is skipped when no sensor was found, so a missing sensor leaves only the
        // "no" availability text on screen.
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops updates while paused. onResume registers again.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        showEventData(event);
    }

    /**
     * Accuracy changes are not handled here. The accuracy shown comes from each event instead.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Each view is updated only if it is bound, so the same method serves both layouts.
     */
    protected void showEventData(SensorEvent event) {
        if (tvAccuracy != null) {
            tvAccuracy.setText("" + event.accuracy);
        }

        if (tvX != null) {
            tvX.setText("" + event.values[0]);
        }

        // values[1] and values[2] are read only when tvY or tvZ is bound. A layout without those
        // views therefore works with a sensor that reports a single value.
        if (tvY != null) {
            tvY.setText("" + event.values[1]);
        }

        if (tvZ != null) {
            tvZ.setText("" + event.values[2]);
        }

        if (tvDeltaTime != null) {
            // Event timestamps are in nanoseconds, and dividing by 1e9 gives seconds. For example,
            // 1,020,000,000 minus 1,000,000,000 shows 0.02.
            tvDeltaTime.setText("" + ((event.timestamp - mLastEvent) / 1e9f));
        }

        // Stored after the delta is shown, so the next event is measured from this one.
        mLastEvent = event.timestamp;

        // A buffer is filled only for an axis whose view is bound. The means and deviations below
        // read these buffers after this event has been added.
        if (tvX != null) {
            XBuffer.insert(event.values[0]);
        }
        if (tvY != null) {
            YBuffer.insert(event.values[1]);
        }
        if (tvZ != null) {
            ZBuffer.insert(event.values[2]);
        }

        if (tvMeanX != null) {
            tvMeanX.setText("" + XBuffer.getMean());
        }
        if (tvMeanY != null) {
            tvMeanY.setText("" + YBuffer.getMean());
        }
        if (tvMeanZ != null) {
            tvMeanZ.setText("" + ZBuffer.getMean());
        }

        // The deviation is how far the largest absolute sample in the window lies from the
        // absolute mean, as a percentage of the mean.
        if (tvDeviationX != null) {
            tvDeviationX.setText("" + XBuffer.getDeviationPercentage());
        }
        if (tvDeviationY != null) {
            tvDeviationY.setText("" + YBuffer.getDeviationPercentage());
        }
        if (tvDeviationZ != null) {
            tvDeviationZ.setText("" + ZBuffer.getDeviationPercentage());
        }
    }

    /**
     * Fills in the fixed sensor properties each time the view is created. The availability text
     * comes from string resources, and the other values are shown as raw numbers and strings.
     */
    protected void showStats() {
        if (mSensor != null) {
            tvAvailable.setText(getResources().getString(R.string.yes));
            tvPowerConsumption.setText("" + mSensor.getPower());
            tvMaxRange.setText("" + mSensor.getMaximumRange());
            tvMinDelay.setText("" + mSensor.getMinDelay());
            tvResolution.setText("" + mSensor.getResolution());
            tvVendor.setText("" + mSensor.getVendor());
            tvVersion.setText("" + mSensor.getVersion());
        } else {
            tvAvailable.setText(getResources().getString(R.string.no));
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
