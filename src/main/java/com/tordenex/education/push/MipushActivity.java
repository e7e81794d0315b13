/*
 * Handles taps on push notifications through the Umeng notification-click base activity. onCreate
 * reads a serialized string map from the "PUSH_UMESSAGE" extra and closes the activity when that
 * payload is absent. onMessage receives the raw message in the "body" extra, parses it as JSON and
 * reads url, good, moment and food from its nested "extra" object.
 */
package com.tordenex.education.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.UmengNotifyClickActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sing.util.LogUtil;

public class MipushActivity extends UmengNotifyClickActivity {
    private static String TAG = MipushActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("123","113");
        Intent intent = getIntent();
        // The finish branch runs when there is no intent or no "PUSH_UMESSAGE" payload.
        if (intent != null && (intent.getExtras().getSerializable("PUSH_UMESSAGE")) != null) {
            // Unchecked cast: the serialized payload must be a Map with String keys and values.
            Map<String, String> map = (Map<String, String>) intent.getExtras().getSerializable("PUSH_UMESSAGE");
            String url = map.get("url");
            String good = map.get("good");
            String moment = map.get("moment");
            String food = map.get("food");

        } else {
            finish();
        }
    }


    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        LogUtil.e("123","122");
        String message = intent.getStringExtra("body");
        Log.e(TAG,message);
        try {
            JSONObject json = new JSONObject(message);
            // getJSONObject throws JSONException when "extra" is missing, which lands in the catch
            // below.
            JSONObject extra = json.getJSONObject("extra");
            // optString gives an empty string for a missing key instead of throwing, so absent
            // fields don't abort parsing.
            String url = extra.optString("url");
            String good = extra.optString("good");
            String moment = extra.optString("moment");
            String food = extra.optString("food");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
