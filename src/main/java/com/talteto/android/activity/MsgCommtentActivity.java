/*
 * Shows a message list whose title follows the msg_type extra: 1, 2 and 3 each pick a title, while
 * other values such as 4 keep the layout's own. The same type is handed to a MsgCommentFragment
 * placed in the content area.
 */
package com.talteto.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.talteto.android.fragment.MsgCommentFragment;
import com.talteto.android.utils.PhoneUtil;
import com.bellara.android.apps.R;
import com.velrono.android.activity.base.BaseSherlockActivity;

public class MsgCommtentActivity extends BaseSherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_msgcomment);

		int type = getIntent().getIntExtra("msg_type", 0);

		TextView title = (TextView) findViewById(com.talteto.android.lib.R.id.title);

		switch (type) {
		case 1:
			title.setText(R.string.notify_title_msg);
			break;
		case 2:
			title.setText(R.string.notify_title_buy);
			break;
		case 3:
			title.setText(R.string.notify_title_zan);
			break;
		default:
			break;
		}

		findViewById(R.id.img_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The type is set on the fragment before changeFragment is called.
		MsgCommentFragment fragment = new MsgCommentFragment();
		fragment.msgType = type;
		PhoneUtil.changeFragment(this, fragment, com.talteto.android.lib.R.id.content);
	}
}
