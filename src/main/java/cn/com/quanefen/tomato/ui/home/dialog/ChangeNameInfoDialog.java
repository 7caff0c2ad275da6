/*
 * Shows a dialog with a close button that can't be dismissed by tapping outside it. However it
 * closes, it records in shared preferences that the change-name tips should not be shown again. It
 * also posts a ShowFilmListTipsEvent so the film list can show its own tips next.
 */
package cn.com.quanefen.tomato.ui.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.model.events.ShowFilmListTipsEvent;

import de.greenrobot.event.EventBus;

/**
 * <剧本更名提示>
 *
 */
public class ChangeNameInfoDialog extends Dialog {
    private Context mContext;

    /**
     * Needs an Activity, because a dialog must be attached to a window. init runs here, so the
     * view and listeners are in place before the caller shows the dialog.
     */
    public ChangeNameInfoDialog(Activity context) {
        super(context, R.style.dialog_transparent);
        mContext = context;
        init();

    }

    /**
     * setContentView must come before setListener, since setListener looks up btn_close inside the
     * content view and would get null otherwise.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_film_changename_info, null);
        setContentView(view);
        setProperty();
        setListener();

    }

    private void setProperty() {
        // Outside taps are ignored, so the dialog closes only through the close button or a
        // back-key cancel. Both of these reach the dismiss listener below.
        this.setCanceledOnTouchOutside(false);

    }

    public void setListener() {
        //关闭剧本更名提示
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.getInstance(mContext).putShowChangeNameTips(false);
                EventBus.getDefault().post(new ShowFilmListTipsEvent());
                dismiss();
            }
        });

        // Runs on every dismissal path, including a back-key cancel that skips the close button,
        // so the flag is cleared and the event is posted whichever way the dialog closes.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SharedPreferencesUtil.getInstance(mContext).putShowChangeNameTips(false);
                EventBus.getDefault().post(new ShowFilmListTipsEvent());

            }
        });

    }


}
