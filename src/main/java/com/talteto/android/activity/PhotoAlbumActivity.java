/*
 * Lists the device's JPEG and PNG images in a four-column grid whose first cell starts the camera,
 * and tapping a picture opens CropImageActivity with its path and the ischangehead flag from the
 * launching intent. load() queries internal and then external storage on a worker thread through
 * loadImgPath. It then swaps in the new list on the main thread and creates or refreshes
 * PhotoImgListAdapter. loadImgPath also records in maxId the highest external _ID it read, and
 * getLastestImage uses that to find a photo stored after that load. A camera shot returns through
 * onActivityResult, which opens the crop screen for the newest image and reloads the grid.
 */
package com.talteto.android.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talteto.android.adapter.ListLoaderAdapter;
import com.talteto.android.utils.BuUtil;
import com.talteto.android.utils.LoadImageUtil;
import com.talteto.android.utils.PhoneUtil;
import com.bellara.android.apps.R;
import com.velrono.android.activity.base.BaseSherlockActivity;

import java.util.ArrayList;

/**
 * 自定义的相册
 */
public class PhotoAlbumActivity extends BaseSherlockActivity {

    private ListView          mList;
    private ArrayList<String> mImgPaths = new ArrayList<String>();
    private PhotoImgListAdapter mAdapter;
    /**
     * Created with the activity on the main thread, so runnables posted from the loading thread
     * run there and may touch mList and mAdapter.
     */
    private Handler           mHandler  = new Handler();
    
