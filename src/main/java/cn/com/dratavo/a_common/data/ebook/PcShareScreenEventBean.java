/*
 * Carries a screen-sharing event, made up of a mode string and a playback URL, on top of
 * EventBaseBean. isRtmp tells the caller whether the mode string is exactly "2".
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

/**
 * 接收投屏事件，parser 类
 */
public class PcShareScreenEventBean extends EventBaseBean implements Serializable {

    @Override
    public String toString() {
        return "PcShareScreenEventBean{" +
                "mode='" + mode + '\'' +
                ", playUrl='" + playUrl + '\'' +
                '}';
    }

    private String mode;

    private String playUrl;


    /**
     * The check is "2".equals(mode), so a null mode, or any other string such as "02" or " 2",
     * returns false.
     */
    public  boolean isRtmp(){
        if ("2".equals(mode)){
            return true;
        }else {
            return false;
        }
    }

    public String getMode() {
        return mode;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
