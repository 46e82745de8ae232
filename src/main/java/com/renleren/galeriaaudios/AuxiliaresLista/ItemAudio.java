/*
 * Holds what one list row needs for a clip: its name, its duration in milliseconds and the Audio
 * it stands for. None of these has a setter, so a row keeps its values from construction. getId
 * widens the int resource id to long.
 */
package com.renleren.galeriaaudios.AuxiliaresLista;

import com.renleren.galeriaaudios.entidad.Audio;

/**
 * One row of ItemAudiosAdapter. The id is the audio's resource id; nuevo marks the audios with
 * the newest date.
 */
public class ItemAudio {
    private int resId;
    private String nombre;
    private int duracion;
    private boolean nuevo;
    private Audio audio;

    public ItemAudio(int resId, String nombre, int duracion, boolean nuevo, Audio audio) {
        this.resId = resId;
        this.nombre = nombre;
        this.duracion = duracion;
        this.nuevo = nuevo;
        this.audio = audio;
    }

    public long getId() {
        return resId;
    }

    public String getNombre() {
        return nombre;
    }

    public boolean isNuevo() {
        return nuevo;
    }

    public Audio getAudio() {
        return audio;
    }

    /**
     * Formatting is left to Audio's static helper, so 75000 ms reads 01:15, as AudioTest checks.
     */
    public String duracionFormateada() {
        return Audio.duracionFormateada(this.duracion);
    }
}
