/*
 * Checks EventBuffer's fixed-size window: old values are overwritten once it is full, stats are
 * taken over the full capacity, and a size below one is refused.
 */
package com.vellano.plotter.sensordisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class EventBufferTest {

    @Test
    public void insertReplacesTheOldestOnceFull() {
        EventBuffer buffer = new EventBuffer(3);
        buffer.insert(1);
        buffer.insert(2);
        buffer.insert(3);
        assertEquals(6f, buffer.getSum(), 0f);

        // With capacity 3 the 10 displaces the 1, so the sum goes from 6 to 2 + 3 + 10 = 15.
        buffer.insert(10);
        assertEquals(15f, buffer.getSum(), 0f);
    }

    @Test
    public void statsSpanTheWholeSize() {
        EventBuffer buffer = new EventBuffer(25);
        for (int i = 0; i < 5; i++) {
            buffer.insert(10);
        }
        // Five 10s in 25 slots: 50 / 25 = 2, not 50 / 5.
        assertEquals(2f, buffer.getMean(), 1e-6f);

        EventBuffer pair = new EventBuffer(2);
        pair.insert(2);
        pair.insert(4);
        // Mean 3; the largest distance from it, 1, is 33.33% of 3.
        assertEquals(33.33f, pair.getDeviationPercentage(), 0.01f);
    }

    @Test
    public void sizeBelowOneIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new EventBuffer(0));
    }
}
