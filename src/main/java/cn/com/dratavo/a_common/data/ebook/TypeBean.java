/*
 * Pairs a briefcase file type with an icon resource and a title. The constructor takes type before
 * imageUri, which is the reverse of the field order.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

/**
 * @ClassName: TypeBean
 */
public class TypeBean implements Serializable {
    /**
     * Stored as an int, so callers pass a resource id here rather than a URI string.
     */
    private int imageUri;//文件图标资源
    private int type;//公文包文件类型
    private String title;//文件名称

    public TypeBean(int type, int imageUri, String title) {
        this.type = type;
        this.imageUri = imageUri;
        this.title = title;
    }

    public int getImageUri() {
        return imageUri;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setImageUri(int imageUri) {
        this.imageUri = imageUri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
