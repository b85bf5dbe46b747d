/*
 * Runs a form for applying for Daren status and, when opened with a nonzero "daren_infostate"
 * extra, shows and lets the user amend an existing application loaded from the server. Text fields
 * feed spyCanCommit, which caches their trimmed values and decides whether submitting is allowed.
 * Sex, region and birthday come from bottom wheel dialogs built by showWheelDialog, whose OK
 * callbacks store the picked text and recheck. commitRequest turns the cached values into one
 * query string and sends either a new request or an edit, opening ApplyForResultActivity when the
 * reply status is 1. mWheelList is shared: it points at the wheels of the dialog shown most
 * recently.
 */
package com.talteto.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.android.adapter.BaseWheelTextAdapter;
import com.talteto.android.utils.ApiHtppConn;
import com.talteto.android.utils.ApiHtppConn.HttpModelHandler;
import com.talteto.android.utils.BuLog;
import com.talteto.android.utils.PhoneUtil;
import com.talteto.model.BaseModel;
import com.talteto.model.MamaStatusModel;
import com.talteto.model.RequestDarenModel;
import com.talteto.model.ShengShiAreaModel;
import com.talteto.view.widget.wheelview.OnWheelScrollListener;
import com.talteto.view.widget.wheelview.WheelView;
import com.bellara.android.apps.R;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.asynctask.BudouGetPassCodeTask;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.util.BudouUtils;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ApplyForDarenActivity extends TouchClosetEditActivity {
    private View mComitView;
    private TextView mTopRightBtn, mComitInfoBtn;
    private EditText mEditName, mEditConn, mEditCheckNum, mEditQq;
    private TextView mTxtSex, mTxtArea, mTxtTime, mCheckTxt;
    private String mSeleSexStr, mSeleAreaStr, mSeleTimeStr;
    private String mEditNameStr, mEditPhoneStr, mEditCheckNumStr, mEditQqStr;
    /**
     * mIsCommit is true once spyCanCommit finds every required value filled. mIsAgree flips with
     * each tap on the agree image. mHasMobile is true when the stored account mobile has exactly
     * 11 characters, which removes the need for a verification code.
     */
    private boolean mIsCommit, mIsAgree, mHasMobile;
    private ImageView mArgee;
    private int mClr_666, mClr_ccc;
    /**
     * Index picked on the sex wheel, sent as the gender of a new request. It stays 0 until the
     * user confirms a choice in that dialog.
     */
    private int mSexIndex;
    /**
     * Replaced by every showWheelDialog call, so wheel-specific setup after that call reaches the
     * wheels of the dialog just opened.
     */
    private WheelView[] mWheelList;
    /**
     * mIsClickCheckNum is true while the typed phone number has 11 characters. mNowGetCheckNum
     * stays true for the whole code countdown and blocks repeat code requests until
     * TimeCount.onFinish clears it.
     */
    private boolean mIsClickCheckNum, mNowGetCheckNum;
    private View mCheckLayout;
    /**
     * 0 shows the blank application form. Any other value switches to showing existing data
     * fetched by mama id.
     */
    private int mInfoState;
    private MamaStatusModel.MamaStatus mMamaStatus;
    private int mClr_purple;
    /**
     * Joins province and city in mSeleAreaStr, and commitRequest splits on it to get the two parts
     * back.
     */
    private static final String SPLIT = "    ";
    /**
     * Status strings checked in updateDarenData. "1" takes the approved branch and "3" the
     * rejected branch. Every other value, "2" included, falls through to the waiting branch.
     */
    private static final String Examine_Ok = "1";
    private static final String Examine_Wait = "2";
    private static final String Examine_Fail = "3";


    private String mSexList[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_applyfordaren);

        this.findViewById(R.id.img_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEditName = (EditText) findViewById(R.id.txt_nick);
        mEditConn = (EditText) findViewById(R.id.txt_conn);
        mEditCheckNum = (EditText) findViewById(R.id.check_num);
        mEditQq = (EditText) findViewById(R.id.txt_qq);
        mComitView = findViewById(R.id.commit);
        mCheckLayout = findViewById(R.id.check_layout);
        mCheckTxt = (TextView) findViewById(R.id.click_get_check_num);
        mTxtArea = (TextView) findViewById(R.id.txt_region);
        mTxtTime = (TextView) findViewById(R.id.txt_time);
        mTxtSex = (TextView) findViewById(R.id.txt_sex);
        mTopRightBtn = (TextView) findViewById(R.id.right_btn);
        mSexList = getResources().getStringArray(R.array.sexnames);
        mClr_666 = this.getResources().getColor(R.color.clr_666);
        mClr_ccc = this.getResources().getColor(R.color.clr_ccc);
        mClr_purple = this.getResources().getColor(R.color.color_purple);
        // A missing extra reads as 0, so the activity opens the blank application form by default.
        mInfoState = this.getIntent().getIntExtra("daren_infostate", 0);
        TextView v = (TextView) findViewById(R.id.txt_char);
        TextPaint tp = v.getPaint();
        // Sets the spacer's width to how much wider the phone label is than the QQ label, measured
        // with the spacer's own paint, so the two labels take up the same width.
        float w1 = tp.measureText("QQ号码");
        float w2 = tp.measureText("手机号码:");
        v.getLayoutParams().width = (int) (w2 - w1);

        ImageView top = (ImageView) this.findViewById(com.talteto.android.lib.R.id.top);

        // Form mode: the agree toggle re-runs spyCanCommit because agreement is part of enabling
        // submit. The banner and the rules text open pages through the app scheme.
        if (mInfoState == 0) {
            mArgee = (ImageView) this.findViewById(R.id.img_argee);
            mArgee.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsAgree = !mIsAgree;
                    mArgee.setImageResource(mIsAgree ? R.drawable.daren_agree : R.drawable.daren_un_agree);
                    spyCanCommit();
                }
            });

            top.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BudouUtils.openBudouScheme(ApplyForDarenActivity.this,
                            "budou://m.api.shop.example/jump?url=http://m.shop.example/topic?id=583&nav=2&display=0");
                }
            });

            this.findViewById(R.id.txt_argee).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BudouUtils.openBudouScheme(ApplyForDarenActivity.this,
                            "budou://m.api.shop.example/jump?url=http://m.shop.example/Starmother/requestRule&nav=2&display=0");
                }
            });

            this.initEditView();
            initSeleWheel();
        } else {
            ((TextView) this.findViewById(com.talteto.android.lib.R.id.title)).setText(R.string.daren_info_title);
            top.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BudouUtils.openBudouScheme(ApplyForDarenActivity.this,
                            "budou://m.api.shop.example/jump?url=http://m.shop.example/topic?id=584&nav=2&display=0");
                }
            });
            // Info mode hides the header text, code row, agreement row and submit view. The form
            // is only filled after the server answers.
            top.setImageResource(R.drawable.dr_edit_top);
            this.findViewById(R.id.top_txt).setVisibility(View.GONE);
            this.findViewById(R.id.check_layout).setVisibility(View.GONE);
            this.findViewById(R.id.argee_layout).setVisibility(View.GONE);
            this.findViewById(R.id.commit).setVisibility(View.GONE);
            // mComitInfoBtn is assigned only in this branch, and updateDarenData uses it, so
            // updateDarenData must only run in info mode.
            mComitInfoBtn = (TextView) this.findViewById(R.id.comit_info);
            String mmId = getIntent().getStringExtra("daren_mama_id");
            // On success the model is cached app-wide. Its status and id are copied into the auth
            // data and saved before the screen is filled. An empty data part or a failed call
            // leaves the screen as laid out, with no message.
            ApiHtppConn.connUrl("Mama/getMamaInfo?mama_id=" + mmId, false,
                    new HttpModelHandler<MamaStatusModel>() {
                        @Override
                        protected void onSuccess(MamaStatusModel model) {
                            BudouApplication.getAppInstance().mMamaStatus = model;

                            mMamaStatus = model.data;

                            if (mMamaStatus != null) {
                                BudouApplication.userAuthdata.mama_status = mMamaStatus.status;
                                BudouApplication.userAuthdata.mama_id = mMamaStatus.id;
                                VelronoPerference.saveAuthToken(ApplyForDarenActivity.this, BudouApplication.userAuthdata);
                                updateDarenData();
                            }
                        }

                        @Override
                        protected void onFailure(Exception e) {

                        }

                    });
        }
    }

    void initSeleWheel() {
        this.initSeleSex();
        this.initSeleArea();
        this.initSeleTime();
    }

    /**
     * Needs mMamaStatus to be non-null. gender is used directly as an index into mSexList, so it
     * must be a valid position in that array.
     */
    void updateDarenData() {
        // Joined with SPLIT so that a later commitRequest can split it into province and city
        // again.
        mSeleAreaStr = mMamaStatus.province + SPLIT + mMamaStatus.city;
        mSeleTimeStr = mMamaStatus.birthday;
        mSeleSexStr = mSexList[mMamaStatus.gender];
        mTxtTime.setText(mSeleTimeStr);
        mTxtArea.setText(mSeleAreaStr);
        mTxtSex.setText(mSeleSexStr);
        mTxtTime.setTextColor(mClr_666);
        mTxtArea.setTextColor(mClr_666);
        mTxtSex.setTextColor(mClr_666);

        // Swaps the edit fields for read-only copies. Name, phone and QQ are cached here because
        // spyCanCommit does not read name and phone from the fields outside form mode.
        mEditName.setVisibility(View.GONE);
        mEditConn.setVisibility(View.GONE);
        mEditQq.setVisibility(View.GONE);

        mEditPhoneStr = mMamaStatus.mobile;
        mEditNameStr = mMamaStatus.nick;
        mEditQqStr = mMamaStatus.qq;

        final TextView txt_nick_unedit = (TextView) this.findViewById(R.id.txt_nick_unedit);
        txt_nick_unedit.setVisibility(View.VISIBLE);
        txt_nick_unedit.setText(mMamaStatus.nick);

        final TextView txt_conn_unedit = (TextView) this.findViewById(R.id.txt_conn_unedit);
        txt_conn_unedit.setVisibility(View.VISIBLE);
        txt_conn_unedit.setText(mMamaStatus.mobile);

        final TextView txt_qq_unedit = (TextView) this.findViewById(R.id.txt_qq_unedit);
        txt_qq_unedit.setVisibility(View.VISIBLE);
        txt_qq_unedit.setText(mMamaStatus.qq);

        // Approved: the bottom button opens PhotoAlbumActivity and closes this screen. The
        // top-right button is renamed to save and turns on edit mode, where that same button
        // submits.
        if (Examine_Ok.equals(mMamaStatus.status)) { // 通过
            this.findViewById(R.id.layout_ok).setVisibility(View.VISIBLE);
            mComitInfoBtn.setVisibility(View.VISIBLE);
            mComitInfoBtn.setText(R.string.daren_req_ok_btn);
            mComitInfoBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(ApplyForDarenActivity.this, PhotoAlbumActivity.class);
                    startActivity(it);
                    finish();
                }
            });

            mTopRightBtn.setVisibility(View.VISIBLE);
            mTopRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTopRightBtn.setText(R.string.btn_save);
                    changeEdit(txt_nick_unedit, txt_conn_unedit, txt_qq_unedit, mTopRightBtn);
                }
            });
        } else if (Examine_Fail.equals(mMamaStatus.status)) { // 失败
            // Rejected: the reason row is hidden when the server gives no reason. Otherwise it
            // shows a prefix plus the reason. The bottom button is renamed and enters edit mode.
            this.findViewById(R.id.request_fail).setVisibility(View.VISIBLE);
            TextView tv = (TextView) this.findViewById(R.id.fail_reason);
            if (TextUtils.isEmpty(mMamaStatus.reject_reason)) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setText(getResources().getString(R.string.daren_reason_str) + mMamaStatus.reject_reason);
            }
            mComitInfoBtn.setVisibility(View.VISIBLE);
            mComitInfoBtn.setText(R.string.btn_change);
            mComitInfoBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mComitInfoBtn.setText(R.string.btn_comit_again);
                    changeEdit(txt_nick_unedit, txt_conn_unedit, txt_qq_unedit, mComitInfoBtn);
                }
            });
        } else { // 审核中
            // Any status other than "1" or "3" only shows the waiting note and offers no actions.
            this.findViewById(R.id.txt_wait).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns on the wheels, greys out the nickname and phone and marks them as not editable, and
     * makes only the QQ field editable, prefilled from the server. The given button then gets a
     * new listener, so its next tap submits an edit instead of entering edit mode again.
     */
    private void changeEdit(TextView txt_nick_unedit, TextView txt_conn_unedit, TextView txt_qq_unedit, View btn) {
        this.initSeleWheel();
        TextView txt_nick_left = (TextView) this.findViewById(R.id.txt_nick_left);
        txt_nick_left.setTextColor(mClr_ccc);
        TextView unedit_nick = (TextView) this.findViewById(R.id.unedit_nick);
        unedit_nick.setVisibility(View.VISIBLE);
        txt_nick_unedit.setTextColor(mClr_ccc);

        TextView txt_conn_left = (TextView) this.findViewById(R.id.txt_conn_left);
        txt_conn_left.setTextColor(mClr_ccc);
        TextView unedit_conn = (TextView) this.findViewById(R.id.unedit_conn);
        unedit_conn.setVisibility(View.VISIBLE);
        txt_conn_unedit.setTextColor(mClr_ccc);

        mEditQq.setVisibility(View.VISIBLE);
        mEditQq.setText(mMamaStatus.qq);
        txt_qq_unedit.setVisibility(View.GONE);

        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty QQ is refused with a toast. Otherwise a fixed code string is stored and
                // the edit is sent.
                mEditQqStr = mEditQq.getText().toString().trim();
                if (TextUtils.isEmpty(mEditQqStr)) {
                    Toast.makeText(ApplyForDarenActivity.this, R.string.daren_input_qq, Toast.LENGTH_SHORT).show();
                } else {
                    mEditCheckNumStr = "123451";
                    commitRequest(true);
                }
            }
        });

    }

    private void initEditView() {
        // For example, a stored mobile of 11 characters hides the verification row and prefills
        // the phone field. An empty or shorter value keeps the row and wires up the get-code text.
        mHasMobile = !TextUtils.isEmpty(BudouApplication.userAuthdata.mobile) &&
                BudouApplication.userAuthdata.mobile.length() == 11;

        if (mHasMobile) {
            mCheckLayout.setVisibility(View.GONE);
            mEditConn.setText(BudouApplication.userAuthdata.mobile);
        } else {
            mCheckTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only when the number has 11 characters and no countdown is running. The
                    // 61-second timer ticks each second, and setting mNowGetCheckNum blocks
                    // further requests until it finishes.
                    if (mIsClickCheckNum && !mNowGetCheckNum) {
                        mEditPhoneStr = mEditConn.getText().toString().trim();
                        new BudouGetPassCodeTask(ApplyForDarenActivity.this, mEditPhoneStr, null).execute2();
                        TimeCount t = new TimeCount(61 * 1000, 1000);// 构造CountDownTimer对象
                        t.start();
                        mNowGetCheckNum = true;
                        mCheckTxt.setTextColor(mClr_ccc);
                    }
                }
            });
        }

        // One shared watcher logic for all four fields. Each one re-runs spyCanCommit after a
        // change, and the loop variable lets each watcher know which field it belongs to.
        EditText edits[] = {mEditName, mEditCheckNum, mEditConn, mEditQq};

        for (EditText edit : edits) {
            edit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (edit == mEditName) {
                        String str = mEditName.getText().toString().trim();
                        // Trims the text and cuts it to 15 characters. For example, 20 characters
                        // become the first 15. The setText fires this watcher again, but then the
                        // length is 15 or less, so the recursion stops.
                        if (str.length() > 15) {
                            mEditName.setText(str.substring(0, 15));
                        }
                    } else if (edit == mEditConn && !mHasMobile && !mNowGetCheckNum) {
                        BuLog.d("edit == mEditConn == " + mEditConn.getText().toString().trim().length());
                        // Skipped during a countdown, so editing the number then neither
                        // re-enables nor greys the get-code text.
                        if (mEditConn.getText().toString().trim().length() == 11) {
                            mIsClickCheckNum = true;
                            mCheckTxt.setTextColor(mClr_purple);
                        } else {
                            mIsClickCheckNum = false;
                            mCheckTxt.setTextColor(mClr_ccc);
                        }
                    }
                    spyCanCommit();
                }
            });
        }

        mComitView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submitting needs both complete fields and agreement, which are the same two
                // flags that choose the purple background.
                if (mIsCommit && mIsAgree) {
                    ApplyForDarenActivity.this.commitRequest(false);
                }
            }
        });

    }

    /**
     * Sends a new request (false) or an edit (true). Needs mSeleAreaStr to hold both parts around
     * SPLIT, because both index 0 and index 1 of the split are read.
     */
    void commitRequest(boolean isEdit) {
        String[] shengshi = mSeleAreaStr.split(SPLIT);
        String prop = "&userid=" + BudouApplication.userAuthdata.id
                + "&nick=" + URLEncoder.encode(mEditNameStr)
                + "&birthday=" + mSeleTimeStr
                + "&mobile=" + mEditPhoneStr
                + "&qq=" + URLEncoder.encode(mEditQqStr)
                + "&province=" + URLEncoder.encode(shengshi[0])
                + "&city=" + URLEncoder.encode(shengshi[1]);

        String url;

        if (isEdit) {
            // Edits send the mama id and current status, with gender as the URL-encoded sex text.
            // New requests send a code and gender as the wheel index. When the account already has
            // a mobile, a fixed code string is sent in place of a typed one.
            url = "Mama/edit?mama_id=" + mMamaStatus.id + "&mama_status=" + mMamaStatus.status + "&gender=" + URLEncoder.encode(mSeleSexStr);
        } else {
            url = "Mama/request?rand_code=" + (mHasMobile ? "123451" : mEditCheckNumStr) + "&gender=" + mSexIndex;
        }

        BuLog.d("commit === " + url + prop);

        // Edit success goes to the result screen with the existing mama id. A reply status other
        // than 1 shows the server's info text, and a failed call is silent.
        if (isEdit) {
            ApiHtppConn.connUrl(url + prop, false,
                    new HttpModelHandler<BaseModel>() {
                        @Override
                        protected void onSuccess(BaseModel data) {
                            if (data.status == 1) {
                                Intent it = new Intent(ApplyForDarenActivity.this, ApplyForResultActivity.class);
                                it.putExtra("daren_mama_id", mMamaStatus.id);
                                startActivity(it);
                                finish();
                            } else {
                                Toast.makeText(ApplyForDarenActivity.this, data.info, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        protected void onFailure(Exception e) {
                        }
                    });
        } else {
            ApiHtppConn.connUrl(url + prop, false,
                    new HttpModelHandler<RequestDarenModel>() {
                        @Override
                        protected void onSuccess(RequestDarenModel data) {
                            if (data.status == 1) {
                                // The new mama id is stored in the auth data and saved before the
                                // result screen opens, so it survives this activity finishing. A
                                // failed call shows a fixed toast.
                                BudouApplication.userAuthdata.mama_id = data.data.mama_id;
                                VelronoPerference.saveAuthToken(ApplyForDarenActivity.this, BudouApplication.userAuthdata);
                                Intent it = new Intent(ApplyForDarenActivity.this, ApplyForResultActivity.class);
                                it.putExtra("daren_mama_id", data.data.mama_id);
                                startActivity(it);
                                finish();
                            } else {
                                Toast.makeText(ApplyForDarenActivity.this, data.info, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        protected void onFailure(Exception e) {
                            Toast.makeText(ApplyForDarenActivity.this, R.string.daren_request_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * In form mode it re-reads name and phone from the fields. In info mode it keeps the server
     * values that updateDarenData set. The code is required only without a stored mobile, and
     * every other value must be non-empty.
     */
    private void spyCanCommit() {
        if (this.mInfoState == 0) {
            mEditNameStr = mEditName.getText().toString().trim();
            mEditPhoneStr = mEditConn.getText().toString().trim();
        }
        mEditCheckNumStr = mEditCheckNum.getText().toString().trim();
        mEditQqStr = mEditQq.getText().toString().trim();

        if (((!mHasMobile && TextUtils.isEmpty(mEditCheckNumStr)) ||
                TextUtils.isEmpty(mSeleAreaStr) ||
                TextUtils.isEmpty(mSeleSexStr) ||
                TextUtils.isEmpty(mSeleTimeStr) ||
                TextUtils.isEmpty(mEditNameStr) ||
                TextUtils.isEmpty(mEditPhoneStr) ||
                TextUtils.isEmpty(mEditQqStr))) {
            mIsCommit = false;
        } else {
            mIsCommit = true;
        }

        // The submit background turns purple only when the fields are complete and the terms are
        // agreed. Otherwise it stays grey.
        mComitView.setBackgroundResource(mIsCommit && mIsAgree ? R.drawable.corbg_d50_cpurple : R.drawable.corbg_d50_ccc);
    }

    private void initSeleSex() {
        // One row of data, so showWheelDialog builds a single wheel.
        String sexs[][] = {mSexList};

        mTxtSex.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title id of -1 fails the positive check in showWheelDialog, so the dialog
                // keeps its layout's title.
                showWheelDialog(-1, 1, new WheelSeleOkListener() {
                    @Override
                    public void onWheelSeleOk(WheelView[] wheels) {
                        mSexIndex = mWheelList[0].getCurrentItem();
                        mSeleSexStr = ((BaseWheelTextAdapter) mWheelList[0].getViewAdapter()).getItemText(mWheelList[0].getCurrentItem());
                        mTxtSex.setText(mSeleSexStr);
                        mTxtSex.setTextColor(mClr_666);
                        spyCanCommit();
                    }
                }, sexs);

                // Runs after showWheelDialog because mWheelList only holds this dialog's wheel
                // after that call. It starts on index 2 and turns off the cycling that the dialog
                // turned on.
                mWheelList[0].setCurrentItem(2);
                mWheelList[0].setCyclic(false);
            }
        });
    }

    private void initSeleArea() {
        ShengShiAreaModel model = null;

        try {
            InputStream is;
            is = getResources().getAssets().open("ssq.json");
            // Reads the whole asset into one buffer sized by available(). Any failure is printed
            // and leaves model null.
            int len = is.available();
            byte[] buffer = new byte[len];
            is.read(buffer);
            is.close();
            String result = new String(buffer, "utf-8");
            Gson gson = new Gson();
            model = gson.fromJson(result, ShengShiAreaModel.class);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // With no area data, no click listener is set, so the region stays empty and spyCanCommit
        // never allows submitting in form mode.
        if (model == null) {
            return;
        }

        final HashMap<String, String[]> shengShiMap = new HashMap<>();
        final String shengList[] = new String[model.data.size()];
        int i = 0;
        for (ShengShiAreaModel.ShengItem sheng : model.data) {
            shengList[i++] = sheng.name;

            String[] shiList;
            // 直辖市和特别行政区取第一个城市下的区作为第二级
            if (sheng.name.equals("北京") || sheng.name.equals("上海") ||
                    sheng.name.equals("天津") || sheng.name.equals("重庆") ||
                    sheng.name.equals("香港") || sheng.name.equals("澳门")) {
                shiList = new String[sheng.city.get(0).area.size()];
                sheng.city.get(0).area.toArray(shiList);
            } else {
                shiList = new String[sheng.city.size()];
                int j = 0;
                for (ShengShiAreaModel.ShiItem item : sheng.city) {
                    shiList[j++] = item.name;
                }
            }

            shengShiMap.put(sheng.name, shiList);

        }

        // The second wheel starts with the first province's list to match the first wheel's
        // starting position.
        final String area[][] = {shengList, shengShiMap.get(shengList[0])};

        mTxtArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showWheelDialog(R.string.daren_sele_area, 2, new WheelSeleOkListener() {
                    @Override
                    public void onWheelSeleOk(WheelView[] wheels) {
                        mSeleAreaStr = ((BaseWheelTextAdapter) mWheelList[0].getViewAdapter()).getItemText(mWheelList[0].getCurrentItem()) + SPLIT +
                                ((BaseWheelTextAdapter) mWheelList[1].getViewAdapter()).getItemText(mWheelList[1].getCurrentItem());
                        mTxtArea.setText(mSeleAreaStr);
                        mTxtArea.setTextColor(mClr_666);
                        spyCanCommit();
                    }
                }, area);

                // When the province wheel stops, the second wheel's data is replaced with that
                // province's list from the map, and the wheel is redrawn.
                mWheelList[0].addScrollingListener(new OnWheelScrollListener() {
                    @Override
                    public void onScrollingStarted(WheelView wheel) {
                    }

                    @Override
                    public void onScrollingFinished(WheelView wheel) {
                        String key = ((BaseWheelTextAdapter) mWheelList[0].getViewAdapter()).getItemText(mWheelList[0].getCurrentItem());
                        String shis[] = shengShiMap.get(key);
                        BuLog.d("end key == " + key + " , " + shis.length);
                        ((BaseWheelTextAdapter) mWheelList[1].getViewAdapter()).updateDataList(shis);
                        mWheelList[1].invalidateWheel(true);
                    }
                });
            }
        });
    }

    private void initSeleTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The year, month and day of today's date, read by formatting it and splitting on "-".
        String date = sdf.format(new Date());
        String[] split = date.split("-");
        int currentYear = Integer.parseInt(split[0]);
        int currentMonth = Integer.parseInt(split[1]);
        int currentDate = Integer.parseInt(split[2]);
        String[][] times = new String[3][];

        // Years run down from the current year plus 10 to 2000. Index 10 is the current year,
        // which is the index selected below.
        ArrayList<String> years = getYearData(currentYear);
        times[0] = new String[years.size()];
        years.toArray(times[0]);

        ArrayList<String> ms = getMonthData();
        times[1] = new String[ms.size()];
        ms.toArray(times[1]);

        // The day wheel starts with the day count of the current month, for example 30 in a 30-day
        // month.
        ArrayList<String> ds = getDayData(getLastDay(currentYear, currentMonth));
        times[2] = new String[ds.size()];
        ds.toArray(times[2]);

        mTxtTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showWheelDialog(R.string.daren_sele_time, 3, new WheelSeleOkListener() {
                    @Override
                    public void onWheelSeleOk(WheelView[] wheels) {
                        mSeleTimeStr = ((BaseWheelTextAdapter) mWheelList[0].getViewAdapter()).getItemText(mWheelList[0].getCurrentItem()) + "-" +
                                ((BaseWheelTextAdapter) mWheelList[1].getViewAdapter()).getItemText(mWheelList[1].getCurrentItem()) + "-" +
                                ((BaseWheelTextAdapter) mWheelList[2].getViewAdapter()).getItemText(mWheelList[2].getCurrentItem());
                        mTxtTime.setText(mSeleTimeStr);
                        mTxtTime.setTextColor(mClr_666);
                        spyCanCommit();
                    }
                }, times);

                // Only the year and month wheels, indexes 0 and 1, get this listener. When either
                // stops, the day list is rebuilt from the two selected values, so a leap-year
                // February shows 29 days.
                for (int i = 0; i < 2; i++) {
                    mWheelList[i].addScrollingListener(new OnWheelScrollListener() {
                        @Override
                        public void onScrollingStarted(WheelView wheel) {

                        }

                        @Override
                        public void onScrollingFinished(WheelView wheel) {
                            String year = ((BaseWheelTextAdapter) mWheelList[0].getViewAdapter()).getItemText(mWheelList[0].getCurrentItem());
                            String month = ((BaseWheelTextAdapter) mWheelList[1].getViewAdapter()).getItemText(mWheelList[1].getCurrentItem());

                            int yy = Integer.parseInt(year);
                            int mm = Integer.parseInt(month);

                            ArrayList<String> ds = getDayData(getLastDay(yy, mm));
                            String[] days = new String[ds.size()];
                            ds.toArray(days);
                            ((BaseWheelTextAdapter) mWheelList[2].getViewAdapter()).updateDataList(days);

                            mWheelList[2].invalidateWheel(true);
                        }
                    });
                }

                mWheelList[0].setCurrentItem(10);

            }
        });

    }

    /**
     * Newest year first, down to 2000 inclusive. Each entry is a plain decimal string.
     */
    private ArrayList<String> getYearData(int currentYear) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = currentYear + 10; i >= 2000; i--) {
            list.add(String.valueOf(i));
        }

        return list;
    }

    /**
     * Two-digit strings "01" to "12". The day listener parses them back with Integer.parseInt.
     */
    private ArrayList<String> getMonthData() {
        ArrayList<String> list = new ArrayList<String>();

        for (int i = 1; i <= 12; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add(String.valueOf(i));
            }
        }
        return list;
    }

    /**
     * Two-digit strings from "01" to lastDay. For example, 28 gives "01" to "28".
     */
    private ArrayList<String> getDayData(int lastDay) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1; i <= lastDay; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add(String.valueOf(i));
            }
        }
        return list;
    }

    /**
     * 通过年月来计算日期数
     */
    private int getLastDay(int year, int month) {
        // February gives 29 or 28. Months 1, 3, 5, 7, 8, 10 and 12 give 31, and every other value
        // gives 30.
        if (month == 2) {
            if (isLeapYear(year)) {
                return 29;
            } else {
                return 28;
            }
        }
        if ((month == 1) || (month == 3) || (month == 5) || (month == 7)
                || (month == 8) || (month == 10) || (month == 12)) {
            return 31;
        } else {
            return 30;
        }
    }

    /**
     * Gregorian rule: 2000 divides by 400 and is leap, 1900 divides by 100 but not by 400 and is
     * not, and other years are leap when divisible by 4.
     */
    private boolean isLeapYear(int year) {
        if (((year % 100 == 0) && (year % 400 == 0)) ||
                ((year % 100 != 0) && (year % 4 == 0))) {
            return true;
        }
        return false;
    }

    /**
     * Called with the current wheels when the user confirms a wheel dialog.
     */
    interface WheelSeleOkListener {
        public void onWheelSeleOk(WheelView[] wheels);
    }

    /**
     * Builds a bottom dialog with wheelNum wheels, taking wheel i's items from el[i]. wheelNum can
     * be at most 3 because there are three wheel ids, and el needs at least wheelNum rows.
     */
    private void showWheelDialog(int titleStrId, int wheelNum, final WheelSeleOkListener okClick, final String[][] el) {
        final Dialog dlg = new Dialog(this, R.style.img_dialog);
        dlg.setContentView(R.layout.dr_wheel_popup);
        dlg.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        // Makes the dialog window as wide as the screen.
        lp.width = PhoneUtil.getScreenWidth(null);

        this.mWheelList = new WheelView[wheelNum];

        int ids[] = {R.id.wheelview_1, R.id.wheelview_2, R.id.wheelview_3};

        for (int i = 0; i < wheelNum; i++) {
            WheelView wheel = (WheelView) dlg.findViewById(ids[i]);
            wheel.setVisibleItems(4);
            // Every wheel starts cyclic and shows four items. Each also gets a listener that
            // passes the centred item to its adapter after scrolling.
            wheel.setCyclic(true);
            BaseWheelTextAdapter ada = new BaseWheelTextAdapter(this, el[i], R.layout.wheelview_item);
            wheel.setViewAdapter(ada);
            wheel.addScrollingListener(new OnWheelScrollListenerImpl(ada));
            wheel.setVisibility(View.VISIBLE);
            this.mWheelList[i] = wheel;
        }

        final Window dialogWindow = dlg.getWindow();
        dialogWindow.setWindowAnimations(R.style.anim_bottom2pop);
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Only a positive resource id sets the title, so callers pass -1 to keep the layout's
        // title.
        if (titleStrId > 0) {
            ((TextView) dlg.findViewById(R.id.txt_title)).setText(titleStrId);
        }
        dlg.findViewById(R.id.txt_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        dlg.findViewById(R.id.txt_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button passes mWheelList to the callback and then dismisses. Closing
                // with the left button or by an outside touch changes nothing.
                okClick.onWheelSeleOk(mWheelList);
                dlg.dismiss();
            }
        });

        dlg.show();
    }

    /**
     * Countdown for the verification code request. Each tick shows the seconds left followed by
     * the suffix text, and the end restores the label and clears mNowGetCheckNum.
     */
    class TimeCount extends CountDownTimer {

        String str = getResources().getString(R.string.daren_countdown_ss);

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mNowGetCheckNum = false;
            mCheckTxt.setText(R.string.daren_get_num_str);
            mCheckTxt.setTextColor(mClr_purple);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Whole seconds left, rounded down. For example, 60500 ms shows 60.
            long num = millisUntilFinished / 1000;
            mCheckTxt.setText(num + str);
        }

    }

    /**
     * Keeps the adapter of one wheel and, when that wheel stops, passes the text at its current
     * position to BaseWheelTextAdapter.setTextviewSize along with the adapter.
     */
    private class OnWheelScrollListenerImpl implements OnWheelScrollListener {
        private BaseWheelTextAdapter ada;

        public OnWheelScrollListenerImpl(BaseWheelTextAdapter adapter) {
            ada = adapter;
        }

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            String currentText = ada.getItemText(wheel.getCurrentItem());
            BaseWheelTextAdapter.setTextviewSize(currentText, ada);
        }

    }

}
