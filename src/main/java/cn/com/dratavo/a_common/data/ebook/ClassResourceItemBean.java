/*
 * One class resource entry for a sectioned list: lesson, resource and homework details plus an
 * optional LocalBean carrying a display type, labels, icon and background values. It never acts as
 * a section header and always reports item type 0. The stored file URL is raw and is passed
 * through EBookENV.fullUrl each time it is read, while the resource name falls back to an empty
 * string.
 */
package cn.com.dratavo.a_common.data.ebook;

import cn.com.dratavo.a_common.ebook.config.EBookENV;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.Serializable;

public class ClassResourceItemBean implements SectionEntity, Serializable {

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public boolean isHeader() {
        return false;
    }

    public String lessonName;
    public LocalBean localBean;
    public String id;
    public String resId;
    public int homeworkType;
    private String resName;
    public int fileType;
    private String fileUrl;
    public String createDate;
    public String createTime;

    public int resType;
    public boolean isRead;
    public boolean isGroup;
    public int homeworkCreateType;
    public String classFurnishId;
    public String batchPubStats;//状态 交和未交

    public String getFileUrl() {
        // Nothing is cached: fileUrl itself keeps the raw value, and each call passes it to
        // EBookENV.fullUrl again.
        return EBookENV.fullUrl(fileUrl);
    }

    @Override
    public String toString() {
        // Labels come from other names: resId prints as ques_id, id as courseId, fileUrl as
        // ques_cotent and isRead as isNew.
        return "ClassResourceItemBean{" +
                "ques_id='" + resId + '\'' +
                ", courseId='" + id + '\'' +
                ", question_type=" + resType +
                ", create_time='" + createTime + '\'' +
                ", subject_name='" + lessonName + '\'' +
                ", ques_name='" + resName + '\'' +
                ", test_type=" + homeworkType +
                ", ques_cotent='" + fileUrl + '\'' +
                ", isNew=" + isRead +
                ", date='" + createDate + '\'' +
                ", hasGroup=" + isGroup +
                '}';
    }

    public String getResName() {
        return resName == null ? "" : resName;
    }

    public static class LocalBean implements Serializable {
        public int type;
        public String typeName;
        public String showTypeName;
        public int icon;
        public int bg;

        public LocalBean(int type, String typeName, String showTypeName, int icon, int bg) {
            this.type = type;
            this.typeName = typeName;
            this.showTypeName = showTypeName;
            this.icon = icon;
            this.bg = bg;
        }
    }
}
