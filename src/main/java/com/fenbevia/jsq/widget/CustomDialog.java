/*
 * Shows a loading dialog from load_dialog that cannot be cancelled, sized to its content with the
 * soft keyboard kept hidden. onCreate calls initWindow after the superclass setup, so the custom
 * content view is set during creation. When the creating context's class carries @SendContext, the
 * dialog text changes to a sending message.
 */
package com.fenbevia.jsq.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.SendContext;

public class CustomDialog extends ProgressDialog {
	private Context context;

	public CustomDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	private void initWindow() {

		setCancelable(false);
		setCanceledOnTouchOutside(false);

		setContentView(R.layout.load_dialog);
		// The annotation is looked up on the runtime class of the context given to the
		// constructor, such as the hosting activity.
		if (context.getClass().isAnnotationPresent(SendContext.class)) {
			TextView tv = (TextView) findViewById(R.id.tv_load_dialog);
			tv.setText("正在发送");
		}
		WindowManager.LayoutParams params = getWindow().getAttributes();

		params.width =  WindowManager.LayoutParams.WRAP_CONTENT;
		params.height =  WindowManager.LayoutParams.WRAP_CONTENT;

		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;

		getWindow().setAttributes(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
	}
}
