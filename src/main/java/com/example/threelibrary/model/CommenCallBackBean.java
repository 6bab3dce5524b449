package com.example.threelibrary.model;

/**
 * What a presenter hands back to its screen: a type code and the data that goes with it.
 */
public class CommenCallBackBean extends BaseBean {
    private int type;
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
