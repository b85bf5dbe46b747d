/*
 * Uploads a chosen head image. uploadHeadFile scales the bitmap to 166 by 166, writes it as
 * head.png in the app files folder, and posts it with the user id from a worker thread. The
 * outcome is kept in static status and JSON fields, read through synchronized getters, and reset
 * clears them for the next try.
 */
package com.talteto.android.utils;

import android.graphics.Bitmap;

import com.velrono.android.application.BudouApplication;
import com.velrono.android.application.VelronoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 描述：上传图片工具
 */
public class UploadHeadImageUtil {

    //是否从编辑图片返回
    public static boolean mIsBackFromCropImg;

    /**
     * 0 before any result or after reset, 1 on failure, 2 on success with mJson set.
     */
    private static int mPostStatus;//上传图片的状态
    private static String mJson;//图片返回的json数据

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
     * 选择图片之后上传到服务器
     */
    public static void uploadHeadFile(final Bitmap bmp) {
        ApiHtppConn.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, File> mapFiles = new HashMap<>();
                String path = BudouApplication.getAppInstance()
                        .getFilesDir().getAbsolutePath() + "/head.png";
                try {
                    File f = new File(path);
                    if (!f.exists()) {
                        f.createNewFile();
                    }
                    // The caller's bitmap is recycled right after scaling, so it must not be used
                    // once this task runs; the scaled copy is recycled after it is written.
                    Bitmap bp = Bitmap.createScaledBitmap(bmp, 166, 166, true);
                    bmp.recycle();
                    FileOutputStream fos = new FileOutputStream(f);
                    bp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                    bp.recycle();
                    mapFiles.put("avatar", f);
                } catch (Exception e) {
                    e.printStackTrace();
                    // No upload without the head image: reported as a failed upload.
                    setPostStatus(1);
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("userid", VelronoApplication.userAuthdata.id + "");
                // The file is sent in the avatar field; the callback stores 2 and the result, or 1
                // on failure.
                PostFileUtil.uploadFile("User/uploadAvatar", params, mapFiles, new PostFileUtil.PostCallBack() {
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
     * 重置上传状态
     */
    public static void reset() {
        mJson = null;
        mPostStatus = 0;
    }


}
