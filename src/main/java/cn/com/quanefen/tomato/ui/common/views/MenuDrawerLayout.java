/*
 * Child 0 is never touched. closeDrawers hides every later child with GONE, which also takes it
 * out of layout rather than just making it invisible.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 带抽屉的菜单布局: 第一个子视图是内容, 其后的子视图是盖在内容上的抽屉。
 */
public class MenuDrawerLayout extends FrameLayout {

    public MenuDrawerLayout(Context context) {
        super(context);
    }

    /** 收起所有抽屉 */
    public void closeDrawers() {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
    }
}
