/*
 * Pairs a File with a uuid string. It does not implement Serializable, and nothing checks that the
 * uuid relates to the file.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.File;

public class FileWrapper {
    private File   file;
    private String uuid;

    public FileWrapper(File file, String uuid) {
        this.file = file;
        this.uuid = uuid;
    }

    public File getFile() {
        return file;
    }

    public String getUuid() {
        return uuid;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
