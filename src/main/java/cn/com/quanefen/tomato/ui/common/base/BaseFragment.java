/*
 * Subclasses build their views in code and hand them to addView, instead of inflating a layout in
 * onCreateView.
 */
package cn.com.quanefen.tomato.ui.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Base of the fragments: an empty root that the fragment fills with addView, and the set-up
 * steps findViewId, initData, initView and setListener, run once the view and the activity
 * exist.
 */
public abstract class BaseFragment extends Fragment {

	private LinearLayout root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root exists only from onCreateView on; calling addView before that finds root null
		// and throws.
		root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated comes after onCreateView, so these steps can already call addView and
		// getActivity.
		findViewId();
		// initData runs before initView, so views can be built from data that is already loaded.
		initData();
		initView();
		setListener();
	}

	/** Adds a view to the root, filling it. */
	public void addView(View view) {
		root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected abstract void findViewId();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();
}
