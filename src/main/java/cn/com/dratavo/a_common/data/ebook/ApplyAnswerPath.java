/*
 * Collects the file locations that make up one applied answer: audio and video paths, picture
 * entries, and a drawing-board record of images plus a trajectory string. The nested static
 * classes are plain holders, so they can be built without an ApplyAnswerPath. The class creates
 * none of its lists, so each getter returns null until its setter runs.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.util.ArrayList;

public class ApplyAnswerPath {
    private ArrayList<String> audios;
    private ArrayList<String> videos;//视频文件路径
    private DrawBoardsBean drawBoards;
    private ArrayList<PictureBean> pictures;

    public ArrayList<String> getAudios() {
        return audios;
    }

    public DrawBoardsBean getDrawBoards() {
        return drawBoards;
    }

    public ArrayList<PictureBean> getPictures() {
        return pictures;
    }

    public ArrayList<String> getVideos() {
        return videos;
    }

    public void setAudios(ArrayList<String> audios) {
        this.audios = audios;
    }

    public void setDrawBoards(DrawBoardsBean drawBoards) {
        this.drawBoards = drawBoards;
    }

    public void setPictures(ArrayList<PictureBean> pictures) {
        this.pictures = pictures;
    }

    public void setVideos(ArrayList<String> videos) {
        this.videos = videos;
    }

    public static class DrawBoardsBean {

        /**
         * Defaults to -1 until setDrawBoardBeginIndex stores a value, so an unset index is
         * distinct from index 0.
         */
        private int drawBoardBeginIndex = -1;
        private ArrayList<PictureBean> images;
        private String trajectory;

        public int getDrawBoardBeginIndex() {
            return drawBoardBeginIndex;
        }

        public ArrayList<PictureBean> getImages() {
            return images;
        }

        public String getTrajectory() {
            return trajectory;
        }

        public void setDrawBoardBeginIndex(int drawBoardBeginIndex) {
            this.drawBoardBeginIndex = drawBoardBeginIndex;
        }

        public void setImages(ArrayList<PictureBean> images) {
            this.images = images;
        }

        public void setTrajectory(String trajectory) {
            this.trajectory = trajectory;
        }
    }

    public static class PictureBean {

        private String path;
        private int seq;
        private String thumbnail;

        /**
         * Arguments come in the order path, thumbnail, seq, which differs from the field order.
         * There is no no-argument constructor, so each picture needs all three values.
         */
        public PictureBean(String path, String thumbnail, int seq) {
            this.path = path;
            this.thumbnail = thumbnail;
            this.seq = seq;
        }

        public String getPath() {
            return path;
        }

        public int getSeq() {
            return seq;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }
    }
}
