/*
 * Carries draw-board launch arguments as a Parcelable: test and question ids, clicked page, the
 * add, lock and answer-on-paper flags, and a picture URL. writeToParcel writes the fields in a
 * fixed order: testId, quesId, isAdd, isLock, clickPage, isAnswerOnPaper, picUrl. The Parcel
 * constructor must read them back in exactly that order. CREATOR rebuilds instances through that
 * constructor.
 */
package cn.com.dratavo.a_common.data.ebook;

import android.os.Parcel;
import android.os.Parcelable;

public class DrawBoardIntentBean implements Parcelable {

    public DrawBoardIntentBean() {
    }

    /**
     * These defaults apply to the no-arg constructor and to any field a shorter constructor skips.
     * For example, the four-argument form leaves isLock and isAnswerOnPaper false and picUrl as
     * "".
     */
    private String testId = "";
    private String quesId = "";
    private int clickPage = 0;
    private boolean isAdd = false;
    private boolean isLock = false;
    private boolean isAnswerOnPaper = false;
    private String picUrl="";

    public DrawBoardIntentBean(String testId, String quesId, int clickPage, boolean isAdd) {
        this.testId = testId;
        this.quesId = quesId;
        this.clickPage = clickPage;
        this.isAdd = isAdd;
    }

    public DrawBoardIntentBean(String testId, String quesId, int clickPage, boolean isAdd, boolean isLock) {
        this.testId = testId;
        this.quesId = quesId;
        this.clickPage = clickPage;
        this.isAdd = isAdd;
        this.isLock = isLock;
    }
    public DrawBoardIntentBean(String testId, String quesId, int clickPage, boolean isAdd, boolean isLock,boolean isAnswerOnPaper,String picUrl) {
        this.testId = testId;
        this.quesId = quesId;
        this.clickPage = clickPage;
        this.isAdd = isAdd;
        this.isLock = isLock;
        this.isAnswerOnPaper = isAnswerOnPaper;
        this.picUrl = picUrl;
    }

    /**
     * Must mirror writeToParcel field for field. Reordering, adding or removing a field on only
     * one side makes every later read take a value meant for a different field.
     */
    protected DrawBoardIntentBean(Parcel in) {
        testId = in.readString();
        quesId = in.readString();
        // Booleans travel as single bytes, 1 for true. Any nonzero byte reads back as true.
        isAdd = in.readByte() != 0;
        isLock = in.readByte() != 0;
        clickPage = in.readInt();
        isAnswerOnPaper = in.readByte() != 0;
        // A null string passed to a constructor or setter is written as null and reads back as
        // null, not as the "" default.
        picUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(testId);
        dest.writeString(quesId);
        dest.writeByte((byte) (isAdd ? 1 : 0));
        dest.writeByte((byte) (isLock ? 1 : 0));
        dest.writeInt(clickPage);
        dest.writeByte((byte) (isAnswerOnPaper ? 1 : 0));
        dest.writeString(picUrl);
    }

    /**
     * Returns 0 because the parcel holds only strings, ints and bytes, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Parcelable requires this static CREATOR to rebuild instances. newArray supplies typed arrays
     * of the requested size.
     */
    public static final Creator<DrawBoardIntentBean> CREATOR = new Creator<DrawBoardIntentBean>() {
        @Override
        public DrawBoardIntentBean createFromParcel(Parcel in) {
            return new DrawBoardIntentBean(in);
        }

        @Override
        public DrawBoardIntentBean[] newArray(int size) {
            return new DrawBoardIntentBean[size];
        }
    };

    public int getClickPage() {
        return clickPage;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getQuesId() {
        return quesId;
    }

    public String getTestId() {
        return testId;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public boolean isAnswerOnPaper() {
        return isAnswerOnPaper;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public void setAnswerOnPaper(boolean answerOnPaper) {
        isAnswerOnPaper = answerOnPaper;
    }

    public void setClickPage(int clickPage) {
        this.clickPage = clickPage;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }
}
