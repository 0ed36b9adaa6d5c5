/*
 * Describes a school year with its terms, read from JSON where the term list arrives under
 * "basicSchTerms". Both the year and each TermBean carry an isChecked flag that defaults to false.
 * getTermList guarantees a non-null list.
 */
package cn.com.dratavo.a_common.data.ebook;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolYearBean implements Serializable {
    public String schoolYearId;
    public String schoolYearName;
    public String schoolYearType;
    @SerializedName("basicSchTerms")
    public ArrayList<TermBean> termList;

    //自定义
    public boolean isChecked;

    /**
     * It creates and stores an empty list when none was read, so callers can iterate or add
     * without checking for null.
     */
    public ArrayList<TermBean> getTermList() {
        if(termList==null){
            termList=new ArrayList<>();
        }
        return termList;
    }

    public static class TermBean implements Serializable {
        public String schoolYearId;
        public String schoolYearName;
        public String termId;
        public String termName;

        //自定义
        public boolean isChecked;

        public TermBean(String schoolYearId, String schoolYearName, String termId, String termName) {
            this.schoolYearId = schoolYearId;
            this.schoolYearName = schoolYearName;
            this.termId = termId;
            this.termName = termName;
        }

        /**
         * termId and termName stay null with this constructor.
         */
        public TermBean(String schoolYearId, String schoolYearName) {
            this.schoolYearId = schoolYearId;
            this.schoolYearName = schoolYearName;
        }
    }
}
