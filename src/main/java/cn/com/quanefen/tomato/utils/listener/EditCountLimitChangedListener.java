/*
 * Enforces the character limit in afterTextChanged and keeps the counter text in step. The
 * constructor shows only the starting count; the watcher takes effect once the caller adds it to
 * editText with addTextChangedListener.
 */
package cn.com.quanefen.tomato.utils.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 限制输入框的字数：超出 maxCount 的部分被截掉，tvCount 显示 "已输入/上限"，例如 "12/80"。
 */
public class EditCountLimitChangedListener implements TextWatcher {

	private final EditText editText;
	private final TextView tvCount;
	private final int maxCount;

	public EditCountLimitChangedListener(EditText editText, TextView tvCount, int maxCount) {
		this.editText = editText;
		this.tvCount = tvCount;
		this.maxCount = maxCount;
		tvCount.setText(editText.length() + "/" + maxCount);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxCount) {
			// 截断会再次触发本方法，那时长度已合规
			s.delete(maxCount, s.length());
			// Moves the cursor to the new end, e.g. after a paste beyond a limit of 80, to
			// position 80.
			editText.setSelection(s.length());
			return;
		}
		// Counts UTF-16 chars, so an emoji made of two chars counts as 2.
		tvCount.setText(s.length() + "/" + maxCount);
	}
}
