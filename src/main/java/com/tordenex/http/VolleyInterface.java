/*
 * Adapts Volley string responses into calls to the abstract onMySuccess and onMyError. Callers get
 * listeners from loadingListener and errorListener and hand them to a Volley request. Each call
 * builds a fresh listener and overwrites the one the constructor stored. A null body becomes an
 * empty string before it is wrapped in HttpResponse.
 */
package com.tordenex.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class VolleyInterface {

    private Response.Listener<String> mListener;
    private Response.ErrorListener mErrorListener;

    public VolleyInterface(Response.Listener<String> pListener, Response.ErrorListener pErrorListener) {

        this.mListener = pListener;
        this.mErrorListener = pErrorListener;
    }

    public Response.Listener<String> loadingListener(){

        mListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    if(response == null){
                        response = "";
                    }
                    onMySuccess(new HttpResponse(response));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached if wrapping or onMySuccess itself throws, so subclasses must accept
                    // a null result and may see onMySuccess twice.
                    onMySuccess(null);
                }
            }
        };

        return mListener;
    }

    public Response.ErrorListener errorListener(){

        mErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) { // 设置错误型回调函数

                onMyError(error);
            }
        };

        return mErrorListener;
    }

    public VolleyInterface() {
    }

    public abstract void onMySuccess(HttpResponse result);

    public abstract void onMyError(VolleyError error);

}
