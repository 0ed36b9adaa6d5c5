/*
 * Integer codes 1, 2 and 3 tag a question's content as web, image or bank.
 */
package cn.com.dratavo.a_common.ebook.config;

public class QuestionContentType {
    /**
     * 网页试题
     */
    public final static int WEB = 1;
    /**
     * 图片试题
     */
    public final static int CARD = 2;
    /**
     * 题库试题
     */
    public final static int BANK = 3;
}
