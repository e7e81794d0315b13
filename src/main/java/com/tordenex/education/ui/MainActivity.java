/*
 * Main tab host. A non-swipeable pager holds three lazily created fragments, and the bottom tabs
 * home, exam and me switch among them. Exam requires login and otherwise shows a login dialog. On
 * create, the profile is fetched when logged in and stored in MyApplication. The selected tab is
 * kept in type, saved under "Activity" and restored after recreation. Pressing back twice within
 * two seconds closes all tracked activities and exits the process.
 */
package com.tordenex.education.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.tordenex.education.MyApplication;
import com.tordenex.education.R;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.bean.UserBean;
import com.tordenex.education.common.LoginDialog;
import com.tordenex.education.ui.exam.FragExamNew;
import com.tordenex.education.ui.health.FrgExamList;
import com.tordenex.education.ui.home.FragHome;
import com.tordenex.education.ui.library.FragLibraryTemp;
import com.tordenex.education.ui.library.FragVideo;
import com.tordenex.education.ui.me.FragMe;
import com.tordenex.education.util.Utils;
import com.tordenex.education.widget.NoScrollViewPager;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import sing.ButterKnife;
import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.LogUtil;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

public class MainActivity extends AppCompatActivity {
    private final String TAG = MainActivity.class.getSimpleName();

    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;

    private FragHome fragHome;
    private FragVideo fragVideo;
    /**
     * Fragment for pager position 0 and for any unknown position; the adapter creates it on first
     * request and reuses it after that.
     */
    private FragLibraryTemp fragLibrary;
    private FragExamNew fragExam;
    private FrgExamList mFrgExamList;
    private FragMe fragMe;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.ll_home)
            LinearLayout llHome;

    @BindView(R.id.ll_exam)
            LinearLayout llExam;

    @BindView(R.id.ll_me)
            LinearLayout llMe;


    public static int exam_page;
    public static int exercises = 0;
    public static int library_page;
    /**
     * type changes only when a tab is actually entered; exam leaves it unchanged for logged-out
     * users.
     */
    int type = 1;//1：首页  2：考试  3：我的

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registration lets ContextHandler.finishAllActivity close this activity on exit.
        ContextHandler.addActivity(this);
        PushAgent.getInstance(this).onAppStart();
        // Views must be bound before init, which uses toolbar, viewPager and the tab layouts.
        ButterKnife.bind(this);

        init();

        if (MyApplication.getInstance().isLogin(null))
            requestInfo();

        if (savedInstanceState != null) {
            // getInt returns 0 when the key is missing, which falls to the default and reopens
            // home.
            switch (savedInstanceState.getInt("Activity")) {
                case 1:
                    home();
                    break;
                case 2:
                    exam();
                    break;
                case 3:
                    me();
                    break;
                default:
                    home();
            }
        }
    }

    // 获取个人信息
    private void requestInfo() {
        String uid = MyApplication.getInstance().getUserId_2();
        String token = MyApplication.getInstance().getToken();

        new RequestUtils(this, null)
                .tag(TAG)
                .url("https://203.0.113.10/?service=User.GetUser")
                .parms(new ParmsBean("uid", uid))
                .parms(new ParmsBean("token", token))
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        LogUtil.e(result.toString());
                        // Only success is handled: the "userinfo" string is parsed into a UserBean
                        // and stored app-wide.
                        UserBean userBean=JSON.parseObject(result.getString("userinfo"), UserBean.class);
                        MyApplication.getInstance().setUserBean(userBean);
                    }
                });
    }

    protected void init() {
        /*====================Toolbar适配start============================*/
        Utils.setStatus(this, R.color.colorPrimary, false);
        int statusBarHeight = Utils.getStatusBarHeight(this);

        ViewGroup.LayoutParams layout = toolbar.getLayoutParams();
        // The toolbar grows by the status bar height, and the matching top padding below keeps its
        // contents under the status bar.
        layout.height = layout.height + statusBarHeight;
        toolbar.setLayoutParams(layout);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        toolbar.setVisibility(View.GONE);
        toolbar.findViewById(R.id.iv_back).setVisibility(View.GONE);

        /*====================Toolbar适配end============================*/

        //触摸的时候不拦截
        viewPager.requestDisallowInterceptTouchEvent(false);
        //预加载
        viewPager.setOffscreenPageLimit(3);
        //取消滚动
        viewPager.setNoScroll(true);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        // Marks the home tab, matching the pager's initial page 0.
        llHome.setSelected(true);



       LogUtil.e("user_id = " + SharedPreferencesUtil.get("user_id", ""));
    }


    @OnClick(R.id.ll_home)
    public void home() {
        type = 1;
        toolbar.setVisibility(View.GONE);
        // Each tab sets type and hides the toolbar before switching pages.
        setPage(0,llHome);

    }

    @OnClick(R.id.ll_exam)
    public void exam() {
        toolbar.setVisibility(View.GONE);
        // When logged out, the dialog appears and the current page and type stay as they were.
        if(!MyApplication.getInstance().isLogin(null)){
            new LoginDialog(this).show();
        }else {
            type = 2;
            setPage(1,llExam);
        }
    }

    @OnClick(R.id.ll_me)
    public void me() {
        type = 3;
        toolbar.setVisibility(View.GONE);
        setPage(2,llMe);
    }

    /**
     * Shows the toolbar title and sets its text; does nothing when the toolbar is not bound.
     */
    public void _setTitle(String title) {
        if (toolbar != null) {
            TextView tv_title = (TextView) toolbar.findViewById(R.id.tv_title);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
    }

    /**
     * Shows the right-hand icon and sets its image and click handler; does nothing when the
     * toolbar is not bound.
     */
    public void _setRight(int drawableRes, View.OnClickListener onClickListener) {
        if (toolbar != null) {
            ImageView iv_right = (ImageView) toolbar.findViewById(R.id.iv_right);
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(drawableRes);
            iv_right.setOnClickListener(onClickListener);
        }
    }

    //设置选择的页面
    private void setPage(int page, LinearLayout linearLayout) {
        // Re-tapping the current tab returns early and leaves the highlight untouched. Home on
        // first start also returns here, because page 0 is already current.
        if(page == viewPager.getCurrentItem()) return;

        llHome.setSelected(false);
        llExam.setSelected(false);
        llMe.setSelected(false);
        linearLayout.setSelected(true);

        viewPager.setCurrentItem(page,false);
    }

    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // For example, the first press compares now against 0, exceeds 2000 ms and records the
        // time. A second press under 2000 ms later takes the exit branch.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.showShort("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            ContextHandler.finishAllActivity();
            System.exit(0);
            super.onBackPressed();
        }
    }

    /**
     * Positions 0, 1 and 2 map to FragLibraryTemp, FragVideo and FragMe. So the home tab shows the
     * library fragment and the exam tab shows the video fragment.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (fragLibrary == null)
                        fragLibrary = new FragLibraryTemp();
                    return fragLibrary;
                case 1:
                    if (fragVideo == null)
                        fragVideo = new FragVideo();
                    return fragVideo;
                case 2:
                    if (fragMe == null)
                        fragMe = new FragMe();
                    return fragMe;
                default:
                    if (fragLibrary == null)
                        fragLibrary = new FragLibraryTemp();
                    return fragLibrary;
            }
        }

        @Override
        public int getCount() {
            // Three pages, one for each bottom tab index used by setPage.
            return 3;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // type is stored so onCreate can reopen the same tab after recreation.
        outState.putInt("Activity", type);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics needs onResume and onPause paired to track the session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
