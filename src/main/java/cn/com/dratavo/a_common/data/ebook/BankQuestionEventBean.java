/*
 * Event payload carrying a homework id, token, classFurnishId and two counter fields, and also an
 * ARouter SerializationService backed by Gson. init assigns a new Gson instance, and json2Object,
 * object2Json and parseObject all call it, so init has to run before any conversion.
 */
package cn.com.dratavo.a_common.data.ebook;

import android.content.Context;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;

public class BankQuestionEventBean extends EventBaseBean implements Serializable, SerializationService {

    private String classFurnishId;
    private String token;
    /**
     * Gson fills this field from the JSON key homeworkId.
     */
    @SerializedName("homeworkId")
    private String test_id;
    @Expose
    private int ques_count_time;
    @Expose
    private int ques_count_type;

    @Override
    public String toString() {
        return "BankQuestionEventBean{" + "test_id='" + test_id + '\'' +
                ", token='" + token + '\'' +
                ", ques_count_time=" + ques_count_time +
                ", ques_count_type=" + ques_count_type +
                '}';
    }

    @Override
    public <T> T json2Object(String text, Class<T> clazz) {
        return gson.fromJson(text, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return gson.toJson(instance);
    }

    @Override
    public <T> T parseObject(String input, Type clazz) {
        // Takes a reflective Type, so generic targets such as parameterized lists can be parsed,
        // unlike json2Object, which takes a Class.
        return gson.fromJson(input, clazz);
    }

    @Override
    public void init(Context context) {
        this.gson = new Gson();
    }

    public String getClassFurnishId() {
        return classFurnishId;
    }

    public int getQues_count_time() {
        return ques_count_time;
    }

    public int getQues_count_type() {
        return ques_count_type;
    }

    public String getTest_id() {
        return test_id;
    }

    public String getToken() {
        return token;
    }
}
