/*
 * Static UI helpers shared by screens: unit conversion, link routing, price formatting, a
 * two-button dialog, keyboard hiding, the message entry with its unread badge, and countdown text.
 * The badge helpers read unread counts held by the application object, so updateAllMsgNum must be
 * called again whenever those counts change.
 */
package com.talteto.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.talteto.android.activity.NotifyActivity;
import com.talteto.android.lib.R;
import com.talteto.model.MsgCountModel;
import com.talteto.view.widget.BadgeView;
import com.velrono.android.activity.BudouLoginActivity;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.util.BudouUtils;
import com.velrono.android.util.Utils;

import java.math.BigDecimal;

public class BuUtil {

    public static int dip2px(float dp) {
        // Rounds by adding 0.5 before truncating. For example, 3dp at density 1.5 is 4.5, which
        // becomes 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 服务器下发链接的点击：budou://交给BudouUtils，http(s)在BrowserActivity中打开
     */
    public static void parseLinkAction(Activity activity, String link) {
        if (BudouUtils.isBudouScheme(link)) {
            BudouUtils.openBudouScheme(activity, link);
        } else {
            Utils.openUrl(activity, link);
        }
    }

    /**
     * 价格去掉末尾的0，如 12.50 -> 12.5，12.00 -> 12；不是数字时原样返回
     */
    public static String stringTrans(String price) {
        if (price == null) {
            return "";
        }
        try {
            // trim lets surrounding spaces parse. Anything BigDecimal rejects is returned
            // unchanged.
            BigDecimal value = new BigDecimal(price.trim());
            // Zero maps straight to "0", so inputs like 0.00 never depend on how
            // stripTrailingZeros treats zero. toPlainString avoids exponent form, so 1200 stays
            // 1200 rather than 1.2E+3.
            return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * 两个按钮的确认框，点任一按钮关闭并回调listener（v为rl_left_button或rl_right_button）
     */
    public static void showStandDialog(Activity activity, int leftStrRes, int rightStrRes, int msgStrRes,
            final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialogThemeWithBg);
        View view = View.inflate(activity, R.layout.activity_dialog_with_two_buttons, null);
        ((TextView) view.findViewById(R.id.tv_superfan_soldout_hint)).setText(msgStrRes);
        ((TextView) view.findViewById(R.id.tv_left_button)).setText(leftStrRes);
        ((TextView) view.findViewById(R.id.tv_right_button)).setText(rightStrRes);
        // One listener serves both buttons. The dialog closes first, then the caller's listener
        // gets the clicked view and tells the buttons apart by its id.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        view.findViewById(R.id.rl_left_button).setOnClickListener(click);
        view.findViewById(R.id.rl_right_button).setOnClickListener(click);
        dialog.setContentView(view);
        dialog.show();
    }

    public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity, (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    public static void hideKeyboard(Activity activity, InputMethodManager imm) {
        View focus = activity.getCurrentFocus();
        // With nothing focused there is no window token to pass, so nothing is hidden.
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 标题栏的消息入口（img_msg）：show为false时隐藏；点击进入消息页，未登录时先登录
     */
    public static View initMsgView(View root, final Activity activity, boolean show) {
        View msg = root.findViewById(R.id.img_msg);
        if (msg != null) {
            // The click handler is set even when the view is hidden. A null return means the
            // layout has no img_msg.
            msg.setVisibility(show ? View.VISIBLE : View.GONE);
            msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login validity is checked at click time, not when the view is set up.
                    Class<?> target = Utils.isUserOAuthValid() ? NotifyActivity.class : BudouLoginActivity.class;
                    activity.startActivity(new Intent(activity, target));
                }
            });
        }
        return msg;
    }

    /**
     * 倒计时文字：out[0]秒、out[1]分、out[2]时，out有4个时out[3]为天、时不超过23
     */
    public static void getStringForSecs(int secs, String[] out) {
        // Example with 90061 seconds: hours is 25. With four slots, out[3] is 1 and out[2] becomes
        // 01; with three slots, out[2] is 25. In both cases out[1] and out[0] are 01.
        int hours = secs / 3600;
        if (out.length > 3) {
            out[3] = String.valueOf(hours / 24);
            hours = hours % 24;
        }
        out[2] = String.format("%02d", hours);
        out[1] = String.format("%02d", secs % 3600 / 60);
        out[0] = String.format("%02d", secs % 60);
    }

    /**
     * 未读消息角标，topRight为true时在目标右上角，否则在右侧居中
     */
    public static BadgeView initBadgeView(Activity activity, View target, boolean topRight) {
        BadgeView badge = new BadgeView(activity);
        // Without a target, the badge is created unattached and keeps its default gravity.
        if (target != null) {
            badge.setTargetView(target);
            badge.setBadgeGravity(topRight ? Gravity.TOP | Gravity.RIGHT : Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        updateAllMsgNum(badge);
        return badge;
    }

    /** 角标显示未读消息总数，超过99显示99+ */
    public static void updateAllMsgNum(BadgeView badge) {
        MsgCountModel.MsgCount count = BudouApplication.getAppInstance().mMsgCount;
        // Zero when counts are missing or the user is not logged in, so logging out clears the
        // badge on the next update.
        int total = count == null || !Utils.isUserOAuthValid() ? 0
                : count.system_count + count.comment_count + count.wantbuy_count + count.prasie_count;
        if (total > 99) {
            badge.setBadgeCountString("99+");
        } else {
            badge.setBadgeCount(total);
        }
    }
}
