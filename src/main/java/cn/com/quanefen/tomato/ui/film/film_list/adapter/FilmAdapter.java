/*
 * Feeds a swipeable list of the user's films. setData holds the list, generateView inflates a row
 * whose swipe layout holds copy, edit and delete buttons, and fillValues binds one film to that
 * row and wires its buttons. Copy works from the local database and the shared
 * AppConstant.filmBean. Edit and delete first ask the server through RequestAsync whether the
 * action is allowed, and the LoadingDialog stays up until the reply arrives. A confirmed delete
 * flags the film as deleted locally, removes it from the held list, posts RefreshFilmEvent and
 * starts the sync service.
 */
package cn.com.quanefen.tomato.ui.film.film_list.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.success.GetFilmCanDeletedBean;
import cn.com.quanefen.tomato.model.bean.success.GetFilmCanEditedBean;
import cn.com.quanefen.tomato.model.events.OpenMainMenuForLoginEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmEvent;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.LoadingDialog;
import cn.com.quanefen.tomato.ui.common.views.ScaleAnimImageView;
import cn.com.quanefen.tomato.ui.common.views.swipe.SwipeLayout;
import cn.com.quanefen.tomato.ui.common.views.swipe.adapters.BaseSwipeAdapter;
import cn.com.quanefen.tomato.ui.film.film_detail.activity.FilmDetailActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.image.BitmaptoCard;
import cn.com.quanefen.tomato.utils.message.ToastAlone;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Relies on BaseSwipeAdapter's open-item tracking (getOpenItems, closeAllItems, closeItem) to
 * decide whether a tap closes swiped rows or acts on a film.
 */
public class FilmAdapter extends BaseSwipeAdapter {

    /**
     * Held by reference, not copied, so removing an entry on delete also shrinks the caller's
     * list. A null list makes getCount report 0 rows.
     */
    private ArrayList<FilmBean> data;
    private Context mContext;
    private int width;
    /**
     * Width and height handed in by the caller. fillValues passes them with design sizes to the UI
     * layout helpers.
     */
    private int dmw;
    private int dmh;
    /**
     * One dialog shared by every row. getFilmCanEdited and getFilmCanDeleted show it before
     * sending a request and dismiss it in their completion callbacks.
     */
    private LoadingDialog loadingDialog;

    public FilmAdapter(Context mContext, int width, int height) {
        this.mContext = mContext;
        this.dmw = width;
        this.dmh = height;
        this.width = mContext.getResources().getDisplayMetrics().widthPixels;
        loadingDialog = new LoadingDialog(this.mContext, false);
    }

