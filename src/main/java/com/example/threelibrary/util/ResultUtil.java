package com.example.threelibrary.util;

import com.example.threelibrary.model.ResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

/**
 * Parses the server's answer envelope into a ResultBean whose data and dataList have the element
 * class given. An answer that does not parse gives typeCode -1 with the reason in msg and an empty
 * dataList.
 */
public class ResultUtil<T> extends ResultBean<T> {
    private static final Gson gson = new Gson();

    public static <T> ResultUtil<T> getDataList(String json, Class<T> clazz) {
        ResultUtil<T> result = parse(json, clazz);
        if (result.getDataList() == null) {
            result.setDataList(new ArrayList<T>());
        }
        return result;
    }

    public static <T> ResultUtil<T> getData(String json, Class<T> clazz) {
        return parse(json, clazz);
    }

    private static <T> ResultUtil<T> parse(String json, Class<T> clazz) {
        ResultUtil<T> result = null;
        String reason = "没有数据";
        try {
            result = gson.fromJson(json, TypeToken.getParameterized(ResultUtil.class, clazz).getType());
        } catch (JsonParseException e) {
            reason = "数据解析失败：" + e.getMessage();
            Logger.e(reason);
        }
        if (result == null) {
            result = new ResultUtil<T>();
            result.setTypeCode(-1);
            result.setMsg(reason);
        }
        return result;
    }
}
