/*
 * One selectable option of a choice or judgement question: a name, a value, the question type as a
 * string, a checked flag and an int icon. Neither constructor sets icon, so it stays 0 until
 * setIcon runs.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class BaseChooseBean implements Serializable {
    private String name;

    private int icon;

    private String value;

    private boolean checked;//当前值是否匹配
    private String questionType;

    public BaseChooseBean(String name, String value, String questionType) {
        this.name = name;
        this.value = value;
        this.questionType = questionType;
    }

    /**
     * Use this constructor to set the checked state up front; the three-argument one leaves
     * checked false.
     */
    public BaseChooseBean(String name, String value, String questionType, boolean checked) {
        this.name = name;
        this.value = value;
        this.checked = checked;
        this.questionType = questionType;
    }

    @Override
    public String toString() {
        return "BaseChooseBean{" + "name=" + name + ", value=" + value + ", checked=" + checked + ", questionType='" + questionType + '\'' + '}';
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Mutable, so a list can toggle selection in place without rebuilding the option.
        this.checked = checked;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
