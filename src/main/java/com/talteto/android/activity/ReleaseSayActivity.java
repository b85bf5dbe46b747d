/*
 * Collects the description, price and address for a new posting and shows up to three images from
 * the shared ReleaseUtil.mBmpArray in three slots. Filled slots open a bottom dialog that edits
 * the first image in MakeTagActivity, replaces an image through PhotoAlbumActivity or deletes one,
 * and empty slots open the album to add one. Before leaving for those screens, save() copies the
 * three fields into static strings; onCreate restores them in the next instance and resetStr
 * clears them. Publishing validates the fields, copies them into ReleaseUtil and calls its upload,
 * while leaving through the exit dialog calls ReleaseUtil.destroy instead.
 */
package com.talteto.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.android.utils.ActivityUtil;
import com.talteto.android.utils.BuLog;
import com.talteto.android.utils.BuUtil;
import com.talteto.android.utils.PhoneUtil;
import com.talteto.android.utils.ReleaseUtil;
import com.bellara.android.apps.R;

/**
 * 发布货描述（内容）
 */
public class ReleaseSayActivity extends TouchClosetEditActivity {

    private EditText         mEditDesc;
    /**
     * 价格
     */
    private EditText         mEditPrice;
    /**
     * 地址
     */
    private EditText         mEditAddress;
    private TextView         mEditNum;

    /**
     * Three slots, matching the three entries of mBmpArray read in initImagesView.
     */
    private ImageView[]      mImvList = new ImageView[3];
    /**
     * The same array object as ReleaseUtil.mBmpArray, so recycling and shifting done here also
     * change the shared array.
     */
    private Bitmap[]         mBmpArray;

