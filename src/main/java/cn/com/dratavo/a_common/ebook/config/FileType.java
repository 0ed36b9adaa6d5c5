package cn.com.dratavo.a_common.ebook.config;

/**
 * Description: 书本涉及的文件类型
 */
public class FileType {
    /**
     * 点阵笔
     */
    public static final int GROUP_DISCUSSION_DOT_PEN =  1;
    /**
     * 图片
     */
    public static final int GROUP_DISCUSSION_IMAGE =  2;

    /**
     * 画图板
     */
    public static final int GROUP_DISCUSSION_DRAW =  3;

}
