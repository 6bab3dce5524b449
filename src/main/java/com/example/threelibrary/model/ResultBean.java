/*
 * Generic answer envelope that ResultUtil fills and callers read: they branch on typeCode, then
 * take data for a single object or dataList for several of the same type T.
 */
package com.example.threelibrary.model;

import java.util.List;

/**
 * The server's answer envelope: {"typeCode":1,"msg":"ok","data":{...},"dataList":[...]}.
 * typeCode 1 means success, -1 an error described by msg.
 */
public class ResultBean<T> extends BaseBean {
    private int typeCode;
    private String msg;
    private T data;
    /**
     * Null unless the parsed answer carried a list. data and dataList share the element type T.
     */
    private List<T> dataList;

    public ResultBean() {
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }
}
