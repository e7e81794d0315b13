package com.tordenex.education.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tordenex.education.bean.HelpBean;

import org.jsoup.parser.Parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * Lets the screen draw under a status bar of the given colour (a colour resource id or an ARGB int);
     * darkText asks for dark status-bar icons.
     */
    public static void setStatus(Activity activity, int color, boolean darkText) {
        int argb;
        try {
            argb = ContextCompat.getColor(activity, color);
        } catch (Resources.NotFoundException e) {
            argb = color;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(argb);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isEmpty(TextView view) {
        return getString(view).length() == 0;
    }

    public static String getString(TextView view) {
        return view.getText().toString().trim();
    }

    /** The number, or 0 when it is none. */
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Rows of the help centre; row 3 is the feedback row. */
    public static List<HelpBean> getHelpList() {
        List<HelpBean> list = new ArrayList<>();
        list.add(new HelpBean("账号问题", "注册、登录与找回密码", "http://www.site.example/keju/help_account.html"));
        list.add(new HelpBean("购买问题", "订单、支付与优学币", "http://www.site.example/keju/help_pay.html"));
        list.add(new HelpBean("学习问题", "题库、模拟考试与视频课程", "http://www.site.example/keju/help_study.html"));
        list.add(new HelpBean("意见反馈", "告诉我们您的意见和建议", "http://www.site.example/keju/feedback.html"));
        list.add(new HelpBean("联系我们", "客服电话 010-55501234", "http://www.site.example/keju/contact.html"));
        return list;
    }

    /** Server content comes HTML-escaped; this gives the HTML back. */
    public static String getData(String content) {
        return content == null ? "" : Parser.unescapeEntities(content, false);
    }

    /** The label of a video category (3 = all). */
    public static String getVideoType(int type) {
        switch (type) {
            case 0:
                return "理论课程";
            case 1:
                return "实操课程";
            case 2:
                return "直播课程";
            default:
                return "全部课程";
        }
    }

    /** The first frame of a video (a URL or a file); null when it can't be had. Runs off the main thread. */
    public static Bitmap getVideoThumbnail(String url) {
        if (url == null || url.length() == 0) return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Calendar days from b to a ("yyyy-MM-dd HH:mm:ss"): negative when a's day is before b's; 0 when unreadable. */
    public static int getIntervalDays(String a, String b) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            return (int) ((dayStart(format.parse(a).getTime()) - dayStart(format.parse(b).getTime())) / DateUtils.DAY_IN_MILLIS);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 12); // noon: a DST shift does not move the day
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
