package com.dalrolor.facebook;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Photo URLs checked in the Facebook, Instagram and Google album grids, and the JPEG writer the
 * editor saves with.
 */
public class Utilities
{

    /**
     * These static lists are shared by every grid and last as long as the process.
     */
    public static ArrayList<String> SelectFBPhotos = new ArrayList<>();
    public static ArrayList<String> SelectINSTAPhotos = new ArrayList<>();
    public static ArrayList<String> SelectGPPhotos = new ArrayList<>();

    /**
     * Writes the bitmap as a JPEG to external storage + folder + fileName; folder starts and ends
     * with "/".
     */
    public static void SaveBitmap(Bitmap bitmap, String folder, String fileName)
    {
        // folder is joined to the storage path as text, so it needs its leading "/", e.g.
        // "/Pics/".
        File dir = new File(Environment.getExternalStorageDirectory() + folder);
        // mkdirs returns false when the folder already exists; writing goes ahead either way.
        dir.mkdirs();
        try
        {
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            // Quality 100 is the highest JPEG setting, but the output is still lossy.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