    /**
     * Replaces the backing list and redraws. Passing null makes the list show no rows.
     */
    public void setData(ArrayList<FilmBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    /**
     * True when a row is swiped open: getOpenItems must be non-empty and its first entry must not
     * be -1. A list holding only -1 therefore counts as nothing open.
     */
    public boolean isHaveOpenedItem() {
        return getOpenItems().size() > 0 && getOpenItems().get(0) != -1;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflating with a null parent means the row's root layout params from the XML are not
        // applied. Sizes are set in code in fillValues instead.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_film, null);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        return v;
    }

    /**
     * Runs for new and recycled rows alike, so any view state a branch leaves unset keeps the
     * value from the film the row showed before. The purchase check below sets visibility in both
     * branches for this reason.
     */
    @Override
    public void fillValues(final int position, View convertView) {
        final FilmBean tempFilmBean = data.get(position);
        RelativeLayout rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
        RelativeLayout rl_film_info_bottom_bar = (RelativeLayout) convertView.findViewById(R.id.rl_film_info_bottom_bar);
        RelativeLayout rl_film_info_bottom_bar2 = (RelativeLayout) convertView.findViewById(R.id.rl_film_info_bottom_bar2);
        LinearLayout ll_image_mask = (LinearLayout) convertView.findViewById(R.id.ll_image_mask);
        LinearLayout ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
        final ScaleAnimImageView iv_image = (ScaleAnimImageView) convertView.findViewById(R.id.iv_image);
        TextView tv_film_make_time = (TextView) convertView.findViewById(R.id.tv_film_make_time);
        TextView tv_film_length = (TextView) convertView.findViewById(R.id.tv_film_length);
        TextView tv_film_length_bg = (TextView) convertView.findViewById(R.id.tv_film_length_bg);
        TextView tv_film_purch = (TextView) convertView.findViewById(R.id.tv_film_purch);
        TextView tv_film_purch_bg = (TextView) convertView.findViewById(R.id.tv_film_purch_bg);
        TextView tv_film_name = (TextView) convertView.findViewById(R.id.tv_film_name);
        ImageView iv_film_play_count = (ImageView) convertView.findViewById(R.id.iv_film_play_count);
        ImageView iv_film_type_icon = (ImageView) convertView.findViewById(R.id.iv_film_type_icon);
        TextView tv_film_play_count = (TextView) convertView.findViewById(R.id.tv_film_play_count);
        final RelativeLayout rl_copy = (RelativeLayout) convertView.findViewById(R.id.rl_copy);
        RelativeLayout rl_edit = (RelativeLayout) convertView.findViewById(R.id.rl_edit);
        RelativeLayout rl_delete = (RelativeLayout) convertView.findViewById(R.id.rl_delete);

        // The 480 by 270 design size keeps the thumbnail and its mask at a 16:9 ratio, scaled by
        // UI against dmw and dmh.
        iv_image.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 270));
        ll_image_mask.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 270));

        iv_film_play_count.setLayoutParams(UI.getLinearLayoutPararmW2LR(dmw, dmh, 24, 0, 0));
        tv_film_play_count.setLayoutParams(UI.getLinearLayoutPararmLR(dmw, dmh, 10, 10));

        tv_film_name.setLayoutParams(UI.getLinearLayoutPararmLR(dmw, dmh, 10, 10));

        tv_film_length_bg.setLayoutParams(UI.getLinearLayoutPararmW2TR(dmw, dmh, 10, 10));
        iv_film_type_icon.setLayoutParams(UI.getLinearLayoutPararmW2LR(dmw, dmh, 24, 10, 10));
        tv_film_length.setLayoutParams(UI.getLinearLayoutPararmW2TR(dmw, dmh, 10, 10));

        tv_film_purch.setLayoutParams(UI.getLinearLayoutPararmW2BR(dmw, dmh, 10, 10));
        tv_film_purch_bg.setLayoutParams(UI.getLinearLayoutPararmW2BR(dmw, dmh, 10, 10));

        rl_film_info_bottom_bar.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 50));
        rl_film_info_bottom_bar2.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 50));
        // The button strip wraps its content in width and fills the row's height.
        ll_bottom.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A null template is passed as an empty string. A -1 result leaves the icon untouched, so
        // a recycled row keeps the previous film's icon.
        int filmTypeResId = AppGlobal.getFilmTypeIconResIdByFilmTemplateUse(tempFilmBean.filmTemplateUse != null ? tempFilmBean.filmTemplateUse : "");
        if (filmTypeResId != -1)
            iv_film_type_icon.setImageResource(filmTypeResId);
        // A purchased film (purchStatus above 0) hides the edit button and shows the purchase
        // label with its background. Any other value does the reverse.
        if (tempFilmBean.purchStatus > 0) {
            rl_edit.setVisibility(View.GONE);
            tv_film_purch.setVisibility(View.VISIBLE);
            tv_film_purch_bg.setVisibility(View.VISIBLE);
        } else {
            rl_edit.setVisibility(View.VISIBLE);
            tv_film_purch.setVisibility(View.GONE);
            tv_film_purch_bg.setVisibility(View.GONE);
        }

        rl_root.setTag(iv_image);
        rl_root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isHaveOpenedItem()) {
                    closeAllItems();
                } else {
                    ((ScaleAnimImageView) v.getTag()).doScaleAnim();
                }
            }
        });

        rl_copy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copy first looks up a local film whose parent is this film and stores it in the
                // shared AppConstant.filmBean. If such a copy exists, it is offered for further
                // editing instead of making a second copy, or refused when isFinished is 1.
                AppGlobal.appActionLog(mContext.getString(R.string.eventName_03), mContext.getString(R.string.eventDesc_08), tempFilmBean.filmId, "");
                AppConstant.filmBean = DBUtil.getFilmByParentFilmId(mContext, tempFilmBean.filmId);
                if (AppConstant.filmBean != null) {
                    if (AppConstant.filmBean.isFinished == 1) {
                        ToastAlone.showToast(mContext, mContext.getString(R.string.can_not_edit), Toast.LENGTH_SHORT);
                    } else {
                        DialogUtils.showDialog(mContext, mContext.getString(R.string.prompt),
                                mContext.getString(R.string.is_copy_continue_edit),
                                mContext.getString(R.string.continue_make2),
                                mContext.getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Reads AppConstant.filmBean when the button is pressed,
                                        // so the draft passed is whatever that shared field holds
                                        // at that moment. A freeSpaceOnSd result below 20 only
                                        // shows the low-space notice.
                                        if (BitmaptoCard.freeSpaceOnSd() < 20) {
                                            DialogUtils.showDialog(mContext, mContext.getString(R.string.spaceIsLow_content));
                                        } else {
                                            AppGlobal.editVideo(mContext, AppConstant.filmBean, "make_draft");
                                        }
                                    }
                                }, true);
                    }
                } else {
                    // With no copy yet, a user who is not logged in and already has more than 2
                    // local films (for example 3) is told to log in. That dialog's button closes
                    // open rows and posts OpenMainMenuForLoginEvent instead of copying.
                    if (!AppLication.getInstance().isLogin() && DBUtil.getFilmByUserId(mContext, AppConstant.currentUserId).size() > 2) {
                        DialogUtils.showDialog(mContext, mContext.getString(R.string.prompt), mContext.getString(R.string.text_not_login_offical_account_only_three_film), mContext.getString(R.string.i_know), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                closeAllItems();
                                dialog.dismiss();
                                EventBus.getDefault().post(new OpenMainMenuForLoginEvent());
                            }
                        }, false);
                    } else {
                        DialogUtils.showDialog(mContext, mContext.getString(R.string.prompt),
                                mContext.getString(R.string.copy_film),
                                mContext.getString(R.string.copy_film_confirm),
                                mContext.getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Same free-space gate as the draft path. copyVideo works
                                        // from this row's own film, not from the shared field.
                                        if (BitmaptoCard.freeSpaceOnSd() < 20) {
                                            DialogUtils.showDialog(mContext, mContext.getString(R.string.spaceIsLow_content));
                                        } else {
                                            AppGlobal.copyVideo(mContext, tempFilmBean);
                                        }
                                    }
                                }, true);
                    }
                }
            }
        });
        rl_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether editing is allowed is decided by the server in getFilmCanEdited.
                AppGlobal.appActionLog(mContext.getString(R.string.eventName_03), mContext.getString(R.string.eventDesc_09), tempFilmBean.filmId, "");
                getFilmCanEdited(tempFilmBean);
            }
        });
        rl_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is the index captured when this row was bound. A confirmed delete later
                // removes that index from data.
                AppGlobal.appActionLog(mContext.getString(R.string.eventName_03), mContext.getString(R.string.eventDesc_10), tempFilmBean.filmId, "");
                getFilmCanDeleted(tempFilmBean, position);
            }
        });

        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any row open, a tap only closes rows. Otherwise it logs the action and
                // opens the detail screen for this film with isFromSquare set to false.
                if (isHaveOpenedItem()) {
                    closeAllItems();
                } else {
                    AppGlobal.appActionLog(mContext.getString(R.string.eventName_03), mContext.getString(R.string.eventDesc_07), tempFilmBean.filmId, "");
                    Intent intent = new Intent(mContext, FilmDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);   //如果该Activity已在栈中，将其移到栈顶.
                    intent.putExtra("filmId", tempFilmBean.filmId);
                    intent.putExtra("isFromSquare", false);
                    mContext.startActivity(intent);
                }
            }
        });
        tv_film_name.setText(tempFilmBean.filmName);
        // Concatenated to a String because TextView.setText(int) would treat the count as a string
        // resource id.
        tv_film_play_count.setText(tempFilmBean.playCount + "");
        // When buildStatus is 0 or less, the time, length and thumbnail are cleared, and a
        // recycled row keeps its earlier name visibility.
        if (tempFilmBean.buildStatus > 0) {
            // Clears the field on the bean itself, so every holder of this FilmBean sees the
            // change.
            tempFilmBean.sucFilmFinishTimeBean = null;
            tv_film_make_time.setVisibility(View.VISIBLE);
            tv_film_length.setVisibility(View.VISIBLE);
            tv_film_name.setVisibility(View.VISIBLE);
            // Date and length are formatted in separate try blocks, so a bad value in one still
            // lets the other and the thumbnail load run.
            try {
                tv_film_make_time.setText(TimeUtils.getDate(tempFilmBean.filmMakeTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tv_film_length.setText(TimeUtils.getDateHHmmss(tempFilmBean.filmLength, 1));
                tv_film_length_bg.setText(TimeUtils.getDateHHmmss(tempFilmBean.filmLength, 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The thumbnail address is built from the current user id and the film id, with a .jpg
            // suffix.
            AppLication.aVLFB.display(iv_image, "http://media.example/v1/films/" + AppConstant.currentUserId + "/filmElement/" + tempFilmBean.filmId + ".jpg");
        } else {
            tv_film_make_time.setText("");
            tv_film_length.setText("");
            tv_film_length_bg.setText("");
            iv_image.setImageDrawable(null);
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift once a film is removed from data.
        return position;
    }

    /**
     * Shows the refusal messages from both server checks. The only listener supplied simply
     * dismisses the dialog.
     */
    private void showMessageDialog(String msg) {
        DialogUtils.showDialog(mContext, mContext.getString(R.string.prompt), msg,
                mContext.getString(R.string.i_know),
                mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }, false);
    }


    /**
     * 判断作品是否能够编辑
     */
    private void getFilmCanEdited(final FilmBean objFilmBean) {
        // Dismissed at the end of requestCompleted, whether the reply allows the edit, refuses it
        // or fails to parse.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        // m, c and a select the server action. The other entries carry the app version, OS and
        // current user id, and filmId names the film to check.
        map.put("m", "film");
        map.put("c", "api");
        map.put("a", "getFilmCanEdited");

        map.put("APPVer", PhoneInfo.getAppVersion(mContext));
        map.put("APPOS", PhoneInfo.OS_VERSION);
        map.put("token", "");
        map.put("currentUserId", UserInfoUtils.getUserId(mContext));
        map.put("filmId", objFilmBean.filmId);

        Request1 request1 = new Request1() {
            @Override
            public void requestCompleted(String json) {
                GetFilmCanEditedBean GetFilmCanEditedBean = new IssJsonToBean<GetFilmCanEditedBean>().parseToBean(json, GetFilmCanEditedBean.class);
                if (GetFilmCanEditedBean != null) {
                    // Both result and canEdited must be 1. Anything else, for example result 1
                    // with canEdited 0, logs the canNotEditNotify event and shows the server's
                    // message.
                    if (GetFilmCanEditedBean.result == 1 && GetFilmCanEditedBean.canEdited == 1) {
                        if (BitmaptoCard.freeSpaceOnSd() < 20) {
                            DialogUtils.showDialog(mContext, mContext.getString(R.string.spaceIsLow_content));
                        } else {
                            // Passes this row's own film with mode make_edit, whereas the copy
                            // path passes the stored copy with make_draft.
                            AppGlobal.editVideo(mContext, objFilmBean, "make_edit");
                        }
                    } else {
                        MobclickAgent.onEvent(mContext, "canNotEditNotify");
                        showMessageDialog(GetFilmCanEditedBean.message);
                    }
                } else {
                    // A reply that fails to parse yields null, which only shows the network error
                    // toast.
                    ToastAlone.showToast(mContext, mContext.getString(R.string.request_internet_exception), Toast.LENGTH_LONG);
                }
                loadingDialog.dismiss();
            }
        };

        IssRequest1 issRequest = new IssRequest1(request1);
        new RequestAsync(issRequest, null, false).execute(map);
    }

    /**
     * 删除一条影片
     */
    private void getFilmCanDeleted(final FilmBean objFilmBean, final int position) {
        // Same request pattern as getFilmCanEdited, asking the server for getFilmCanDeleted on
        // this film.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("m", "film");
        map.put("c", "api");

        map.put("a", "getFilmCanDeleted");

        map.put("APPVer", PhoneInfo.getAppVersion(mContext));
        map.put("APPOS", PhoneInfo.OS_VERSION);
        map.put("token", "");
        map.put("currentUserId", UserInfoUtils.getUserId(mContext));
        map.put("filmId", objFilmBean.filmId);

        Request1 request1 = new Request1() {
            @Override
            public void requestCompleted(String json) {
                try {
                    GetFilmCanDeletedBean GetFilmCanDeletedBean = new IssJsonToBean<GetFilmCanDeletedBean>().parseToBean(json, GetFilmCanDeletedBean.class);

                    if (GetFilmCanDeletedBean != null) {
                        // The server must return result 1 and canDeleted 1, and the user must
                        // still confirm in a dialog before anything changes.
                        if (GetFilmCanDeletedBean.result == 1 && GetFilmCanDeletedBean.canDeleted == 1) {

                            DialogUtils.showDialog(mContext, mContext.getString(R.string.prompt),
                                    mContext.getString(R.string.cancel_film_sure),
                                    mContext.getString(R.string.sure),
                                    mContext.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // Deletion is local: the film is flagged with
                                                // isDeleted "1" and written back through addFilm
                                                // with a new localUpdateId from
                                                // getMaxEvenNumLocalUpdateId. The sync service is
                                                // started afterwards.
                                                objFilmBean.isDeleted = "1";
                                                objFilmBean.localUpdateId = DBUtil.getMaxEvenNumLocalUpdateId(mContext);
                                                DBUtil.addFilm(mContext, objFilmBean);

                                                ToastAlone.showToast(mContext, R.string.delete_film_success, Toast.LENGTH_SHORT);
                                                // Removes the entry at the position captured when
                                                // the row was bound. The list display is refreshed
                                                // through the posted RefreshFilmEvent.
                                                data.remove(position);

                                                EventBus.getDefault().post(new RefreshFilmEvent());
                                                closeItem(position);
                                                AppConstant.startSyncService(mContext);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }, true);


                        } else {
                            showMessageDialog(GetFilmCanDeletedBean.message);
                        }
                    } else {
                        ToastAlone.showToast(mContext, mContext.getString(R.string.request_internet_exception), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                }
                // Reached even when parsing throws, because the surrounding try catches every
                // exception, so the loading dialog is dismissed either way.
                loadingDialog.dismiss();
            }
        };

        IssRequest1 issRequest = new IssRequest1(request1);
        new RequestAsync(issRequest, null, false).execute(map);
    }
}
