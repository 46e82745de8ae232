/*
 * Stores one ObjConfiguracion through Java object serialization in a file named
 * ObjConfiguracion.dat inside a given directory. An instance starts with a count of zero.
 * leerArchivo replaces that object only when the file exists and deserializes, and grabarArchivo
 * writes whatever object is currently held. Both methods report failure by returning false instead
 * of throwing, so a failed read leaves the default or previously set object in place.
 */
package com.renleren.galeriaaudios.persistencia;

import com.renleren.galeriaaudios.entidad.ObjConfiguracion;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjConfiguracionBD {
    /**
     * Starts as a count of 0 and stays non-null unless setObjConfiguracion is given null.
     */
    private ObjConfiguracion objConfiguracion;

     public ObjConfiguracionBD() {
         this.objConfiguracion = new ObjConfiguracion(0);
    }

    public ObjConfiguracion getObjConfiguracion() {
        return this.objConfiguracion;
    }

    public void setObjConfiguracion(ObjConfiguracion objConfiguracion) {
        this.objConfiguracion = objConfiguracion;
    }

    /**
     * rutaArchivo is the directory, not the file; the data file inside it is created or
     * overwritten. Returns false if opening or writing throws.
     */
    public boolean grabarArchivo(File rutaArchivo) {
        boolean exito = true;

        File file = new File(rutaArchivo, "ObjConfiguracion.dat");
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);

            objectOutputStream.writeObject(objConfiguracion);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // Closes the object stream before the file stream. Each stream is null-checked
                // because the exception may have come before it was opened.
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return exito;
    }

    /**
     * Returns false when the file is missing, empty or unreadable. In all of these cases the held
     * object is left unchanged.
     */
    public boolean leerArchivo(File rutaArchivo) {
        boolean exito = true;

        File file = new File(rutaArchivo, "ObjConfiguracion.dat");
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;

        try {

            if (file.exists()) {
                fileInputStream = new FileInputStream(file);
                objectInputStream = new ObjectInputStream(fileInputStream);
                // If the file holds another type, the cast throws before the assignment, and the
                // catch below handles it.
                objConfiguracion = (ObjConfiguracion) objectInputStream.readObject();
            } else {
                return false;
            }

        } catch (EOFException eofe) {
            eofe.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return exito;
    }
}
