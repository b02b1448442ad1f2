/*
 * Checks that equals on a face with no creation date, compared with a dated face, returns false
 * instead of throwing.
 */
package dev.galrolor.miband5_watchface;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import app.menu.WatchFace;

public class WatchFaceTest {

    @Test
    public void facesWithoutACreationDateCompareWithoutThrowing() {
        WatchFace dated = new WatchFace();
        dated.setCreateDate(1L);
        assertFalse(new WatchFace().equals(dated));
    }
}
