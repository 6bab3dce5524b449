package com.example.threelibrary.util;

/**
 * The payload everything posts on EventBus.getDefault(): a type code (see Tconstant), a message
 * and optional data. The setters return this so that calls chain.
 */
public class EventUtil {
    private int typeCode;
    private String msg;
    private Object data;

    public EventUtil() {
    }

    public EventUtil(String msg) {
        this.msg = msg;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public EventUtil setTypeCode(int typeCode) {
        this.typeCode = typeCode;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public EventUtil setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public Object getData() {
        return data;
    }

    public EventUtil setData(Object data) {
        this.data = data;
        return this;
    }
}
