/*
 * Writes a bitmap as a full-quality JPEG named name + ".jpg" into the Pictures folder at the
 * external storage root, then broadcasts a media scan for the file. The return value is the result
 * of Bitmap.compress, so it is false when compression fails or any IOException is raised.
 */
package com.privodor.wallpaper.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtils{

    //保存图片
    public static boolean saveImageToGallery(Context context, Bitmap bmp, String name) {

        String filePath = Environment.getExternalStorageDirectory().getPath() + "/Pictures/";
        File file = new File(filePath);
        if (!file.exists()) {
            // mkdir creates only the last directory level and its result is not checked; a failure
            // shows up as an IOException when the stream opens.
            file.mkdir();
        }
        String fileName = name + ".jpg";
        File f = new File(file, fileName);

        boolean flag = false;
        try {

            FileOutputStream fos = new FileOutputStream(f);
            // Quality 100 is the highest JPEG setting; flag holds whether compression succeeded.
            flag = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(f);
            // The scan broadcast makes the new file show up in gallery apps without waiting for a
            // rescan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            // After an IOException, flag keeps its last value, so the method returns false unless
            // compression already succeeded.
            e.printStackTrace();

        }
        if (flag) {
            return true;
        } else {
            return false;
        }
    }
}
