/*
 * Inflates one payment-option row and fills it from a payTypeInfoBean: the payType code picks the
 * icon and which count rows show, and the bean's default and change-enable flags set the first
 * check mark and whether taps may change it. State sits in the isSelected field and in view tags:
 * the row root's tag holds the payType, and the check mark's tag holds "1" or "0" for whether it
 * can change. A tap flips isSelected, swaps the check image and posts an UpdatePayTypeSelectEvent
 * on the default EventBus. setSelectStatus sets the same state but posts nothing.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.success.payTypeInfoBean;
import cn.com.quanefen.tomato.model.events.UpdatePayTypeSelectEvent;
import cn.com.quanefen.tomato.utils.string.StringUtils;

import de.greenrobot.event.EventBus;

public class PayServicePayTypeItemView {

    public Context mContext;

    /**
     * Kept in step with the check image; both setSelectStatus and the click listener change the
     * two together.
     */
    public boolean isSelected = false;
    public LinearLayout ll_pay_item_area;

    public LinearLayout ll_pay_need_root;
    public LinearLayout ll_pay_property_root;
    public ImageView iv_pay_type_icon;
    public ImageView iv_selected;
    public TextView tv_pay_type_name;
    public TextView tv_payNeedCount;
    public TextView tv_userPropertyCount;

    public TextView tv_payNeedCountName;
    public TextView tv_userPropertyCountName;

    public RelativeLayout ll_pay_item_root;
    public payTypeInfoBean payTypeInfoBean;
    public View convertView;

    public PayServicePayTypeItemView(Context context, int dmw, int dmh, payTypeInfoBean payTypeInfo) {

        // The context is cast to Activity to get its inflater, so any other Context type throws
        // ClassCastException here.
        LayoutInflater li = ((Activity)context).getLayoutInflater();
        convertView = li.inflate(R.layout.item_film_pay_type_item, null);
        mContext = context;

        ll_pay_item_root = (RelativeLayout)convertView.findViewById(R.id.ll_pay_item_root);
        ll_pay_item_area = (LinearLayout)convertView.findViewById(R.id.ll_pay_item_area);

        ll_pay_need_root = (LinearLayout)convertView.findViewById(R.id.ll_pay_need_root);
        ll_pay_property_root = (LinearLayout)convertView.findViewById(R.id.ll_pay_property_root);

        iv_pay_type_icon = (ImageView)convertView.findViewById(R.id.iv_pay_type_icon);
        iv_selected = (ImageView)convertView.findViewById(R.id.iv_selected);
        tv_pay_type_name = (TextView)convertView.findViewById(R.id.tv_pay_type_name);
        tv_payNeedCount = (TextView)convertView.findViewById(R.id.tv_payNeedCount);
        tv_userPropertyCount = (TextView)convertView.findViewById(R.id.tv_userPropertyCount);

        tv_payNeedCountName = (TextView)convertView.findViewById(R.id.tv_payNeedCountName);
        tv_userPropertyCountName = (TextView)convertView.findViewById(R.id.tv_userPropertyCountName);

        //初始化全部隐藏
        ll_pay_need_root.setVisibility(View.INVISIBLE);
        // Both count rows start INVISIBLE, so types "1" and "2" keep the rows' space but show no
        // counts; only "0" and "5" reveal rows below.
        ll_pay_property_root.setVisibility(View.INVISIBLE);

        tv_pay_type_name.setText(payTypeInfo.payTypeName);
        if ( payTypeInfo.payType.equals("0") )
        {
            iv_pay_type_icon.setImageResource(R.drawable.pay_reward_icon);
            // The counts arrive as strings and are parsed to float before
            // StringUtils.formatDouble000 formats them and the score suffix is added; a
            // non-numeric or null string throws out of the constructor.
            tv_payNeedCount.setText(StringUtils.formatDouble000(Float.parseFloat(payTypeInfo.payNeedCount))+context.getString(R.string.pay_score));
            tv_userPropertyCount.setText(StringUtils.formatDouble000(Float.parseFloat(payTypeInfo.userPropertyCount))+context.getString(R.string.pay_score));

            // The raw, unformatted strings are kept as tags so a caller can read the exact values
            // back.
            tv_payNeedCount.setTag(payTypeInfo.payNeedCount);
            tv_userPropertyCount.setTag(payTypeInfo.userPropertyCount);
            ll_pay_need_root.setVisibility(View.VISIBLE);
            ll_pay_property_root.setVisibility(View.VISIBLE);

            tv_userPropertyCountName.setText(mContext.getString(R.string.pay_user_property));
        }
        else if ( payTypeInfo.payType.equals("1") )
        {
            iv_pay_type_icon.setImageResource(R.drawable.pay_zhifubao_icon);
        }
        else if ( payTypeInfo.payType.equals("2") )
        {
            iv_pay_type_icon.setImageResource(R.drawable.pay_wechat_icon);
        }
        else if ( payTypeInfo.payType.equals("5") )
        {
            iv_pay_type_icon.setImageResource(R.drawable.wallet_icon);

            // GONE, unlike INVISIBLE, collapses the need row so the balance row moves into its
            // place.
            ll_pay_need_root.setVisibility(View.GONE);
            ll_pay_property_root.setVisibility(View.VISIBLE);
            tv_userPropertyCountName.setText(mContext.getString(R.string.pay_wallet_balance));
            // The balance is appended as given, unformatted, before the currency suffix.
            tv_userPropertyCount.setText( payTypeInfo.balance+mContext.getString(R.string.pay_money_type_rmb));
        }

        //初始化tag
        ll_pay_item_root.setTag(payTypeInfo.payType);


        // Any value other than "1" counts as not default; a null flag would throw
        // NullPointerException.
        if(payTypeInfo.isDefaultChoose.equals("1"))
        {
            setSelectStatus(true);
        }
        else
        {
            setSelectStatus(false);
        }

        if ( payTypeInfo.payTypeChangeEnable.equals("1") )
        {
            // getSelectEnable reads this tag back, so a "0" here locks the row against taps.
            iv_selected.setTag("1");
        }
        else
        {
            iv_selected.setTag("0");
        }

        //添加点击事件
        ll_pay_item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // A locked row ignores the tap completely: no state change and no event.
                    if ( getSelectEnable() )
                    {
                        if ( isSelected )
                        {
                            isSelected = false;
                            iv_selected.setImageResource(R.drawable.pay_sure_btn_unselected);
                        }
                        else
                        {
                            isSelected = true;
                            iv_selected.setImageResource(R.drawable.pay_sure_btn_selected);
                        }

                        UpdatePayTypeSelectEvent event = new UpdatePayTypeSelectEvent();
                        // v is the row root, so its tag is the payType stored in the constructor.
                        event.payType = v.getTag().toString();
                        event.isSelected = isSelected;
                        // The row does not clear its sibling rows; any one-choice rule is left to
                        // whatever handles this event.
                        EventBus.getDefault().post(event);
                    }
                }
                catch (Exception ex)
                {
                    // Exceptions are printed and swallowed so that a bad tag cannot crash the
                    // click.
                    ex.printStackTrace();
                }
            }
        });
    }

    //获取支付方式
    public String getPayType()
    {
        return ll_pay_item_root.getTag().toString();
    }

    //获取选择是否可改变
    public boolean getSelectEnable()
    {
        return iv_selected.getTag().toString().equals("1");
    }

    //设置选中状态
    public void setSelectStatus(boolean isChoose)
    {
        // Unlike a tap, this ignores the change-enable flag and posts no event.
        if ( isChoose )
        {
            isSelected = true;
            iv_selected.setImageResource(R.drawable.pay_sure_btn_selected);
        }
        else
        {
            isSelected = false;
            iv_selected.setImageResource(R.drawable.pay_sure_btn_unselected);
        }
    }
}
