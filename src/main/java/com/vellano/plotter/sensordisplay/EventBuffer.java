/*
 * Keeps a fixed-size ring of float samples. insert overwrites the oldest slot, while sum, mean and
 * deviation always cover every slot, and slots never written count as 0.
 */
package com.vellano.plotter.sensordisplay;

public class EventBuffer {
    private floatData mNextEntry;
    private int mSize = 0;

    /**
     * Links size nodes into a ring, with each new node pointing back to the first. For size 3 it
     * builds first→A→B→first, then leaves mNextEntry on the first node.
     */
    public EventBuffer(int size) {
        if (size < 1) {
            throw (new IllegalArgumentException("size must be 1 or more"));
        }

        mSize = size;

        // build a circular list of size entries
        floatData initialEntry = new floatData();
        mNextEntry = initialEntry;
        floatData lastEntry = mNextEntry;
        lastEntry.setNext(lastEntry);

        for (int i = 1; i < size; i++) {
            mNextEntry = new floatData();
            mNextEntry.setNext(initialEntry);
            lastEntry.setNext(mNextEntry);
            lastEntry = mNextEntry;
        }

        mNextEntry = initialEntry;
    }

    public int getSize() {
        return mSize;
    }

    public float getSum() {
        float result = 0.0f;
        floatData currentData = mNextEntry;

        for (int i = 0; i < mSize; i++) {
            result += currentData.getValue();
            currentData = currentData.getNext();
        }

        return result;
    }

    /**
     * Divides by the full size, so a single insert of 10 into 25 slots gives a mean of 0.4.
     */
    public float getMean() {
        return getSum() / getSize();
    }

    /**
     * Continuing that example, the largest absolute value is 10, and (10 − 0.4) / 0.4 × 100 gives
     * 2400. A zero mean gives Infinity, or NaN when every value is 0, by float division.
     */
    public float getDeviationPercentage() {
        float mean = getMean();

        float largest = 0.0f;
        floatData currentData = mNextEntry;

        for (int i = 0; i < mSize; i++) {
            if (Math.abs(currentData.getValue()) > largest) {
                largest = Math.abs(currentData.getValue());
            }

            currentData = currentData.getNext();
        }

        float diff = Math.abs(largest) - Math.abs(mean);
        return Math.abs(diff) / Math.abs(mean) * 100;
    }

    /**
     * After size inserts the pointer wraps, so the next insert replaces the oldest sample.
     */
    public void insert(float value) {
        mNextEntry.setValue(value);
        mNextEntry = mNextEntry.getNext();

    }

    private class floatData {
        private floatData mNext;
        private float mValue;

        public float getValue() {
            return mValue;
        }

        public void setValue(float value) {
            this.mValue = value;
        }

        public floatData getNext() {
            return mNext;
        }

        public void setNext(floatData next) {
            this.mNext = next;
        }

    }
}
