package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

/**
 * 分组指令结束（46003）
 */
public class GroupInstructionEndBean extends EventBaseBean implements Serializable {
}
