package com.tordenex.education.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.liyi.viewer.ViewData;
import com.liyi.viewer.widget.ImageViewer;
import com.tordenex.education.R;
import com.tordenex.education.adapter.UploadTestAdapter;
import com.tordenex.education.base.BaseActivity;
import com.tordenex.education.base.ContextHandler;
import com.tordenex.education.bean.ParmsBean;
import com.tordenex.education.bean.UploadBean;
import com.tordenex.education.common.ChooseImageDialog;
import com.tordenex.education.common.Constant;
import com.tordenex.education.common.ImageLoad;
import com.tordenex.education.listener.OnRecyclerItemClickListener;
import com.tordenex.education.util.qiniu.QiNiuUtil;
import com.tordenex.education.widget.SwipeRecyclerView;
import com.tordenex.http.RequestCallBack;
import com.tordenex.http.RequestUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import sing.butterknife.BindView;
import sing.butterknife.OnClick;
import sing.util.LogUtil;
import sing.util.PermissionUtil;
import sing.util.SharedPreferencesUtil;
import sing.util.ToastUtil;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ActUploadTest extends BaseActivity {
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.recycler_view)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.imagePreivew)
    ImageViewer imagePreview;
    private UploadTestAdapter adapter;
    /**
     * The last element is always the empty-path placeholder added in init. Inserts use list.size()
     * - 1 so the placeholder stays last.
     */
    private List<UploadBean> list = new ArrayList<>();
    /**
     * The same list object is handed to imagePreview in init, so preview refills it in place
     * instead of replacing it.
     */
    private List<String> previewList = new ArrayList<>();
    private ItemTouchHelper mItemTouchHelper;
    private Vibrator vibrator;
    private Activity context;
    /**
     * Request codes are matched again in onActivityResult to tell camera results from gallery
     * results.
     */
    private final int TAKE_PHOTO_CODE = 1004;
    private final int SELECT_PHOTO_CODE = 1005;
    /**
     * Holds the camera target file between takePhoto and the TAKE_PHOTO_CODE result.
     */
    private File file;
    private QiNiuUtil qiNiuUtil;

    @Override
    protected int getViewLayout() {
        return R.layout.act_upload_test;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("试题上传");
        _setRight("编辑");
        // The hint control cancels delete mode without removing anything. It clears every check,
        // restores the back control, sets the label back to edit and shows submit again.
        _setHintTvListener(view -> {
            uncheckAll();
            adapter.notifyDataSetChanged();
            _setHintBack(View.VISIBLE);
            _setTvBackStatu(View.GONE);
            _setRight("编辑");
            tvSubmit.setVisibility(View.VISIBLE);
        });
        // A two-state toggle keyed on the label's current text. Edit enters selection mode and
        // hides submit. Delete removes the checked items and returns to edit mode.
        _setRight(view -> {
            String tem = _getRight();
            if (tem.equals("编辑")) {
                _setHintBack(View.GONE);
                _setTvBackStatu(View.VISIBLE);
                _setRight("删除");
                tvSubmit.setVisibility(View.GONE);
            } else if (tem.equals("删除")) {
                _setRight("编辑");
                _setHintBack(View.VISIBLE);
                _setTvBackStatu(View.GONE);

                // Iterator.remove lets items be dropped while the list is being traversed. The
                // placeholder is never checked, because doOnClick never toggles empty-path
                // entries, so it survives.
                Iterator<UploadBean> iterator = list.iterator();
                while (iterator.hasNext()) {
                    UploadBean item = iterator.next();
                    if (item.isCheck)
                        iterator.remove();
                }
                adapter.notifyDataSetChanged();
                tvSubmit.setVisibility(View.VISIBLE);
            }
        });

        context = this;
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        list.add(new UploadBean("", false));
        adapter = new UploadTestAdapter(this, list, R.layout.row_upload_test);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Taps and long presses are detected on the RecyclerView itself and mapped to a layout
        // position, not wired onto each item view.
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                doOnClick(vh.getLayoutPosition());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // A long press on the last position, the placeholder, is ignored. Dragging starts
                // only here, because isLongPressDragEnabled returns false.
                if (vh.getLayoutPosition() != list.size() - 1) {
                    vibrator.vibrate(500);
                    mItemTouchHelper.startDrag(vh);
                }
            }
        });

        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // In a grid an item can be dragged in all four directions; otherwise it can move
                // only vertically. Swiping is disabled in both cases.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    // 拖拽的方向
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                } else {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // A move onto the placeholder's position changes nothing, which keeps the
                // placeholder last.
                if (toPosition == list.size() - 1)
                    return true;
                // Adjacent swaps shift the items in between by one. For a move from 0 to 2 with
                // A,B,C, swap(0,1) then swap(1,2) gives B,C,A. This matches what notifyItemMoved
                // tells the adapter.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(list, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(list, i, i - 1);
                    }
                }
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // The dragged tile is grey while active; clearView resets it to transparent when
                // the drag ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        imagePreview.doDrag(true); // 此属性设置当前预览view是否可下滑关闭
        imagePreview.setDragType(2); // 设置下滑关闭类型
        imagePreview.setImageData(previewList);
        imagePreview.setImageLoader(new ImageLoad(context));

        // The callback gets the uploaded URL and the local path it came from. The entry is found
        // by that path, which is the compressed path that compress stored.
        qiNiuUtil = new QiNiuUtil(this, (url, oldPath) -> {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).path.equals(oldPath)) {
                    list.set(i, new UploadBean(url, false));
                    boolean uploaded = true;
                    // uploaded stays true only if every entry is the placeholder or already a URL.
                    // For example, with three images, the first two callbacks still leave a local
                    // path, and only the third lets the request go out.
                    for (UploadBean item : list) uploaded &= TextUtils.isEmpty(item.path) || item.path.startsWith("http://");
                    if(uploaded){
                        JSONArray imageArray = new JSONArray();
                        for(int j=0;j<list.size();j++){
                            // The placeholder's empty path is skipped, so only real URLs are sent.
                            if (!TextUtils.isEmpty(list.get(j).path))
                                imageArray.add(list.get(j).path);
                        }

                        String token=(String) SharedPreferencesUtil.get("token","");
                        new RequestUtils(ActUploadTest.this, null)
                                .tag(TAG)
                                .parms(new ParmsBean("token", token))
                                .parms(new ParmsBean("image", imageArray))
                                .url("https://203.0.113.10/?service=User.UpExam")
                                .setCallBack(false, new RequestCallBack() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        ToastUtil.showShort("上传成功");
                                        ContextHandler.finish();
                                    }
                                });
                    }
                    // Only the first entry with a matching path is replaced.
                    break;
                }
            }
        });
    }

    /**
     * An empty path, meaning the placeholder, opens the image chooser unless delete mode is on. A
     * filled entry toggles its check in delete mode and opens the preview otherwise.
     */
    private void doOnClick(int position) {
        String tem = _getRight();
        if (TextUtils.isEmpty(list.get(position).path)) {
            if (!tem.equals("删除")) {
                chooseImage();
            }
        } else {
            if (tem.equals("删除")) {
                list.get(position).isCheck = !list.get(position).isCheck;
                adapter.notifyItemChanged(position);
            } else
                preview(position);
        }
    }

    /**
     * Only non-empty paths are previewed. Because the placeholder is last, an image's list
     * position equals its index in previewList.
     */
    private void preview(int position) {
        previewList.clear();
        for (int i = 0; i < list.size(); i++) {
            UploadBean item = list.get(i);
            if (!TextUtils.isEmpty(item.path))
                previewList.add(item.path);
        }
        // mViewList is rebuilt with one fresh ViewData per image each time the preview opens.
        mViewList.clear();
        for (int i = 0; i < previewList.size(); i++) {
            ViewData viewData = new ViewData();
            mViewList.add(viewData);
        }

        // 如果需要从指定位置启动动画，则必须设置 View 数据
        if (mViewList.get(position).getTargetWidth() == 0) {
            // Copies on-screen bounds of the grid's child views into ViewData so the viewer can
            // animate from the tile. The loop stops one short of the child count, which leaves out
            // the last child.
            for (int i = 0; i < recyclerView.getChildCount() - 1; i++) {
                View itemView = recyclerView.getChildAt(i);
                int location[] = new int[2];
                itemView.getLocationOnScreen(location);

                ViewData viewData = mViewList.get(i);
                viewData.setTargetX(location[0]);
                viewData.setTargetY(location[1]);
                viewData.setTargetWidth(itemView.getMeasuredWidth());
                viewData.setTargetHeight(itemView.getMeasuredHeight());
                mViewList.set(i, viewData);
            }
        }
        imagePreview.setStartPosition(position);
        imagePreview.setViewData(mViewList);
        imagePreview.watch();
    }

    private void chooseImage() {
        // Choice 0 opens the gallery picker for images and choice 1 opens the camera.
        new ChooseImageDialog(this, which -> {
            if (which == 0) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, SELECT_PHOTO_CODE);
            } else if (which == 1) {
                takePhoto();
            }
        }).show();
    }

    @OnClick(R.id.tv_submit)
    public void submit() {
        // 列表末尾始终保留一个添加图片的占位项
        if (list.size() < 2) {
            ToastUtil.showShort("请选择图片");
            return;
        }
        int len = list.size();
        for (int j = 0; j < len; j++) {
            String path = list.get(j).path;
            if (!TextUtils.isEmpty(path) && !path.startsWith("http://"))
                compress(path, j);
        }
    }

    private void compress(final String path, final int position) {
        Luban.with(this)
                .load(path)                         //传入要压缩的图片
                .ignoreBy(300)                                   // 忽略不压缩图片的大小
                .setTargetDir(Constant.IMAGE_FILE_PATH)     // 设置压缩后文件存储位置
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtil.e("压缩后的地址：" + file.getPath());
                        // Storing the compressed path at the same position is what lets the
                        // QiNiuUtil callback find this entry by oldPath.
                        list.set(position, new UploadBean(file.getPath(), false));
                        qiNiuUtil.getUploadToken(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the entry keeps its uncompressed path, so pressing submit
                        // again retries it.
                        ToastUtil.showShort("压缩异常，请重试");
                    }
                }).launch();    //启动压缩

    }

    private void uncheckAll() {
        for (UploadBean item : list) {
            item.isCheck = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any drag vibration still running when the screen is no longer visible.
        vibrator.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The request code is not checked. Only the camera permission is queried, and a result of
        // 1 leads straight to taking a photo.
        if (PermissionUtil.getInstance().checkSinglePermission(Manifest.permission.CAMERA) == 1)
            takePhoto();
        else
            ToastUtil.showShort("我们需要您的相机权限");

    }

    /**
     * 以下是图片处理*
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the list unchanged.
        if (resultCode == RESULT_OK) {
            String path;
            switch (requestCode) {
                case TAKE_PHOTO_CODE:
                    if (file != null) {
                        // The photo is inserted just before the placeholder, so the add tile stays
                        // last.
                        list.add(list.size() - 1, new UploadBean(file.getPath(), false));
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case SELECT_PHOTO_CODE:
                    if (data != null) {
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // Resolves the picked content URI to a file path through the media DATA
                        // column so it can be stored like a camera path.
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(column_index);

                        list.add(list.size() - 1, new UploadBean(path, false));
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // A timestamp file name gives each shot its own file. Any existing file is deleted and an
        // empty one is created for the camera to write into.
        String path = Constant.IMAGE_FILE_PATH + System.currentTimeMillis() + ".png";
        file = new File(path);
        try {
            if (file != null && file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri finalUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            finalUri = FileProvider.getUriForFile(context, "com.shouzhou.examination.fileprovider", file);
        } else {
            finalUri = Uri.fromFile(file);
        }
        i.putExtra("orientation", 0);
        i.putExtra(MediaStore.EXTRA_OUTPUT, finalUri);
        startActivityForResult(i, TAKE_PHOTO_CODE);
    }

    /**
     * 以下是 照片查看器处理*
     */
    protected List<ViewData> mViewList = new ArrayList<>();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the viewer consumes the key, the activity does not handle it.
        boolean handled = imagePreview.onKeyDown(keyCode, event);
        if (handled) {
            return handled;
        }
        return super.onKeyDown(keyCode, event);
    }
}
