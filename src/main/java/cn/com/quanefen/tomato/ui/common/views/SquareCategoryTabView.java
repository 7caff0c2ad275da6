/*
 * Shows up to ten square-category tabs from fixed slots in one inflated layout, each with a label
 * and an underline marking the focused tab. initTab copies category names and ids into view tags
 * and sets itemCount; setTabItemStatus uses itemCount to show or hide slots and underline the
 * focused tab. The constructor focuses tab 0 while itemCount is still 0, which hides every slot,
 * and initTab does not refresh visibility, so setTabFocus must be called after initTab before any
 * tab appears. A click focuses its tab, posts a ChangeSquareTabEvent with the category id and
 * name, and logs the action.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.SquareTypeItemBean;
import cn.com.quanefen.tomato.model.events.ChangeSquareTabEvent;
import cn.com.quanefen.tomato.utils.global.AppGlobal;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SquareCategoryTabView {

    public Context mContext;
    private int dmw;
    private int dmh;
    public View convertView;

    //视图
    private LinearLayout ll_tab[];
    /**
     * Indexes 0 to 9 in the three arrays refer to the same tab.
     */
    private TextView tv_tab[];
    private LinearLayout ll_tab_line[];

    //私有变量
    private int itemCount = 0;

    public SquareCategoryTabView(Context context, int dmw, int dmh) {

        LayoutInflater li = ((Activity) context).getLayoutInflater();
        convertView = li.inflate(R.layout.item_square_category_tab, null);
        mContext = context;
        this.dmw = dmw;
        this.dmh = dmh;

        //初始化tab
        ll_tab = new LinearLayout[10];
        ll_tab[0] = (LinearLayout) convertView.findViewById(R.id.ll_tab_01);
        ll_tab[1] = (LinearLayout) convertView.findViewById(R.id.ll_tab_02);
        ll_tab[2] = (LinearLayout) convertView.findViewById(R.id.ll_tab_03);
        ll_tab[3] = (LinearLayout) convertView.findViewById(R.id.ll_tab_04);
        ll_tab[4] = (LinearLayout) convertView.findViewById(R.id.ll_tab_05);
        ll_tab[5] = (LinearLayout) convertView.findViewById(R.id.ll_tab_06);
        ll_tab[6] = (LinearLayout) convertView.findViewById(R.id.ll_tab_07);
        ll_tab[7] = (LinearLayout) convertView.findViewById(R.id.ll_tab_08);
        ll_tab[8] = (LinearLayout) convertView.findViewById(R.id.ll_tab_09);
        ll_tab[9] = (LinearLayout) convertView.findViewById(R.id.ll_tab_10);

        //初始化文字
        tv_tab = new TextView[10];
        tv_tab[0] = (TextView) convertView.findViewById(R.id.tv_tab01);
        tv_tab[1] = (TextView) convertView.findViewById(R.id.tv_tab02);
        tv_tab[2] = (TextView) convertView.findViewById(R.id.tv_tab03);
        tv_tab[3] = (TextView) convertView.findViewById(R.id.tv_tab04);
        tv_tab[4] = (TextView) convertView.findViewById(R.id.tv_tab05);
        tv_tab[5] = (TextView) convertView.findViewById(R.id.tv_tab06);
        tv_tab[6] = (TextView) convertView.findViewById(R.id.tv_tab07);
        tv_tab[7] = (TextView) convertView.findViewById(R.id.tv_tab08);
        tv_tab[8] = (TextView) convertView.findViewById(R.id.tv_tab09);
        tv_tab[9] = (TextView) convertView.findViewById(R.id.tv_tab10);

        //初始化下划线
        ll_tab_line = new LinearLayout[10];
        ll_tab_line[0] = (LinearLayout) convertView.findViewById(R.id.ll_tab_line_01);
        ll_tab_line[1] = (LinearLayout) convertView.findViewById(R.id.ll_tab_line_02);
        ll_tab_line[2] = (LinearLayout) convertView.findViewById(R.id.ll_tab_line_03);
        ll_tab_line[3] = (LinearLayout) convertView.findViewById(R.id.ll_tab_line_04);
        ll_tab_line[4] = (LinearLayout) convertView.findViewById(R.id.ll_tab_line_05);
        ll_tab_line[5] = (LinearLayout) convertView.findViewById(R.id.ll_tab_line_06);
        ll_tab_line[6] = (LinearLayout) convertView.findViewById(R.id.ll_tab_line_07);
        ll_tab_line[7] = (LinearLayout) convertView.findViewById(R.id.ll_tab_line_08);
        ll_tab_line[8] = (LinearLayout) convertView.findViewById(R.id.ll_tab_line_09);
        ll_tab_line[9] = (LinearLayout) convertView.findViewById(R.id.ll_tab_line_10);

        //设置默认Tab
        setTabFocus(0);

        //添加监听事件
        initListener();
    }

    //初始化Tab
    public void initTab(ArrayList<SquareTypeItemBean> squareTypeItemBeans) {
        // Capped at the ten slots: 13 categories give 10 and drop the last three, while 3 give 3.
        itemCount = (squareTypeItemBeans.size() < 10) ? squareTypeItemBeans.size() : 10;

        for (int i = 0; i < itemCount; i++) {
            tv_tab[i].setText(squareTypeItemBeans.get(i).squareTypeName);
            // The name is kept as a tag so the click handler can read it back for the event.
            tv_tab[i].setTag(squareTypeItemBeans.get(i).squareTypeName);
            // The category id is stored on the underline view, and the click handler reads it from
            // there.
            ll_tab_line[i].setTag(squareTypeItemBeans.get(i).squareTypeId);
        }
    }

    //设置Tab的焦点
    public void setTabFocus(int tabId) {
        setTabItemStatus(tabId);
    }

    //设置Tab的状态
    private void setTabItemStatus(int tabId) {
        for (int i = 0; i < 10; i++) {
            // Slots at or past itemCount are GONE; if tabId is out of range, the visible slots all
            // show no underline.
            if (i < itemCount) {
                ll_tab[i].setVisibility(View.VISIBLE);
                if (i == tabId) {
                    ll_tab_line[i].setVisibility(View.VISIBLE);
                } else {
                    ll_tab_line[i].setVisibility(View.INVISIBLE);
                }
            } else {
                // GONE slots cannot be clicked, so only tabs that initTab tagged ever reach the
                // click handler.
                ll_tab[i].setVisibility(View.GONE);
            }
        }
    }

    //添加界面事件
    private void initListener() {
        for (int i = 0; i < 10; i++) {
            // Each tab's index is stored as a string tag, "0" to "9", and parsed back in onClick
            // to find its label and underline.
            ll_tab[i].setTag("" + i);
            ll_tab[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tabId = Integer.parseInt(v.getTag().toString());
                    // The underline moves before the event is posted, so handlers see the new
                    // focus already drawn.
                    setTabFocus(tabId);

                    //发出切换列表事件，并将分类ID传过去
                    ChangeSquareTabEvent event = new ChangeSquareTabEvent();
                    event.tabId = tabId;
                    // A visible tab always has these tags from initTab; a slot never filled would
                    // have a null tag and throw here.
                    event.squareTypeId = ll_tab_line[tabId].getTag().toString();
                    event.squareTypeName = tv_tab[tabId].getTag().toString();
                    EventBus.getDefault().post(event);

                    //统计广场内容点击
                    AppGlobal.appActionLog(mContext.getString(R.string.eventName_02),mContext.getString(R.string.eventDesc_06), "", event.squareTypeName);
                }
            });
        }
    }
}
