package py.com.solumed.drclick.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import py.com.solumed.drclick.network.ConstantesRestApi;

/**
 * Files kept on the device storage: documents go to the folder PATH__STORAGE ("Documents") and
 * saved images to the downloads folder ("Download"), both under getMainDirectory().
 */
public class FileStorage {

    public static File getMainDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    private static File getDocumentsDirectory() {
        return new File(getMainDirectory(), ConstantesRestApi.PATH__STORAGE);
    }

    private static File getDownloadsDirectory() {
        return new File(getMainDirectory(), Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Creates the documents and downloads folders when they are missing.
     */
    public static void checkDir(Context context) {
        File documentos = getDocumentsDirectory();
        if (!documentos.exists()) documentos.mkdirs();
        File descargas = getDownloadsDirectory();
        if (!descargas.exists()) descargas.mkdirs();
    }

    /**
     * The document of that name in the documents folder.
     */
    public static File getFile(String name) {
        return new File(getDocumentsDirectory(), name);
    }

    /**
     * Copies the stream into the documents folder under name, replacing a file of that name, and
     * closes the stream. False when anything fails.
     */
    public static boolean saveToSdCard(InputStream inputStream, String name) {
        File carpeta = getDocumentsDirectory();
        if (!carpeta.exists()) carpeta.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(carpeta, name));
            byte[] buffer = new byte[8192];
            int leidos;
            while ((leidos = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, leidos);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) out.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bitmap into the downloads folder: PNG when the name ends in ".png", JPEG
     * otherwise. Only the last path segment of name is used; with no name, the file is called
     * "imagen_" plus the current time. False when anything fails.
     */
    public static boolean saveImageToSDCard(Bitmap bitmap, String name) {
        File carpeta = getDownloadsDirectory();
        if (!carpeta.exists()) carpeta.mkdirs();
        String nombre = name == null ? "" : name.substring(name.lastIndexOf("/") + 1);
        if (nombre.trim().isEmpty()) nombre = "imagen_" + System.currentTimeMillis() + ".jpg";
        Bitmap.CompressFormat formato = nombre.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(carpeta, nombre));
            boolean ok = bitmap.compress(formato, 100, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
