package com.vellano.plotter.sensordisplay;

/**
 * A simple {@link android.app.Fragment} subclass.
 */
public class SingleValueDisplayFragment extends BaseSendorDisplayFragment {

    /**
     * Behaves exactly like the base class. The layout still follows the valueCount argument.
     */
    public SingleValueDisplayFragment() {
// Required empty public constructor
    }
}
