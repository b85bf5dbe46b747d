/*
 * Lets the user crop an image loaded from a file path, then passes the cropped bitmap on, either
 * as a new profile image or into the post-editing flow. onCreate decodes the file and hands it to
 * ClipImageLayout; if decoding returns null, the activity closes at once. The cancel button and
 * back key go through destroy, which frees the source bitmap early, while the confirm button runs
 * onSaveClicked. Which screen opens next depends on the "ischangehead" extra and on static state
 * held in ReleaseUtil.
 */
package com.talteto.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.talteto.android.utils.ActivityUtil;
import com.talteto.android.utils.BuLog;
import com.talteto.android.utils.BuUtil;
import com.talteto.android.utils.PhoneUtil;
import com.talteto.android.utils.PhotoImageLoader;
import com.talteto.android.utils.ReleaseUtil;
import com.talteto.android.utils.UploadHeadImageUtil;
import com.talteto.view.widget.clip.ClipImageLayout;
import com.bellara.android.apps.R;
import com.velrono.android.activity.base.BaseSherlockActivity;

public class CropImageActivity extends BaseSherlockActivity
{
	/**
	 * Intent extra key that carries the file path of the image to crop.
	 */
	public static final String	IMG_PATH	= "CorpImageActivityPath";

	private ClipImageLayout		mClipLayout;
	private Bitmap				mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_corpimage);
		String path = getIntent().getStringExtra(IMG_PATH);
		mIsChangeHead = getIntent().getBooleanExtra("ischangehead", false);
		// The screen width and height are passed as decode bounds; a null result ends the activity
		// just below.
		mBitmap = PhotoImageLoader.decodeThumbBitmapForFile(path, PhoneUtil.getScreenWidth(null), PhoneUtil.getScreenHeight());
		BuLog.d("bitmap path ===  " + path);
		if (mBitmap == null)
		{
			finish();
		}
		else
		{
			mClipLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
			mClipLayout.setBitmap(mBitmap);
			//如果是修改头像的方框
			if(mIsChangeHead)
			{
				// For a profile image, the crop frame gets 30 dp of side padding and a
				// height-to-width setting of 1.
				mClipLayout.setHorizontalPadding(BuUtil.dip2px(30));
				mClipLayout.setHeightDivisionWidth(1);
			}

			findViewById(R.id.txt_left).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					destroy();
				}
			});
			findViewById(R.id.txt_right).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onSaveClicked();
				}
			});
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Covers exits that did not go through destroy; after destroy the field is already null,
		// so nothing is recycled twice.
		if (mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			destroy();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void destroy()
	{
		// Frees the bitmap right away instead of waiting for onDestroy, after taking it off the clip
		// view so that a redraw while finishing does not draw it. Nulling it keeps onDestroy from
		// recycling it twice.
		finish();
		if (mBitmap != null)
		{
			mClipLayout.setBitmap(null);
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	boolean	mSaving;
	private boolean mIsChangeHead;

	private void onSaveClicked()
	{
		// The flag stops a second tap from starting another clip while one is running.
		if (!mSaving)
		{
			mSaving = true;
			Bitmap bitmap = null;
			boolean success = false;
			try
			{
				 bitmap = mClipLayout.clip();
				 success = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// The flag is reset before any navigation, so the button works again if the user
				// comes back to this screen.
				mSaving = false;

				// A failed clip, whether it threw an exception or returned null, leaves the screen
				// open and launches nothing.
				if(success && bitmap != null)
				{
					BuLog.d("mIsChangeHead  === " +mIsChangeHead + " , " +ReleaseUtil.mLabelArray + " , " +ReleaseUtil.mIsEditFirstImg + " , " +ReleaseUtil.mChangeIndex);
					if (mIsChangeHead)
					{
						// For a profile image, the static flag is set and the crop is uploaded,
						// then the user returns to the main screen without opening the tagging
						// flow.
						UploadHeadImageUtil.mIsBackFromCropImg = true;
						UploadHeadImageUtil.uploadHeadFile(bitmap);
						ActivityUtil.back2Main();
						return;
					}

					// 如果是首次编辑 则做相应的标签处理 是增量不是全部覆盖
					if (ReleaseUtil.mLabelArray == null || ReleaseUtil.mIsEditFirstImg)
					{
						Intent it = new Intent(CropImageActivity.this, MakeTagActivity.class);
						MakeTagActivity.tempBmp = bitmap;
						startActivity(it);
					}
					else
					{
						// 不是首次编辑
						ReleaseUtil.addBitmap(bitmap);

						Intent it = new Intent(CropImageActivity.this, ReleaseSayActivity.class);
						startActivity(it);
					}
				}
			}
		}
	}
}