    /**
     * 换头像或换封面
     */
    private boolean mIsChangeHead;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_photoalbum);

        mList = (ListView)findViewById(R.id.scroll_view);
        
        // Defaults to false when the caller set nothing; it is only passed on to
        // CropImageActivity.
        mIsChangeHead = getIntent().getBooleanExtra("ischangehead", false);
        
        findViewById(R.id.imv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               PhotoAlbumActivity.this.finish();
            }
        });

        load();
    }

    /**
     * Highest _ID read from external storage by the last loadImgPath pass; rows come sorted by _ID
     * ascending, so the last row leaves the maximum here. Stays 0 until a load has read an
     * external row.
     */
    public int maxId = 0;
    /**
     * Adds to paths every JPEG or PNG file path under mImageUri, each inserted at the front, so
     * rows read in ascending _ID order end up newest first. Because load reads external after
     * internal, external images land ahead of internal ones: internal rows i1, i2 then external
     * e5, e6 give [e6, e5, i2, i1].
     */
    void loadImgPath(Uri mImageUri, ArrayList<String> paths){
        ContentResolver mContentResolver = this.getContentResolver();
        // 只查询jpeg和png的图片
        Cursor mCursor = mContentResolver.query(mImageUri,
                null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media._ID);

        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor
                                                .getColumnIndex(MediaStore.Images.Media.DATA));
            // Reference comparison with the constant; load passes the same constant object, so
            // only the external pass updates maxId.
            if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI == mImageUri) {
                maxId = mCursor.getInt(mCursor
                                       .getColumnIndex(MediaStore.Images.Media._ID));
            }

            paths.add(0, path);
        }
        mCursor.close();
    }
    
    /**
     * Returns the path of the JPEG or PNG with the largest _ID above maxId, since rows arrive in
     * ascending _ID order and each overwrites path; returns an empty string when nothing newer
     * than the last load exists.
     */
    public String getLastestImage(Uri mImageUri){
        String path = "";
        ContentResolver mContentResolver = this.getContentResolver();
        // 只查询jpeg和png的图片
        Cursor mCursor = mContentResolver.query(mImageUri,
                null,
                "("+MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=? ) and "+MediaStore.Images.Media._ID + ">" + maxId,
                    new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media._ID);

        while (mCursor.moveToNext()) {
            // 获取图片的路径
             path = mCursor.getString(mCursor
                                                .getColumnIndex(MediaStore.Images.Media.DATA));
        }
        mCursor.close();
        return path;
    }
    
    // 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中
    private void load() {
        new Thread(){
            @Override
            public void run() {
                // A new list is filled on this worker thread. It replaces the shown one on the
                // main thread, together with adapter creation or the refresh.
                final ArrayList<String> paths = new ArrayList<String>();
                loadImgPath(MediaStore.Images.Media.INTERNAL_CONTENT_URI, paths);
                loadImgPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths);
                
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mImgPaths = paths;
                        // The adapter reads mImgPaths directly instead of holding a copy, so for
                        // later loads a notify is enough after the swap.
                        if (mAdapter == null) {
                            mAdapter = new PhotoImgListAdapter();
                            mList.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }.start();
    }
    /**
     * Shows mImgPaths plus one leading camera cell in rows of four; cell j of row r has index r*4
     * + j, and any index i above 0 shows mImgPaths[i - 1].
     */
    class PhotoImgListAdapter extends ListLoaderAdapter implements View.OnClickListener{
        private int mMargin;
        private int mItemWidth;
        
        public PhotoImgListAdapter(){
            mContext = PhotoAlbumActivity.this;
            mWidth = PhoneUtil.getScreenWidth(null);
            mMargin = BuUtil.dip2px(5);
            // Four square cells each with a left margin, plus one margin of slack on the right: a
            // 1080 px screen with a 15 px margin gives (1080 - 75) / 4 = 251 px per cell.
            mItemWidth = (mWidth - mMargin*5)/4;
        }
        
        @Override
        public int dataSize() {
            return 0;
        }

        @Override
        public int getCount() {
            // Rows needed for size + 1 cells, which equals the ceiling of (size + 1) / 4: 7 images
            // make 8 cells and 7/4 + 1 = 2 rows, while 8 images make 9 cells and 3 rows.
            return mImgPaths.size()/4 + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View initView(int position, View view, ViewGroup parent) {
            // Builds a fresh row of four cells; cells past the last image stay in the row but
            // invisible, so they still take up their width.
            LinearLayout llv = (LinearLayout)View.inflate(mContext, R.layout.goods_list_row, null);
            int index;
            for (int j = 0; j < 4; j++) {
                index = (position * 4 + j);
                View itemView = View.inflate(mContext, R.layout.photo_list_item, null);
                itemView.setOnClickListener(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mItemWidth, mItemWidth);
                lp.leftMargin = mMargin;
                lp.topMargin = mMargin;
                llv.addView(itemView, lp);
                // size + 1 because cell 0 is the camera cell, so the last valid index is size.
                if (index < mImgPaths.size() + 1) {
                    updateView(index, itemView);
                } else {
                    itemView.setVisibility(View.INVISIBLE);
                }
            }
            
            return llv;
        }

        /**
         * Reuses a row built by initView: it expects a LinearLayout whose first four children are
         * the cells and only rebinds them.
         */
        @Override
        public View rebuildView(int position, View view, ViewGroup parent) {
            
            int index;
            for(int j=0;j<4;j++){
                index = position*4 + j;
                View itemView = ((LinearLayout)view).getChildAt(j);
                if(index < mImgPaths.size()+1){
                    updateView(index, itemView);
                }else{
                    itemView.setVisibility(View.INVISIBLE);
                }
            }
            
            return view;
        }

       
        /**
         * Tags the cell with its grid index for onClick. Cell 0 hides its image, and other cells
         * show a placeholder and then load their file asynchronously at the cell's size.
         */
        @Override
        public void updateView(int index, View view) {
            view.setVisibility(View.VISIBLE);
            view.setTag(index);
            final ImageView imv = (ImageView)view.findViewById(R.id.gs_img);
            if (index == 0) {
                imv.setVisibility(View.GONE);
            } else {
                imv.setVisibility(View.VISIBLE);
                imv.setImageResource(R.drawable.loading_leftlogo);

                final String imgPath = "file://"+ mImgPaths.get(index - 1);
                // Rebinding a reused cell overwrites this tag, and the listener below compares
                // against it.
                imv.setTag(imgPath);
                LoadImageUtil.loadImageBitmap(imgPath, mItemWidth, mItemWidth,
                        new LoadImageUtil.BitmapLoadingListener() {
                            /*
                             * 当tag对应的图片路径改变时, 结果就会被丢弃
                             */
                            public void onLoadingComplete(Bitmap bitmap) {
                                Object targetobj = imv.getTag();
                                // A null tag also lets the bitmap through.
                                if (targetobj == null || imgPath.equals(targetobj)) {
                                    imv.setImageBitmap(bitmap);
                                }
                            }
                        });
            }
        }
    
        @Override
        public void onClick(View v) {
            if(v.getTag() != null){
                // The tag is the grid index set in updateView.
                final int index = (Integer)v.getTag();
                if (index == 0) {
                    // 拍摄照片
                    ContentValues values = new ContentValues();
                    // Inserts an external image row named with the current milliseconds and gives
                    // its content Uri to the camera as the output target; request code 1 is
                    // matched in onActivityResult.
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis()+".jpg");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
                    intent.putExtra("orientation", 0);
                    startActivityForResult(intent, 1);
                } else {
                    Intent it = new Intent(PhotoAlbumActivity.this, CropImageActivity.class);
                    // index - 1 skips the camera cell.
                    it.putExtra(CropImageActivity.IMG_PATH, mImgPaths.get(index - 1));
                    it.putExtra("ischangehead", mIsChangeHead);
                    startActivity(it);
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getLastestImage runs before load(), so maxId still holds the highest id from before the
        // shot and the image row stored after that load is the one above it.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            // 得到拍摄的最新图片路径
            Intent it = new Intent(PhotoAlbumActivity.this, CropImageActivity.class);
            it.putExtra(CropImageActivity.IMG_PATH, getLastestImage(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
            it.putExtra("ischangehead", mIsChangeHead);
            startActivity(it);
            load();
        }
    }
    
}
