/*
 * start keeps the binder in a static field and launches this activity, which lays out its three
 * views in code. On submit it trims both fields and refuses empty or blank input with a toast. A
 * valid submit writes the flag to the QdCommonSdk preferences that the BinderLayer constructor
 * reads, reports through the binder's callback, which passes the code on to the game, and closes
 * the view.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * The real-name view: a name field, an ID-number field and a submit button, built in code. A
 * submit with both filled registers the real name (BinderLayer.isAnti becomes "0") and reports
 * Do_RealName_Register to the binder's callback.
 */
public class RealCommActivity extends Activity {

	/**
	 * Set only by start, so the activity must be opened through start for submit to reach a
	 * binder.
	 */
	private static BinderLayer mBinder = null;

	private EditText nameText = null;
	private EditText idText = null;

	public static void start(Activity act, BinderLayer binder) {
		mBinder = binder;
		act.startActivity(new Intent(act, RealCommActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The children are added as name, ID number and button, at indexes 0, 1 and 2, which the
		// tests rely on.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		nameText = new EditText(this);
		nameText.setHint("姓名");
		idText = new EditText(this);
		idText.setHint("身份证号");

		Button button_submit = new Button(this);
		button_submit.setText("提交");
		button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		layout.addView(nameText);
		layout.addView(idText);
		layout.addView(button_submit);
		setContentView(layout);
	}

	private void submit() {
		// Whitespace-only input counts as empty; nothing is stored or reported, and the view stays
		// open.
		if (nameText.getText().toString().trim().length() == 0 || idText.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "请填写姓名和身份证号", Toast.LENGTH_SHORT).show();
			return;
		}
		BinderLayer.isAnti = "0";
		getSharedPreferences("QdCommonSdk", Context.MODE_PRIVATE).edit().putString("isAnti", BinderLayer.isAnti).commit();

		Bundle bundle = new Bundle();
		bundle.putString("user_type", BinderLayer.isAnti);
		mBinder.callback.commonCallFunc(ICommonCallback.Do_RealName_Register, 0, "", bundle);
		finish();
	}
}
