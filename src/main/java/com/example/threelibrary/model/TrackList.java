package com.example.threelibrary.model;

import java.util.List;

/**
 * One day's track (categoryId = day offset, 0 today): polylines made of groups of points.
 */
public class TrackList extends BaseBean {
    private int categoryId;
    private List<PolyLine> polyLineList;

    public int getCategoryId() {
        return categoryId;
    }

    public List<PolyLine> getPolyLineList() {
        return polyLineList;
    }

    public static class PolyLine extends BaseBean {
        public List<Group> pointGroupList;
    }

    public static class Group extends BaseBean {
        private List<SuperBean> pointList;

        public List<SuperBean> getPointList() {
            return pointList;
        }
    }
}
