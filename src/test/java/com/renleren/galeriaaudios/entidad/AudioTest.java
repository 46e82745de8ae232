/*
 * Checks that Audio.duracionFormateada ignores the default zone, set here to one offset by five
 * and a half hours, where formatting through local time would shift the minutes.
 */
package com.renleren.galeriaaudios.entidad;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

public class AudioTest {
    @Test
    public void duracionFormateadaNoDependeDeLaZona() {
        TimeZone zona = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            assertEquals("01:15", Audio.duracionFormateada(75000));
            assertEquals("01:02:05", Audio.duracionFormateada(3725000));
            assertEquals("", Audio.duracionFormateada(0));
        } finally {
            // Restores the zone for later tests.
            TimeZone.setDefault(zona);
        }
    }
}
