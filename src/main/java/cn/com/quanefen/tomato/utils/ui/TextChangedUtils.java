/*
 * Enables a button only while every watched EditText has text, and dims it to half opacity
 * otherwise. One TextWatcher is shared by all fields and rechecks all of them after each edit.
 */
package cn.com.quanefen.tomato.utils.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 表单的"完成/下一步"按钮只在所有输入框都有内容时可点，否则置灰不可点。
 */
public class TextChangedUtils {

	private final TextView button;

	public TextChangedUtils(Context context, TextView button) {
		this.button = button;
	}

	/** 监听这些输入框，并按当前内容立即设置一次按钮状态。 */
	public void isEmpty(final EditText... editTexts) {
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				update(editTexts);
			}
		};
		for (EditText editText : editTexts) {
			editText.addTextChangedListener(watcher);
		}
		// This first call sets the state before any typing, so an empty form starts with the
		// button disabled.
		update(editTexts);
	}

	private void update(EditText[] editTexts) {
		boolean filled = true;
		for (EditText editText : editTexts) {
			// length counts any character, so a field that holds only spaces counts as filled;
			// with no EditTexts passed, filled stays true and the button is enabled.
			if (editText.length() == 0) {
				filled = false;
				break;
			}
		}
		button.setEnabled(filled);
		button.setAlpha(filled ? 1f : 0.5f);
	}
}
