/*
 * Keeps a usage counter on disk. Each call reads the stored configuration from a directory, and
 * addUso adds one and writes it back. Every read and write uses a fresh ObjConfiguracionBD, so
 * nothing is kept between calls.
 */
package com.renleren.galeriaaudios.Auxiliares;

import com.renleren.galeriaaudios.entidad.ObjConfiguracion;
import com.renleren.galeriaaudios.persistencia.ObjConfiguracionBD;

import java.io.File;

public class ObjConfiguracionBLL {
    /**
     * With no file yet, the default count of 0 is read and saved as 1. Returns true once a
     * configuration object was read; the boolean from the write is not consulted.
     */
    public static boolean addUso(File rutaArchivo) {
        boolean exito = false;
        ObjConfiguracion objConfiguracion = null;

        objConfiguracion = ObjConfiguracionBLL.leerArchivo(rutaArchivo);

        if (objConfiguracion != null) {
            objConfiguracion.setCantidadUsos(objConfiguracion.getCantidadUsos() + 1);
            ObjConfiguracionBLL.grabarArchivo(rutaArchivo, objConfiguracion);
            exito = true;
        }

        return exito;
    }

    /**
     * Returns 0 when the read object is null. A missing or unreadable file also yields 0 through
     * the default configuration.
     */
    public static int getUso(File rutaArchivo) {
        int usos = 0;
        ObjConfiguracion objConfiguracion = null;

        objConfiguracion = ObjConfiguracionBLL.leerArchivo(rutaArchivo);

        if (objConfiguracion != null) {
            usos = objConfiguracion.getCantidadUsos();
        }

        return usos;
    }

    private static ObjConfiguracion leerArchivo(File rutaArchivo) {
        ObjConfiguracion objConfiguracion = null;

        ObjConfiguracionBD objConfiguracionBD = new ObjConfiguracionBD();

        // If the file can't be read, the default configuration is kept
        objConfiguracionBD.leerArchivo(rutaArchivo);
        objConfiguracion = objConfiguracionBD.getObjConfiguracion();

        return objConfiguracion;
    }

    private static void grabarArchivo(File rutaArchivo, ObjConfiguracion objConfiguracion) {

        ObjConfiguracionBD objConfiguracionBD = new ObjConfiguracionBD();
        objConfiguracionBD.setObjConfiguracion(objConfiguracion);
        objConfiguracionBD.grabarArchivo(rutaArchivo);
    }
}
