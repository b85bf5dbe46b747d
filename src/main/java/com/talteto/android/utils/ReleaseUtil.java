/*
 * Keeps the draft of a post in static fields: up to three images, labels, address, price and
 * description. Screens fill these fields and call addBitmap, then uploadFile. uploadFile writes
 * each image to a PNG in the app files folder and posts everything from a worker thread. The
 * outcome lands in the post status and JSON, read through the synchronized getters. destroy
 * recycles the images and wipes every field for the next draft.
 */
package com.talteto.android.utils;

import android.graphics.Bitmap;

import com.talteto.android.activity.ReleaseSayActivity;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.application.VelronoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ReleaseUtil {
    public static Bitmap[] mBmpArray;//显示图片的数组
    /**
     * Slot to replace on the next addBitmap; -1 means fill the first free slot instead.
     */
    public static int mChangeIndex = -1;//要更改图片的index
    public static String[] mLabelArray;//标签的数组
    public static boolean mIsEditFirstImg;//是否编辑过第一张图片
    public static String addr;//地址
    public static String price;//价格
    public static String product_desc;//描述

    /**
     * 0 before any result or after destroy, 1 when writing an image or the upload failed, 2 when
     * the server call succeeded and mJson holds its result.
     */
    private static int mPostStatus;//上传图片的状态
    private static String mJson;//图片返回的json数据

    /**
     * Synchronized because the upload task and its callback write the status while other code
     * reads it.
     */
    public static synchronized void setPostStatus(int status) {
        mPostStatus = status;
    }

    public static synchronized int getPostStatus() {
        return mPostStatus;
    }

    public static synchronized void setJson(String js) {
        mJson = js;
    }

    public static synchronized String getJson() {
        return mJson;
    }

    /**
     * 更新图片
     */
    public static void changeBitmap(Bitmap bmp) {
        // Unlike addBitmap, the old bitmap is not recycled and mChangeIndex is not reset, so the
        // array must exist and the index must already be 0 to 2.
        mBmpArray[mChangeIndex] = bmp;
    }

    /**
     * 把图片bitmap加入数组
     */
    public static void addBitmap(Bitmap bmp) {
        if (mBmpArray == null) {
            mBmpArray = new Bitmap[3];
        }
        // The bitmap goes into the first empty slot. If the same object is already stored, it is
        // not added twice. With all three slots taken, it is dropped. Slots therefore fill from
        // the front, which uploadFile relies on.
        if (mChangeIndex == -1) {
            for (int i = 0; i < 3; i++) {
                if (mBmpArray[i] == null) {
                    mBmpArray[i] = bmp;
                    break;
                } else if (mBmpArray[i] == bmp) {
                    break;
                }
            }
        } else {
            // Replace mode recycles the previous bitmap at the chosen slot before storing the new
            // one, then returns to append mode.
            if (mBmpArray[mChangeIndex] != null) {
                mBmpArray[mChangeIndex].recycle();
            }
            mBmpArray[mChangeIndex] = bmp;
            mChangeIndex = -1;
        }
    }

    /**
     * 选择图片之后上传到服务器
     */
    public static void uploadFile() {
        ApiHtppConn.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int len = 0;
                // Counts the filled slots; for example, [A, B, null] gives len 2, which is sent as
                // img_count and used as the number of files to write.
                for (Bitmap bmp : mBmpArray) {
                    if (bmp != null) {
                        len++;
                    }
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("mama_id", VelronoApplication.userAuthdata.mama_id);
                params.put("user_id", VelronoApplication.userAuthdata.id + "");
                params.put("img_count", len + "");
                params.put("product_desc", product_desc);
                params.put("price", price);
                params.put("buy_addr", addr);
                // Both labels go in one field joined by a semicolon, so mLabelArray must hold at
                // least two entries.
                params.put("label_0", mLabelArray[0]+";"+mLabelArray[1]);
                HashMap<String, File> mapFiles = new HashMap<>();
                String[] paths = new String[len];
                // Reads slots 0 to len-1, which matches the filled slots only while they are
                // packed at the front. With len 2, it writes temp0.png and temp1.png and attaches
                // them as img_0 and img_1.
                for (int i = 0; i < len; i++) {
                    String path = BudouApplication.getAppInstance()
                            .getFilesDir().getAbsolutePath() + "/temp" + i + ".png";
                    paths[i] = path;
                    try {
                        File f = new File(path);
                        if (!f.exists()) {
                            f.createNewFile();
                        }
                        Bitmap bmp = mBmpArray[i];
                        FileOutputStream fos = new FileOutputStream(f);
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                        mapFiles.put("img_" + i, f);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // No upload with an image missing: the post fails as a failed upload does.
                        setPostStatus(1);
                        return;
                    }
                }
                PostFileUtil.uploadFile("content/addShuoshuo", params, mapFiles, new PostFileUtil.PostCallBack() {
                    @Override
                    public void postCallBack(String result, boolean isOk) {
                        if (isOk) {
                            setPostStatus(2);
                            setJson(result);
                        } else {
                            setPostStatus(1);
                        }
                    }
                });
            }
        });
    }

    /**
     * 清空发布数据
     */
    public static void destroy() {
        // Every stored bitmap is recycled before the array is dropped, so none may be drawn after
        // destroy.
        if (mBmpArray != null) {
            for (Bitmap bp : mBmpArray) {
                if (bp != null)
                    bp.recycle();
            }
        }
        mBmpArray = null;
        mChangeIndex = -1;
        mLabelArray = null;
        mIsEditFirstImg = false;
        addr = null;
        price = null;
        product_desc = null;

        mPostStatus = 0;
        mJson = null;
        ReleaseSayActivity.resetStr();
    }


}
