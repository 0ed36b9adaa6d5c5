package cn.com.dratavo.a_common.ebook.event;

/**
 * LiveEventBus
 *
 */
public class ClassBusKey {

    //课堂首页刷新列表
    public static final String CLASS_KEY_REFRESH_RESOURCE_LIST = "class_key_refresh_resource_list";
    //切换学段
    public static final String CLASS_KEY_SWITCH_RESOURCE_PERIOD = "class_key_switch_resource_period";
    //切换学科
    public static final String CLASS_KEY_SWITCH_RESOURCE_SUBJECT = "class_key_switch_resource_subject";





}
