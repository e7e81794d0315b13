/*
 * Abstract callback with empty success and error hooks, so subclasses override only what they
 * need.
 */
package com.tordenex.http;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

public abstract class RequestCallBack {

    public void onSuccess(JSONObject jsonObject){

    }

    public void onError(VolleyError volleyError){

    }

}
