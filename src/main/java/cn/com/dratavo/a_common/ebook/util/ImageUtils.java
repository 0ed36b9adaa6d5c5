/*
 * Writes a Bitmap to a path, creating missing parent folders, and returns whether compression
 * succeeded.
 */
package cn.com.dratavo.a_common.ebook.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 位图按 JPEG（.png 路径按 PNG）写入文件
     */
    public static boolean writeToFile(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) return false;
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        // The format depends only on the path's extension, checked case-insensitively; .PNG gives
        // PNG and every other name gives JPEG. PNG ignores quality.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Returns false on null input or an IO error, as well as when compress itself fails.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
