/*
 * Shows a centered, full-width dialog in which the user edits a comment before sharing. The dialog
 * also shows a title and an image set by the caller. About 500 ms after construction, a Timer asks
 * for the soft keyboard on the comment field. The cancel and share buttons only forward to the
 * caller's listeners and do not dismiss the dialog, so the listener decides whether to close it.
 * The setters skip their work when the layout lacks the matching view.
 */
package cn.com.quanefen.tomato.ui.film.film_detail.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;

import java.util.Timer;
import java.util.TimerTask;

public class ShareDialog extends Dialog {

	private EditText etComment;
	private OnFinishListener mOnFinishListener;
	private TextView title;
	/**
	 * This is the dialog's own single-method interface, not DialogInterface.OnCancelListener, so
	 * back-key or outside-touch cancels never reach it.
	 */
	private ShareDialog.OnCancelListener mOnCancelListener;
	private ImageView shareImage;

	public ShareDialog(Context context, int layout, int style) {
		super(context, style);
		// The platform requires window features to be requested before content is added, so this
		// has to run ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		findById();
		setProperty();

		// 延迟弹出软键盘
		Timer timer = new Timer();
		// The delay gives the dialog time to appear before the keyboard is requested for the
		// field. The task runs once, on the Timer's own thread, not the UI thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) etComment
					.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etComment, 0);

			}
		}, 500);
	}

	private void findById() {
		etComment = (EditText) findViewById(R.id.et_content);
		title = ((TextView) findViewById(R.id.tv_title));
		shareImage = ((ImageView) findViewById(R.id.iv_share));
		// 取消按钮
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnCancelListener != null) {
					mOnCancelListener.onCancel();
				}
			}
		});

		// 确定按钮
		findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty comment is still passed as "". The call is skipped only when no
				// listener is set or getText returns null.
				if (mOnFinishListener != null && etComment.getText() != null) {
					mOnFinishListener.onFinish(etComment.getText().toString());
				}
			}
		});
	}

	public void setTitleImage(Bitmap bm) {
		if (shareImage != null) {
			shareImage.setImageBitmap(bm);
		}
	}

	public void setTitleName(String name) {
		if (title != null) {
			title.setText(name);
		}
	}

	public void setComment(String comment) {
		if (etComment != null) {
			etComment.setText(comment);
			// The cursor goes to the trimmed length, so for "ab  " it lands at 2. A null comment
			// would throw on trim.
			etComment.setSelection(comment.trim().toString().length());
		}
	}

	/**
	 * Makes the window span the full screen width, take the height of its content and sit centered
	 * vertically.
	 */
	private void setProperty() {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * This overloads, rather than overrides, Dialog.setOnCancelListener, because it takes this
	 * class's interface.
	 */
	public void setOnCancelListener(ShareDialog.OnCancelListener listener) {
		mOnCancelListener = listener;
	}

	public interface OnCancelListener {
		public void onCancel();
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.mOnFinishListener = listener;
	}

	public interface OnFinishListener {
		public void onFinish(String comment);
	}
}