    private Dialog           mDlg;
    /**
     * Static so the typed text outlives this activity instance; written by save() and cleared by
     * resetStr().
     */
    private static String desc;
    private static String price;
    private static String addr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_releasesay);

        mBmpArray = ReleaseUtil.mBmpArray;

        findViewById(R.id.imv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        findViewById(R.id.realease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFile();
            }
        });

        mEditDesc = (EditText)findViewById(R.id.edit);
        mEditPrice = (EditText)findViewById(R.id.edit_price);
        mEditAddress = (EditText)findViewById(R.id.edit_addr);

        mEditNum = (TextView)findViewById(R.id.editnum);
        mImvList[0] = (ImageView)findViewById(R.id.img);
        mImvList[1] = (ImageView)findViewById(R.id.img2);
        mImvList[2] = (ImageView)findViewById(R.id.img3);

        mEditDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Counts against a limit of 300, shown for example as 120/300; at 300 or more a
                // toast appears on every change, but the text is not cut here.
                int txtLen = mEditDesc.getText().toString().length();
                mEditNum.setText(txtLen + "/" + 300);
                if (txtLen >= 300) {
                    Toast.makeText(ReleaseSayActivity.this,
                            R.string.rels_max_strs, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                int txtLen = mEditAddress.getText().toString().length();
                // A toast shows on every change once the address reaches 7 characters; the text
                // itself is left as typed.
                if (txtLen >= 7) {
                    Toast.makeText(ReleaseSayActivity.this,
                            R.string.rels_max_goos, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initImagesView();
        ActivityUtil.clear2Say();
        BuLog.d("bctag", "init str =====  " + desc + " , " +price+" , "+addr);
        // Restores text saved before an earlier instance opened another screen; empty saved values
        // leave the fields as inflated.
        if (!TextUtils.isEmpty(desc)) {
            mEditDesc.setText(desc);
        }
        if (!TextUtils.isEmpty(price)) {
            mEditPrice.setText(price);
        }
        if (!TextUtils.isEmpty(addr)) {
            mEditAddress.setText(addr);
        }
    }

    /**
     * Hides all three slots and, if an array exists, shows each one: a bitmap slot gets its index
     * as tag and opens the edit dialog, and a null slot shows the add icon and opens the album. It
     * expects mBmpArray to hold at least three entries; with a null array all slots stay hidden.
     */
    public void initImagesView() {
        for (ImageView imv : mImvList) {
            imv.setVisibility(View.INVISIBLE);
        }

        if (mBmpArray != null) {
            for (int j = 0; j < 3; j++) {
                final ImageView imv = mImvList[j];
                imv.setVisibility(View.VISIBLE);
                if (mBmpArray[j] != null) {
                    imv.setImageBitmap(mBmpArray[j]);
                    imv.setTag(j);
                    imv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mClickIndex = (Integer)v.getTag();
                            showEditDialog();
                        }
                    });
                } else {
                    imv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For adding, the first-image flag is cleared and the change index is
                            // set to -1 instead of a slot index, unlike the change action in the
                            // dialog.
                            ReleaseUtil.mIsEditFirstImg = false;
                            ReleaseUtil.mChangeIndex = -1;
                            gotoPhotos();
                        }
                    });
                    imv.setImageResource(R.drawable.release_add);
                }
            }
        }
    }

    /**
     * Slot index of the last tapped filled image, read by the dialog actions.
     */
    private int mClickIndex;
    private View.OnClickListener mDlgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cleared before every action; only edit, and change on slot 0, set it back to true.
            ReleaseUtil.mIsEditFirstImg = false;
            switch (v.getId()) {
                case R.id.txt_edit:
                    ActivityUtil.clear2Say();
                    
                    // 跳到标签制作页面进行编辑
                    Intent it = new Intent(ReleaseSayActivity.this, MakeTagActivity.class);
                    it.putExtra("mReleaseStatus", 1);
                    // MakeTagActivity receives the first bitmap through its static field rather
                    // than through the intent.
                    MakeTagActivity.tempBmp = mBmpArray[0];
                    // 要编辑的是第一张图片
                    ReleaseUtil.mIsEditFirstImg = true;
                    
                    startActivity(it);
                    // The fields are stored so that a new instance of this screen can restore
                    // them.
                    save();
                    break;
                case R.id.txt_change:
                    ReleaseUtil.mChangeIndex = mClickIndex;
                    if (mClickIndex == 0) {
                        ReleaseUtil.mIsEditFirstImg = true;
                    }
                    gotoPhotos();
                    break;
                case R.id.txt_del:
                    // Recycles the tapped bitmap and shifts later ones left so filled slots stay
                    // at the front: [A,B,C] becomes [B,C,null] for slot 0, [A,C,null] for slot 1
                    // and [A,B,null] for slot 2.
                    if (mClickIndex == 0) {
                        if (mBmpArray[0] != null) {
                            mBmpArray[0].recycle();
                        }
                        mBmpArray[0] = mBmpArray[1];

                        mBmpArray[1] = mBmpArray[2];
                        mBmpArray[2] = null;
                    } else if (mClickIndex == 1) {
                        if (mBmpArray[mClickIndex] != null) {
                            mBmpArray[mClickIndex].recycle();
                        }
                        mBmpArray[mClickIndex] = mBmpArray[2];
                        mBmpArray[2] = null;
                    } else {
                        if (mBmpArray[mClickIndex] != null) {
                            mBmpArray[mClickIndex].recycle();
                        }
                        mBmpArray[mClickIndex] = null;
                    }
                    initImagesView();
                    break;
                default :
                    break;
            }
            BuLog.d("ReleaseUtil.mIsEditFirstImg   "+ReleaseUtil.mIsEditFirstImg);
            // The cancel button has no case of its own and only reaches this dismiss.
            mDlg.dismiss();
        }

    };

    /**
     * Forgets the saved text so the next instance starts with empty fields.
     */
    public static void resetStr(){
        desc = null;
        price = null;
        addr = null;
    }
    /**
     * 将当前输入框的字符串保存到static变量,
     * 以便这些字符串在activity的跳转过程中不会丢失
     */
    void save(){
        desc = mEditDesc.getText().toString();
        price = mEditPrice.getText().toString();
        addr = mEditAddress.getText().toString();
    }
    /**
     * 校验输入后上传发布信息
     */
    void uploadFile() {

        String product_desc = mEditDesc.getText().toString().trim();// 货描述

        // The trimmed description needs at least 20 characters; checks run in order description,
        // price, address, and only the first failing field is reported.
        if (TextUtils.isEmpty(product_desc) || product_desc.length() < 20) {
            Toast.makeText(this, R.string.rels_limit_share, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        String price = mEditPrice.getText().toString().trim();// 货价格

        if (TextUtils.isEmpty(price)) {
            Toast.makeText(this, "请输入价格", Toast.LENGTH_SHORT).show();
            return;
        }

        String address = mEditAddress.getText().toString().trim();// 货地址

        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
            return;
        }
        ReleaseUtil.product_desc = product_desc;
        // The price goes through BuUtil.stringTrans before it is stored; description and address
        // are stored as trimmed.
        ReleaseUtil.price = BuUtil.stringTrans(price);
        ReleaseUtil.addr = address;
        // back2Say runs only if the upload call returns without throwing; any exception shows a
        // toast and leaves the form open.
        try {
            ReleaseUtil.uploadFile();
            ActivityUtil.back2Say();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "请稍候发布", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 点击编辑时 弹出dialog
     */
    private void showEditDialog() {
        // Built once and reused; only the per-slot visibility of buttons and separators is reset
        // on each show.
        if (mDlg == null) {
            mDlg = new Dialog(this, R.style.img_dialog);
            mDlg.setContentView(R.layout.popup_edit_img);
            mDlg.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = mDlg.getWindow().getAttributes();
            lp.width = PhoneUtil.getScreenWidth(null);
            Window dialogWindow = mDlg.getWindow();
            dialogWindow.setWindowAnimations(R.style.anim_bottom2pop);
            dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

            mDlg.findViewById(R.id.txt_edit).setOnClickListener(mDlgClick);
            mDlg.findViewById(R.id.txt_change).setOnClickListener(mDlgClick);
            mDlg.findViewById(R.id.txt_del).setOnClickListener(mDlgClick);
            mDlg.findViewById(R.id.txt_cancel).setOnClickListener(mDlgClick);
        }
        boolean isFirst = mClickIndex == 0;
        /**
         * 若当前要编辑的是第一张图片，则不能删除
         */
        mDlg.findViewById(R.id.line1).setVisibility(isFirst ? View.GONE : View.VISIBLE);
        mDlg.findViewById(R.id.txt_del).setVisibility(isFirst ? View.GONE : View.VISIBLE);
        /**
         * 只有第一张图片可以编辑
         */
        mDlg.findViewById(R.id.line0).setVisibility(!isFirst ? View.GONE : View.VISIBLE);
        mDlg.findViewById(R.id.txt_edit).setVisibility(isFirst ? View.VISIBLE : View.GONE);

        mDlg.show();
    }

    void gotoPhotos() {
        // The fields are saved after the album is started, so the text is kept for the next
        // instance of this screen.
        ActivityUtil.clear2Say();
        Intent it = new Intent(this, PhotoAlbumActivity.class);
        startActivity(it);
        save();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only redraws the slots from mBmpArray; the new intent is neither read nor stored.
        initImagesView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the same exit dialog as the back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        BuUtil.showStandDialog(ReleaseSayActivity.this, R.string.rels_exit_left, R.string.rels_exit_right,
                R.string.rels_exit, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only the left button discards the posting, by finishing and calling
                        // ReleaseUtil.destroy; other buttons do nothing here.
                        if (v.getId() == com.talteto.android.lib.R.id.rl_left_button) {
                            ActivityUtil.clear2Say();
                            finish();
                            ReleaseUtil.destroy();
                            
                        }
                    }
                });
    }

}
