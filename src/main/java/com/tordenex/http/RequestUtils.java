package com.tordenex.http;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.tordenex.education.MyApplication;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.common.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sing.MaterialRefreshLayout;
import sing.util.LogUtil;
import sing.util.ToastUtil;

/**
 * One backend call: new RequestUtils(ctx, refresh).tag(..).url(..).parms(..).setCallBack(get, cb).
 * onSuccess gets the reply's data (may be null); a refusal is toasted and goes to onError.
 */
public class RequestUtils {

    private final Context context;
    private final MaterialRefreshLayout refreshLayout;
    private String tag;
    private String url;
    private final List<ParmsBean> parms = new ArrayList<>();
    private LoadingDialog loading;

    public RequestUtils(Context context, MaterialRefreshLayout refreshLayout) {
        this.context = context;
        this.refreshLayout = refreshLayout;
    }

    public RequestUtils tag(String tag) {
        this.tag = tag;
        return this;
    }

    public RequestUtils url(String url) {
        this.url = url;
        return this;
    }

    public RequestUtils parms(ParmsBean parm) {
        parms.add(parm);
        return this;
    }

    /** With the system property api.base set (e.g. http://127.0.0.1:8080), any host is replaced by it; path and query stay. */
    public static String toBase(String url) {
        String base = System.getProperty("api.base");
        if (TextUtils.isEmpty(base) || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int slash = url.indexOf('/', start);
        int query = url.indexOf('?', start);
        if (slash < 0 || (query >= 0 && query < slash)) {
            slash = query;
        }
        String rest = slash < 0 ? "/" : url.substring(slash);
        if (rest.startsWith("?")) {
            rest = "/" + rest;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + rest;
    }

    /** false: POST of form fields; true: GET with the fields in the query string. */
    public void setCallBack(boolean get, final RequestCallBack callBack) {
        final Map<String, String> fields = new HashMap<>();
        for (ParmsBean p : parms) {
            fields.put(p.key, p.value == null ? "" : String.valueOf(p.value));
        }
        String target = toBase(url);
        if (get) {
            Uri.Builder builder = Uri.parse(target).buildUpon();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
            target = builder.build().toString();
        }
        LogUtil.d(tag + " " + target);

        VolleyInterface vi = new VolleyInterface() {
            @Override
            public void onMySuccess(HttpResponse result) {
                finish();
                if (result == null) {
                    ToastUtil.showShort("数据异常");
                    callBack.onError(new VolleyError("数据异常"));
                } else if (result.isSuccess()) {
                    callBack.onSuccess(result.data);
                } else {
                    String msg = TextUtils.isEmpty(result.msg) ? "请求失败" : result.msg;
                    ToastUtil.showShort(msg);
                    callBack.onError(new VolleyError(msg));
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                finish();
                callBack.onError(error);
            }
        };

        StringRequest request = new StringRequest(get ? Request.Method.GET : Request.Method.POST, target,
                vi.loadingListener(), vi.errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                return fields;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String body;
                try {
                    body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    body = new String(response.data);
                }
                return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setTag(tag);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));

        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            loading = new LoadingDialog(context);
            loading.show();
        }
        MyApplication.getInstance().getHttpQueue().add(request);
    }

    private void finish() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        if (loading != null && loading.isShowing()) {
            try {
                loading.dismiss();
            } catch (RuntimeException ignored) {
                // the activity went away meanwhile
            }
        }
        loading = null;
    }
}
