/*
 * Bundles a list of DotmatrixPlayerItemBean entries with the index of the entry to show first. The
 * single-item constructor wraps one item in a fresh list and leaves selectedIndex at 0. The
 * two-argument constructor stores the caller's list and index as given.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DotmatrixPlayerWrapper implements Serializable {

    private int selectedIndex;//默认选中位置

    private List<DotmatrixPlayerItemBean> playerItems;

    /**
     * selectedIndex keeps its default of 0, which points at the only item in the new list.
     */
    public DotmatrixPlayerWrapper(DotmatrixPlayerItemBean item) {
        List<DotmatrixPlayerItemBean> list = new ArrayList<>();
        list.add(item);
        this.playerItems = list;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show here. No check
     * ties selectedIndex to the list size, so callers must keep it within bounds.
     */
    public DotmatrixPlayerWrapper(int selectedIndex, List<DotmatrixPlayerItemBean> playerItems) {
        this.selectedIndex = selectedIndex;
        this.playerItems = playerItems;
    }

    public List<DotmatrixPlayerItemBean> getPlayerItems() {
        return playerItems;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setPlayerItems(List<DotmatrixPlayerItemBean> playerItems) {
        this.playerItems = playerItems;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
