/*
 * Serializable holder of a single usage count, written to and read from disk by ObjConfiguracionBD
 * through Java object serialization.
 */
package com.renleren.galeriaaudios.entidad;

import java.io.Serializable;

public class ObjConfiguracion implements Serializable {
    private int cantidadUsos;

    public ObjConfiguracion(int cantidadUsos) {
        this.cantidadUsos = cantidadUsos;
    }

    public int getCantidadUsos() {
        return cantidadUsos;
    }

    public void setCantidadUsos(int cantidadUsos) {
        this.cantidadUsos = cantidadUsos;
    }
}
