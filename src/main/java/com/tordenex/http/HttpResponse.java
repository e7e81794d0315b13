package com.tordenex.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** The backend's reply {"ret":200,"data":{…},"msg":""}; throws when the body is not such JSON. */
public class HttpResponse {
    public String raw;
    public int ret;
    public String msg;
    public JSONObject data;

    public HttpResponse(String raw) {
        this.raw = raw;
        JSONObject json = JSON.parseObject(raw);
        if (json == null || !json.containsKey("ret")) {
            throw new IllegalArgumentException("not a reply: " + raw);
        }
        ret = json.getIntValue("ret");
        msg = json.getString("msg");
        Object d = json.get("data");
        data = d instanceof JSONObject ? (JSONObject) d : null;
    }

    public boolean isSuccess() {
        return ret == 200;
    }
}
