/*
 * Static file-system helpers: they write a byte array to a path, read a whole file into an array,
 * copy a file or drain an InputStream into one, create a file or directory, and delete a file or a
 * directory tree. The void helpers print and swallow any exception. createFile reports an
 * IOException as false, and the other boolean helpers return false when their preconditions fail.
 */
package com.minobex.blepenlib.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *
 * 文件处理帮助类
 */
public class FileHelper {

    /**
     * For a new path, createFile first creates the file and any missing parent directories; if it
     * returns false, nothing is written and no error is reported. An existing file is truncated
     * and overwritten.
     */
    public static void byte2file(String filePath, byte[] content) {
        try {
            File file = new File(filePath);
            if ((!file.exists())) {
                if (createFile(filePath)) {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(content);
                    fileOutputStream.close();
                }
            } else {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(content);
                fileOutputStream.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the file cannot be opened; the buffer is sized from available() and filled
     * by a single read() call.
     */
    public static byte[] file2byte(String filePath) {
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * 检查文件是否存在
     */
    public static boolean checkFileIsExists(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }



    /**
     * Overwrites dest with src in 1 KB chunks; read returns -1 at end of stream, which ends the
     * loop. On an error the trace is printed, and dest may already hold part of the data.
     */
    public static void copyFile(File src, File dest) {
        try {
            //8、创建InputStream对象
            InputStream is = new FileInputStream(src);
            //9、创建OutputStream对象
            OutputStream os = new FileOutputStream(dest);
            //10、创建字节数组---1kb
            byte[] buffer = new byte[1024];
            //11、每次读取的字节数
            int length;
            //12、使用循环，往外写字节
            while ((length = is.read(buffer))>-1){
                //每次将数据写出
                os.write(buffer,0,length);
            }
            //13、释放资源
            os.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same copy loop, but the source is a caller-supplied stream, which this method closes after a
     * successful copy.
     */
    public static void saveFile(InputStream is, File dest) {
        try {
            //1、创建OutputStream对象
            OutputStream os = new FileOutputStream(dest);
            //2、创建字节数组---1kb
            byte[] buffer = new byte[1024];
            //3、每次读取的字节数
            int length;
            //4、使用循环，往外写字节
            while ((length = is.read(buffer))>-1){
                //每次将数据写出
                os.write(buffer,0,length);
            }
            //5、释放资源
            os.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 新建文件
     *
     * @param descFile 文件路径
     * @return 如果创建文件成功，则返回true，否则返回false
     */
    public static boolean createFile(String descFile) {
        // True only when a new file was created. An existing path, or one ending with the
        // separator, returns false before anything is touched. Missing parent directories are
        // created first.
        File file = new File(descFile);
        if (file.exists()) {
            return false;
        }
        if (descFile.endsWith(File.separator)) {
            return false;
        }
        //如果当前文件的父文件夹不存在，则创建父类文件夹
        if (!file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                return false;
            }
        }
        try {
            // 创建新文件
            if (file.createNewFile()) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 新建目录
     *
     * @param descDir:(String)目录路径
     * @return :(boolean)如果创建目录成功，则返回true，否则返回false
     */
    public static boolean createDir(String descDir) {
        // False if the path already exists as either a file or a directory; otherwise reports
        // whether mkdirs created it along with any missing parents.
        File descFile = new File(descDir);
        if (descFile.exists()) {
            return false;
        }
        if (!descDir.endsWith(File.separator)) {
            descDir = descDir + File.separator;
        }
        //创建目录
        if (descFile.mkdirs()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除
     * 删除文件 or 文件夹
     *
     * @param descPath:(String)文件目录
     * @return (boolean)若删除成功，则返回true，否则返回false
     */
    public static boolean DeleteFolder(String descPath) {
        // Chooses file or directory deletion by what the path currently is; a missing path gives
        // false.
        File file = new File(descPath);
        //如果文件不存在，则返回false
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteFile(descPath);
        } else {
            return deleteDirectory(descPath);
        }
    }

    /**
     * 删除单个文件
     *
     * @param srcPath:(String)待删除的单个文件所在的路径
     * @return：(boolean)若删除文件成功，则返回true，否则返回false
     */
    public static boolean deleteFile(String srcPath) {
        // False for a directory or a missing path; true once delete() has been called on an
        // existing file.
        boolean flag = false;
        //如果待删除文件存在
        File file = new File(srcPath);
        if (file.isFile() && file.exists()) {
            //删除待删除文件
            file.delete();
            //重新标记flag
            flag = true;
        }
        return flag;
    }

    /**
     * 删除文件夹以及目录下的文件
     *
     * @param deletePath:(String)待删除目录所在的路径
     * @return (boolean)若删除目录成功，则返回true，否则返回false
     */
    public static boolean deleteDirectory(String deletePath) {
        // Deletes depth-first, removing files and subdirectories before the directory itself. The
        // first failure stops the loop and returns false, leaving the remaining entries in place.
        // A path like "a/b" is checked as "a/b/".
        boolean flag = true;
        //判断目录路径是否为文件分隔符结尾
        String descPathName = deletePath;
        if (!deletePath.endsWith(File.separator)) {
            descPathName = deletePath + File.separator;
        }
        //如果目录路径不存在，则返回false
        File descDir = new File(descPathName);
        if (!descDir.exists() || !descDir.isDirectory()) {
            return false;
        }

        //如果目录中的文件是文件，则直接删除，否则继续执行删除
        File[] descFiles = descDir.listFiles();
        for (int i = 0; i < descFiles.length; i++) {
            //如果是文件，则直接删除
            if (descFiles[i].isFile()) {
                flag = deleteFile(descFiles[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(descFiles[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }

        //如果子文件删除失败，则返回false
        if (!flag) return false;

        //删除目录
        if (descDir.delete()) {
            return true;
        } else {
            return false;
        }
    }
}
