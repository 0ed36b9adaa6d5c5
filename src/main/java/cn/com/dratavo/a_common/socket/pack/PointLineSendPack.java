/*
 * A send pack of pen points for one page, addressed by segment, shelf, book and page index. Each
 * instance gets its own msgId at construction: a random UUID with the dashes removed, which leaves
 * 32 hex characters. Points are added to the list that getPointList creates on first access.
 */
package cn.com.dratavo.a_common.socket.pack;

import com.dratavo.socketmodule.netty.SocketCmd;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 笔迹点包（50005）：一页（段.架.本.页）上的一组点，msgId 唯一，待 50006 确认
 */
public class PointLineSendPack extends UserSendPack {

    private int segment;
    private int shelf;
    private int book;
    private int pageIndex;
    private ArrayList<PointLineSendPackPoint> pointList;

    public PointLineSendPack(String mac) {
        super(SocketCmd.EVENT_TYPE_POINT, mac);
        setMsgId(UUID.randomUUID().toString().replace("-", ""));
    }

    public ArrayList<PointLineSendPackPoint> getPointList() {
        // Created on first access; callers add points through the returned list.
        if (pointList == null) {
            pointList = new ArrayList<>();
        }
        return pointList;
    }

    public int getSegment() {
        return segment;
    }

    public int getShelf() {
        return shelf;
    }

    public int getBook() {
        return book;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }

    public void setShelf(int shelf) {
        this.shelf = shelf;
    }

    public void setBook(int book) {
        this.book = book;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** 点：坐标与动作（1移动 2落笔 3抬笔 5时间） */
    public class PointLineSendPackPoint {
        private int x;
        private int y;
        private int cmd;

        /**
         * Non-static inner class, so creating a point needs an enclosing pack instance.
         */
        public PointLineSendPackPoint(int x, int y, int cmd) {
            this.x = x;
            this.y = y;
            this.cmd = cmd;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getCmd() {
            return cmd;
        }
    }
}
