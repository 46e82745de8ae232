/*
 * Holds a serializable audio entry (resource id, name, duration and date) and formats durations
 * for display. The int duration is handed to the static formatter as a long. The formatter treats
 * it as milliseconds and divides by 1000 to choose the pattern.
 */
package com.renleren.galeriaaudios.entidad;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Audio implements Serializable {
    private int resId;
    private String nombre;
    private int duracion;
    private Date fecha;

    public Audio(int resId, String nombre, int duracion, Date fecha) {
        this.resId = resId;
        this.nombre = nombre;
        this.duracion = duracion;
        this.fecha = fecha;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getDuracion() {
        return duracion;
    }

    public void setDuracion(int duracion) {
        this.duracion = duracion;
    }

    public Date getFecha() {
        // A null date comes back as Date(0), the epoch, so callers never receive null.
        return (this.fecha != null ? this.fecha : new Date(0));
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String duracionFormateada() {
        return Audio.duracionFormateada(this.duracion);
    }

    /**
     * Formats milliseconds as mm:ss, or as HH:mm:ss from one hour on. Zero or negative input gives
     * an empty string. For example, 75000 is 75 seconds, below 3600, so it prints 01:15; 3725000
     * is 3725 seconds, so it prints 01:02:05.
     */
    public static String duracionFormateada(long duracion) {
        String strDuracion = "";
        long duracionSeg = 0;
        Date dateFechaAux = null;

        if ((duracion > 0)) {
            try {
                dateFechaAux = new Date(duracion);
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");

                duracionSeg = duracion / 1000;

                if (duracionSeg >= 3600) {
                    sdf = new SimpleDateFormat("HH:mm:ss");
                }
                // The duration counts from the epoch in UTC, not in the device's zone.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                strDuracion = sdf.format(dateFechaAux);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return strDuracion;
    }
}
