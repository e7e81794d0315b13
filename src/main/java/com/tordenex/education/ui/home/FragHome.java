/*
 * Sets up the home tab: init paints the toolbar and status bar in the primary colour, hides the
 * back control, sets the title, and turns four tiles from the frag_home layout into shortcuts to
 * other screens. The bound views, mTemp, mStatusBarHeight and list are not read by the methods
 * shown, and images only receives the banner drawable during init.
 */
package com.tordenex.education.ui.home;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.youth.banner.Banner;
import com.tordenex.education.R;
import com.tordenex.education.base.BaseFragment;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.VideoBean;
import com.tordenex.education.common.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import sing.MaterialRefreshLayout;
import sing.butterknife.BindView;

/**
 * A fragment whose layout comes from getViewLayout and whose setup runs in the init override.
 */
public class FragHome extends BaseFragment {

    private static final String TAG = "FragHome";
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout refreshLayout;

    private List<VideoBean> mTemp;
    private int mStatusBarHeight;

    /* -----------------------------------------------------------------------------------------------
     *
     *      Life Cycle
     *
     *-----------------------------------------------------------------------------------------------*/

    /**
     * <p class="note">初始化
     */
    @Override
    protected void init(View view) {

        this.toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        this.toolbar.setPadding(0, 0, 0, 0);
        this._setHindBack();
        this._setTitle("样例课堂");

        // Uses the same primary colour as the toolbar above, so the status bar and toolbar match.
        StatusBarUtils.setStatusBarMode(getActivity(), true, R.color.colorPrimary);
        // Each call to init adds another entry, so running init again on the same instance adds
        // the banner drawable a second time.
        this.images.add(R.drawable.banner);


        // These tiles are looked up with findViewById rather than @BindView. Each id must exist in
        // frag_home, or the setOnClickListener calls below throw NullPointerException.
        LinearLayout ai = view.findViewById(R.id.ai);
        LinearLayout shipin = view.findViewById(R.id.shipin);
        LinearLayout xueli = view.findViewById(R.id.xueli);
        LinearLayout toutiao = view.findViewById(R.id.toutiao);

        ai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextHandler.toActivity(ActAiTitle.class);
            }
        });

        shipin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other three tiles, this one builds a plain Intent from the hosting
                // activity, so getActivity() must be non-null when the tile is clicked.
                startActivity(new Intent(getActivity(),ActVideo.class));
            }
        });

        xueli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextHandler.toActivity(ActSearchEdu.class);
            }
        });

        toutiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextHandler.toActivity(ActTitleNews.class);
            }
        });
    }


    /**
     * <p class="note">布局id
     */
    @Override
    protected int getViewLayout() {
        return R.layout.frag_home;
    }


    /**
     * Field initialisers run when the fragment is constructed, so this list already exists when
     * init adds to it.
     */
    private List<Integer> images = new ArrayList<>();
    private List<VideoBean> list = new ArrayList<>();

}
