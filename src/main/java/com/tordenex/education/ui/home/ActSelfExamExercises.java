/*
 * Shows the signed-in user's profile card followed by their study subjects, fetched from the
 * Home.GetMystudyYearS service with the stored token. request() fills the shared list with a null
 * header slot, the parsed subjects and a null footer slot. It also copies the profile strings into
 * activity fields that MyAdapter reads when binding row 0. The first load in init(),
 * pull-to-refresh and a RESULT_OK return from the change-major screen all re-run request().
 * Tapping a subject opens ActSelfExamExercisesList with that subject's id.
 */
package com.tordenex.education.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.MyStudyBean;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.listener.OnItemClickListener;
import com.tordenex.education.ui.me.info.ActChangeMajor;
import com.tordenex.education.util.GlideUtil;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import sing.BaseAdapter;
import sing.BaseViewHolder;
import sing.MaterialRefreshLayout;
import sing.MaterialRefreshListener;
import sing.butterknife.BindView;
import sing.util.SharedPreferencesUtil;

//自考真题集
public class ActSelfExamExercises extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;

    @BindView(R.id.no_data)
    LinearLayout noData;


    /**
     * MyAdapter holds this same list object, so clearing and refilling it in request() changes
     * what the adapter sees once notifyDataSetChanged() runs.
     */
    private List<MyStudyBean> list = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * The profile fields start as empty strings, so bindData can call gender.equals before the
     * first response arrives; request() then overwrites them from the server object.
     */
    private String age="", major="", nickname="", school="", avatar="", edu="", gender="", province="";

    @Override
    protected int getViewLayout() {
        return R.layout.base_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("我的自考真题集");
        // Request code 1000 is matched in onActivityResult, so a successful major change reloads
        // the subjects and profile.
        _setRight("修改专业",v->{
            ContextHandler.toActivity(ActChangeMajor.class,1000);
        });
        // The layout given here is the header layout, but getLayoutId chooses the layout for each
        // position, so subject rows get their layout from there.
        adapter = new MyAdapter(this,list, R.layout.base_info_top, (position, bean, tag) -> {
            onItemClick((MyStudyBean) bean);
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                request();
            }
        });
        setStatue(noData,recyclerView);
        request();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1000&&resultCode==RESULT_OK){
            request();
        }
    }

    private void onItemClick(MyStudyBean bean){
        Bundle bundle = new Bundle();
        // The subject id goes under the key that ActSelfExamExercisesList reads in init().
        bundle.putInt("intent_value_a", bean.id);
        ContextHandler.toActivity(ActSelfExamExercisesList.class,bundle);
    }

    /**
     * 网络获取我的科目列表及个人信息
     */
    private void request(){
        String token= (String) SharedPreferencesUtil.get("token","");
        new RequestUtils(this, refreshLayout)
                .tag(TAG)
                .parms(new ParmsBean("token",token))
                .url("https://203.0.113.10/?service=Home.GetMystudyYearS")
                .setCallBack(false, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // Called with true on every success, because even with zero subjects the
                        // list still holds its two null slots and the header row has something to
                        // show.
                        setHaveData(true);
                        list.clear();
                        // The leading and trailing nulls reserve positions for the profile header
                        // and a blank footer, and bindData never reads the bean at those
                        // positions. For example, three subjects give [null, s1, s2, s3, null],
                        // which has size 5.
                        list.add(null);
                        list.addAll(JSON.parseArray(object.get("mysubject").toString(),MyStudyBean.class));
                        list.add(null);
                        age = object.getString("age");
                        major = object.getString("major");
                        nickname = object.getString("nickname");
                        school = object.getString("school");
                        avatar = object.getString("avatar");
                        edu = object.getString("edu");
                        gender = object.getString("gender");
                        province = object.getString("province");
                        adapter.notifyDataSetChanged();
                    }
                });
    }


    class MyAdapter extends BaseAdapter<MyStudyBean> implements BaseAdapter.MultiTypeSupport<MyStudyBean>{

        private OnItemClickListener listener;
        private List<MyStudyBean> list;

        public MyAdapter(Context context, List<MyStudyBean> list, int itemLayoutId, OnItemClickListener onItemClickListener) {
            super(context, list, itemLayoutId);
            multiTypeSupport = this;
            this.list = list;
            listener = onItemClickListener;
        }

        @Override
        protected void bindData(final BaseViewHolder holder, final MyStudyBean bean, final int position) {
            // Position 0 is the profile header, built from the activity fields rather than from
            // bean, which is null here.
            if (position==0){
                String sex = "";
                if (gender.equals("0")) {
                    sex = "女";
                } else if (gender.equals("1")) {
                    sex = "男";
                }
                GlideUtil.loadHead(avatar, holder.getView(R.id.iv_head));
                // With gender "1", age "25" and edu "E", the middle line reads 男/25岁/E. A null age
                // drops the age part, and a gender other than "0" or "1" leaves the sex part
                // empty.
                holder.setText(R.id.tv_name,nickname)
                        .setText(R.id.tv_school,school)
                        .setText(R.id.tv_sex_age_edu,sex+(age==null?"":"/"+age+"岁")+"/"+edu)
                        .setText(R.id.tv_major,major)
                        .setText(R.id.tv_provice, province);
                TextView textView = holder.getView(R.id.tv_sex_age_edu);
                // The left icon is set only for genders "0" and "1"; any other value leaves the
                // drawable the view already has.
                if (gender.equals("0")) {
                    Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_gril_mylibrary);
                    //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    textView.setCompoundDrawables(drawableLeft, null, null, null);
                } else if (gender.equals("1")) {
                    Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_boy_mylibrary);
                    //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    textView.setCompoundDrawables(drawableLeft, null, null, null);
                }
            }else if (position==list.size()-1){
                // The last position is the trailing null slot and renders as a blank row with no
                // section title and no click listener. This branch is tested before position==1,
                // so with zero subjects (size 2) position 1 is the footer, not a subject.
                holder.getView(R.id.tv_top).setVisibility(View.GONE);
                holder.getView(R.id.top_line).setVisibility(View.GONE);
                holder.setText(R.id.tv_name_code, "").setOnChildClickListener(R.id.ll_item, null);
            }else{
                // Only the first subject row shows the 科目真题 section title and divider. Later rows
                // hide them explicitly, because a recycled view may still have them visible.
                if (position==1){
                    holder.getView(R.id.tv_top).setVisibility(View.VISIBLE);
                    holder.getView(R.id.top_line).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_top,"科目真题");
                }else{
                    holder.getView(R.id.tv_top).setVisibility(View.GONE);
                    holder.getView(R.id.top_line).setVisibility(View.GONE);
                }
                // tv_progress is hidden on every subject row of this screen.
                holder.getView(R.id.tv_progress).setVisibility(View.GONE);
                // A tap calls the activity's listener with the bound position and bean; the tag
                // argument is always 0 here.
                holder.setText(R.id.tv_name_code,bean.name+"（"+bean.code+"）")
                        .setOnChildClickListener(R.id.ll_item, v -> listener.OnClock(position, bean, 0));
            }
        }

        @Override
        public int getLayoutId(MyStudyBean bean, int position) {
            // Only position 0 uses the header layout; subject rows and the footer both use
            // row_self_exam_library.
            if (position==0){
                return R.layout.base_info_top;
            }
            return R.layout.row_self_exam_library;
        }
    }


}
