/*
 * Event payload carrying one barrage text string; its toString labels the output ScreenEventBean.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class BarrageBean extends EventBaseBean implements Serializable {

    private String barrage;

    @Override
    public String toString() {
        return "ScreenEventBean{" + "barrage='" + barrage + '\'' + '}';
    }

    public String getBarrage() {
        return barrage;
    }

    public void setBarrage(String barrage) {
        this.barrage = barrage;
    }
}
