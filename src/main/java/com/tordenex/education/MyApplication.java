/*
 * Application subclass that sets up process-wide services once at start-up and then exposes them
 * through a static instance. attachBaseContext installs multidex, and onCreate then builds a
 * Volley request queue, initialises the toast, log and preference helpers, configures social
 * platforms, registers push, creates the storage directories and initialises the messaging client.
 * Login state, user id, token and the cached user profile all live in SharedPreferencesUtil, and
 * the accessors below read and write those keys, so any screen can reach them through
 * getInstance().
 */
package com.tordenex.education;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;

import cn.jpush.im.android.api.JMessageClient;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.tordenex.education.bean.UserBean;
import com.tordenex.education.common.Constant;
import com.tordenex.education.ui.login.ActLogin;

import java.io.File;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

import sing.util.LogUtil;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

public class MyApplication extends Application {

    /**
     * Shared Volley queue created in onCreate; it is null until then, and getHttpQueue returns
     * this same object.
     */
    public RequestQueue mQueue;

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance() already returns this object for any helper that onCreate
        // calls afterwards.
        instance = this;
        mQueue = Volley.newRequestQueue(this);
        ToastUtil.init(this);
        LogUtil.init(true, "111");
        SharedPreferencesUtil.init(this, "");
        UMConfigure.setLogEnabled(true);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        initPush();

        // Each directory is created only if it is missing; the mkdirs result is logged but does
        // not stop start-up.
        File wenJianJia = new File(Constant.APPLICATION_PATH);
        if (!wenJianJia.exists()) {
            boolean created = wenJianJia.mkdirs();
            LogUtil.d("创建其它存储目录成功" + wenJianJia.getAbsolutePath() + " " + created);
        }

        File wenJianJia1 = new File(Constant.IMAGE_FILE_PATH);
        if (!wenJianJia1.exists()) {
            boolean created = wenJianJia1.mkdirs();
            LogUtil.d("创建图片存储目录成功" + wenJianJia1.getAbsolutePath() + " " + created);
        }

        JMessageClient.init(this, false);
    }

    /**
     * Registers with the generic push service, then adds one brand-specific channel, then installs
     * the click handler.
     */
    private void initPush() {
        UMConfigure.init(this, 1, "YOUR_UMENG_APP_KEY");
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtil.e("deviceToken = "+ deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

        // Register the vendor push channel matching the device brand
        String manufacturer = Build.BRAND;

        // Build.BRAND is trimmed and lower-cased before it is compared, so case and stray spaces
        // do not matter; a brand matching none of the three strings gets only the generic channel
        // registered above.
        if (manufacturer.trim().toLowerCase().equals("xiaomi")
                ) {
            MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

        } else if (manufacturer.trim().toLowerCase().equals("huawei")
                ) {
            HuaWeiRegister.register(this);
        } else if (manufacturer.trim().toLowerCase().equals("meizu")
                ) {
            MeizuRegister.register(this, "YOUR_MEIZU_APP_ID",
                    "YOUR_MEIZU_APP_KEY");
        }

        UmengNotificationClickHandler handler = new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                // startActivity is called on the Application here, not on an Activity, so
                // FLAG_ACTIVITY_NEW_TASK is required or the launch throws.
                Intent i = new Intent(context, ActLogin.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            }
        };

        mPushAgent.setNotificationClickHandler(handler);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public RequestQueue getHttpQueue() {
        return mQueue;
    }

    /**
     * 获取用户id
     */
    public String getUserId_2() {
        return (String) SharedPreferencesUtil.get("user_id", "");
    }

    /**
     * 获取用户token
     */
    public String getToken() {
        return (String) SharedPreferencesUtil.get("token", "");
    }

    /**
     * Does two jobs. With null it returns the stored flag, false if it was never set; with any
     * other value it stores that value and always returns true, and a non-Boolean argument fails
     * the cast.
     */
    public boolean isLogin(Object value) {
        if (value==null) {
            return (boolean) SharedPreferencesUtil.get("is_login", false);
        }else{
            SharedPreferencesUtil.put("is_login", (boolean)value);
        }
        return true;
    }

    public void setUserBean(UserBean userBean){
        if (userBean==null){
            SharedPreferencesUtil.put("user_info","");
        }else{
            SharedPreferencesUtil.put("user_info",userBean.toString());
        }
    }

    /**
     * Expects the stored user_info text to be JSON for UserBean, as written by setUserBean.
     */
    public UserBean getUserBean(){
        return JSON.parseObject((String) SharedPreferencesUtil.get("user_info",""),UserBean.class);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate loads classes that may sit in secondary
        // dex files.
        MultiDex.install(this);
    }
}
