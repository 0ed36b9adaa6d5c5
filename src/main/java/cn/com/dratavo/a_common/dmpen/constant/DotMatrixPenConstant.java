/*
 * Keeps mutable static settings for dot-matrix pen drawing: ink colours per writer type, fly-dot
 * compensation values, and PDF and print page sizes. setPageSize overwrites both compensation
 * values on every call. It replaces a PDF or print size only when the page bean supplies both
 * dimensions of that pair, so any reader sees whatever the last call, or the defaults, left
 * behind.
 */
package cn.com.dratavo.a_common.dmpen.constant;

import android.text.TextUtils;

import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean;

/**
 * 点阵笔相关常量
 */
public class DotMatrixPenConstant {

    public static String COLOR_STUDENT = "#2F3332";//墨水笔颜色 - 编码 - 黑色
    public static String COLOR_STUDENT2 = "#4D8EEE";//蓝色
    public static String COLOR_TEACHER = "#F26363";//红色

    public static int DOT_FLY_FIX_VALUE;   //每次计算点阵飞点的补偿方式及值
    public static int DOT_FLY_FIX_VALUE2;   //每次计算点阵飞点的补偿方式及值
    public static int TYPE_STUDENT = 0;
    public static int TYPE_STUDENT2 = 1;
    public static int TYPE_TEACHER = 2;

    //PDF页面尺寸
    public static float PAGE_PDF_WIDTH = 595f;
    public static float PAGE_PDF_HEIGHT = 841.5f;

    //PDF页面转换后的尺寸
    public static float PAGE_PRINT_WIDTH = 5600;
    /**
     * Both default pairs share a scale of about 9.41 (5600 / 595 and 7920 / 841.5).
     */
    public static float PAGE_PRINT_HEIGHT = 7920;

    //A5
    public static float PAGE_PRINT_WIDTH_A5 = 12499;
    public static float PAGE_PRINT_HEIGHT_A5 = 17668;

    /**
     * 设置飞点补偿值及页面尺寸
     *
     * @param mPageBean       当前作业的尺寸bean
     * @param dotFlyFixValue  飞点补偿方式及值
     * @param dotFlyFixValue2 飞点补偿方式及值2
     */
    public static void setPageSize(HomeworkDetailBean.PageBean mPageBean, int dotFlyFixValue, int dotFlyFixValue2) {
        DOT_FLY_FIX_VALUE = dotFlyFixValue;
        DOT_FLY_FIX_VALUE2 = dotFlyFixValue2;
        // A bean with only a width keeps the current PDF pair, 595 x 841.5 by default.
        if (!TextUtils.isEmpty(mPageBean.getHeight()) && !TextUtils.isEmpty(mPageBean.getWidth())) {
            // A value that does not parse, such as "abc", becomes 0 through toFloat.
            PAGE_PDF_WIDTH = toFloat(mPageBean.getWidth());
            PAGE_PDF_HEIGHT = toFloat(mPageBean.getHeight());
        }
        if (!TextUtils.isEmpty(mPageBean.getPrintHeight()) && !TextUtils.isEmpty(mPageBean.getPrintWidth())) {
            PAGE_PRINT_WIDTH = toFloat(mPageBean.getPrintWidth());
            PAGE_PRINT_HEIGHT = toFloat(mPageBean.getPrintHeight());
        }
    }


    //飞点迭代补偿方式  千六   0 表示两边相差不补偿   其他表示补值
    public static int DOT_FLY_FIX_VALUE_QL = 0;

    //飞点迭代补偿方式  千六   0 表示两边相差不补偿   其他表示补值
    public static int DOT_FLY_FIX_VALUE_QL2 = 0;

    //飞点迭代补偿方式  商用   0 表示两边相差不补偿   其他表示补值
    public static int DOT_FLY_FIX_VALUE_PRO = 0;

    //飞点迭代补偿方式  商用   0 表示两边相差不补偿   其他表示补值
    public static int DOT_FLY_FIX_VALUE_PRO2 = 0;


    /**
     * TextUtils.isEmpty in setPageSize already turns away null and empty strings, so only text
     * Float.parseFloat rejects, such as "21cm", reaches the fallback of 0.
     */
    private static float toFloat(String content) {
        try {
            return Float.parseFloat(content);
        } catch (Exception e) {
            return 0f;
        }
    }

}
