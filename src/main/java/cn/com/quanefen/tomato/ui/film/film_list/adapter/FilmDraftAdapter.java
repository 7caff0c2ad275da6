/*
 * Binds a list of FilmBean drafts into swipeable rows. Unfinished drafts open the template editor
 * when tapped and can be soft-deleted from the swipe menu. Finished films show an offline,
 * uploading or making state instead. For films being made, one shared Timer runs a single
 * TimerTask per filmId that polls the server every two seconds and posts RefreshFilmStateEvent
 * through EventBus, and updateProgress repaints the visible row from such a bean. setData must be
 * called before rows render, and setListView before updateProgress or updateView.
 * cancelAllTimerTask ends all polling for good.
 */
package cn.com.quanefen.tomato.ui.film.film_list.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.FilmElementJsonBean;
import cn.com.quanefen.tomato.model.bean.success.SucFilmFinishTimeBean;
import cn.com.quanefen.tomato.model.events.RefreshFilmStateEvent;
import cn.com.quanefen.tomato.ui.common.views.swipe.SwipeLayout;
import cn.com.quanefen.tomato.ui.common.views.swipe.adapters.BaseSwipeAdapter;
import cn.com.quanefen.tomato.ui.film.film_templates.activity.FilmTemplateActivity;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.image.BitmaptoCard;
import cn.com.quanefen.tomato.utils.message.ToastAlone;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 草稿箱
 */
public class FilmDraftAdapter extends BaseSwipeAdapter {
	/**
	 * Must be a HomeActivity, because row clicks and deletion cast it to call dismissPW and
	 * refreshFilmDraftState.
	 */
	private Context mContext;
	private ArrayList<FilmBean> data;
	private static final int TIME = 10;
	/**
	 * Shared by every polling task. Once cancelAllTimerTask cancels it, java.util.Timer rejects
	 * new schedules with IllegalStateException.
	 */
	private Timer timer = new Timer();
	/**
	 * Keyed by filmId so that rebinding a recycled row never schedules a second poller for the
	 * same film. Entries are never removed, so a cancelled task still blocks a new one for that
	 * film.
	 */
	private Map<String, TimerTask> timerTaskMap = new HashMap<>();
	private ListView listView;

	public FilmDraftAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, then triggers a full rebind.
	 */
	public void setData(ArrayList<FilmBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflated with no parent, so the list sizes the row when it attaches it. LayDown mode
		// leaves the delete panel fixed underneath while the front slides away.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.item_film_draft1, null);
		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
		return v;
	}

	/**
	 * Runs on every bind of a recycled row, so every view state and listener is reset here from
	 * the bean rather than trusted from a previous film.
	 */
	@Override
	public void fillValues(final int position, final View convertView) {
		final FilmBean tempFilmBean = data.get(position);
		SwipeLayout swipeLayout = (SwipeLayout) convertView
				.findViewById(getSwipeLayoutResourceId(position));
		RelativeLayout rl_root = (RelativeLayout) convertView
				.findViewById(R.id.rl_root);
		LinearLayout ll_info = (LinearLayout) convertView
				.findViewById(R.id.ll_info);
		TextView tv_film_name = (TextView) convertView
				.findViewById(R.id.tv_film_name);
		ProgressBar pb_prompt = (ProgressBar) convertView
				.findViewById(R.id.pb_prompt);
		RelativeLayout rl_film_uploading = (RelativeLayout) convertView
				.findViewById(R.id.rl_film_uploading);
		RelativeLayout rl_film_making = (RelativeLayout) convertView
				.findViewById(R.id.rl_film_making);
		TextView upload_prompt = (TextView) convertView
				.findViewById(R.id.upload_prompt);
		RelativeLayout rl_film_draft = (RelativeLayout) convertView
				.findViewById(R.id.rl_film_draft);
		final LinearLayout ll_film_info = (LinearLayout) convertView
				.findViewById(R.id.ll_film_info);
		final TextView tv_photo_num = (TextView) convertView
				.findViewById(R.id.tv_photo_num);
		final TextView tv_video_num = (TextView) convertView
				.findViewById(R.id.tv_video_num);
		final TextView tv_music_name = (TextView) convertView
				.findViewById(R.id.tv_music_name);
		final TextView tv_text_num = (TextView) convertView
				.findViewById(R.id.tv_text_num);
		final ImageView iv_info = (ImageView) convertView
				.findViewById(R.id.iv_info);

		// The expanded state is stored in bean.isShowInfo rather than in the view, so it survives
		// scrolling and is restored by the check at the end of this method.
		ll_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_film_info.getVisibility() == View.VISIBLE) {
					hideInfo(tempFilmBean, ll_film_info, iv_info);
				} else {
					tempFilmBean.isShowInfo = true;
					showInfo(tempFilmBean, ll_film_info, tv_photo_num,
							tv_video_num, tv_music_name, tv_text_num, iv_info);
				}
			}
		});

		ll_film_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInfo(tempFilmBean, ll_film_info, iv_info);
			}
		});

		tv_film_name.setText(tempFilmBean.filmName);
		ll_film_info.setVisibility(View.GONE);

		// Only drafts (isFinished == 0) react to a tap. Finished films fall through without
		// opening the editor.
		rl_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tempFilmBean.isFinished == 0) {
					editVideo(tempFilmBean);
					((HomeActivity) mContext).dismissPW();
				}
			}
		});

		pb_prompt.setVisibility(View.GONE);
		// Three layouts are switched here: draft, uploading, or making. Right swipe, which exposes
		// the delete panel, is enabled only for drafts.
		if (tempFilmBean.isFinished == 0) {
			swipeLayout.setRightSwipeEnabled(true);
			rl_film_draft.setVisibility(View.VISIBLE);
			rl_film_uploading.setVisibility(View.GONE);
			rl_film_making.setVisibility(View.GONE);
			if (TextUtils.isEmpty(tempFilmBean.filmName)) {
				tv_film_name.setText(R.string.input_film_name);
			}
		} else {
			swipeLayout.setRightSwipeEnabled(false);
			if (NetUtils.isNetworkConnected(mContext)) {
				pb_prompt.setVisibility(View.VISIBLE);

				// The film counts as uploading while isUpload is not 1 and it has a local update
				// id. A size of 0 means it is still queued; otherwise progress is shown as index
				// of size, for example "3" of "10".
				if (tempFilmBean.isUpload != 1 && tempFilmBean.localUpdateId != 0) {

					rl_film_draft.setVisibility(View.GONE);
					rl_film_uploading.setVisibility(View.VISIBLE);
					rl_film_making.setVisibility(View.GONE);
					TextView tv_prompt = (TextView) convertView
							.findViewById(R.id.tv_prompt);
					if (tempFilmBean.size == 0) {
						tv_prompt.setText(R.string.wait_upload);
					} else {
						String upload = String.format(
								mContext.getString(R.string.uploading_progress),
								String.valueOf(tempFilmBean.index),
								String.valueOf(tempFilmBean.size));
						tv_prompt.setText(upload);
					}

				} else {
					rl_film_draft.setVisibility(View.GONE);
					rl_film_uploading.setVisibility(View.GONE);
					rl_film_making.setVisibility(View.VISIBLE);
					// Shows the last server message that updateProgress cached on the bean, so a
					// rebound row keeps its text.
					if (data.get(position).sucFilmFinishTimeBean != null
							&& data.get(position).sucFilmFinishTimeBean
									.getMessage() != null)
						upload_prompt
								.setText(data.get(position).sucFilmFinishTimeBean
										.getMessage());

					// Reposts the cached state so subscribers see the latest bean again after a
					// rebind.
					if (tempFilmBean.sucFilmFinishTimeBean != null) {
						RefreshFilmStateEvent event = new RefreshFilmStateEvent();
						event.bean = tempFilmBean.sucFilmFinishTimeBean;
						EventBus.getDefault().post(event);
					}

					if (timerTaskMap.get(tempFilmBean.filmId) == null) {
						TimerTask timerTask = new TimerTask() {

							// Progress value the task reports. It starts at 0 and grows by
							// bean.gap after each post.
							int progress;
							/**
							 * 更新时间
							 */
							int i = 0;
							// i counts seconds, advancing by 2 per 2-second tick, and
							// videoMakeTime is the running total of server estimates. The server
							// is asked again only when i catches up. For example, a first estimate
							// of 30 makes ticks with i = 2 to 28 skip the request, and the next
							// fetch happens when i reaches 30.
							int videoMakeTime = 0;
							SucFilmFinishTimeBean bean = new SucFilmFinishTimeBean();

							public void run() {

								// When offline, the task posts a result-4 bean that has no filmId.
								// updateProgress returns early on such a bean.
								if (!NetUtils.isNetworkConnected(mContext)) {
									RefreshFilmStateEvent event = new RefreshFilmStateEvent();
									event.bean = new SucFilmFinishTimeBean();
									event.bean.setResult(4);
									EventBus.getDefault().post(event);
								} else {
									if (i >= videoMakeTime) {
										try {
											String json = new IssRequest()
													.getFilmFinishTime(
															PhoneInfo
																	.getAppVersion(mContext),
															"",
															tempFilmBean.filmId);
											bean = (SucFilmFinishTimeBean) new IssJsonToBean()
													.parseToBean(
															json,
															SucFilmFinishTimeBean.class);
											videoMakeTime += bean
													.getVideoMakeTime();
											bean.filmId = tempFilmBean.filmId;
											if (bean.getVideoMakeTime() != 0) {

												// gap is the progress added per tick so the total
												// reaches 10000 by the estimated end. With film
												// progress 0 and a make time of 40, gap = 10000 * 2
												// / 40 = 500, so 20 ticks (40 seconds) fill it.
												// Integer division drops remainders.
												bean.gap = (10000 - tempFilmBean.progress)
														* 2
														/ bean.getVideoMakeTime();
											}

										} catch (Exception e) {
											// On a failed request or parse, bean keeps its
											// previous value, so this tick reposts the old state.
											e.printStackTrace();
										}
									}
									i += 2;
									// The value is assigned before the increment below, so the
									// first event carries progress 0.
									bean.progress = progress;

									RefreshFilmStateEvent event = new RefreshFilmStateEvent();
									event.bean = bean;
									EventBus.getDefault().post(event);
									if (bean.videoMakeTime != 0) {
										progress += bean.gap;
									}

								}
							}
						};
						timerTaskMap.put(tempFilmBean.filmId, timerTask);
						// Starts immediately and repeats every 2000 ms. run() executes on the
						// Timer's background thread, not the UI thread.
						timer.schedule(timerTask, 0, 2000);
					}

				}

			} else {
				// A finished film with no connection reuses the uploading layout to show the
				// offline text.
				rl_film_draft.setVisibility(View.GONE);
				rl_film_uploading.setVisibility(View.VISIBLE);
				rl_film_making.setVisibility(View.GONE);
				TextView tv_prompt = (TextView) convertView
						.findViewById(R.id.tv_prompt);
				tv_prompt.setText("未连接网络");
			}
		}

		if (tempFilmBean.isShowInfo) {
			showInfo(tempFilmBean, ll_film_info, tv_photo_num, tv_video_num,
					tv_music_name, tv_text_num, iv_info);
		} else {
			iv_info.setImageResource(R.drawable.home_2_info_normal);
		}

		RelativeLayout rl_delete = (RelativeLayout) convertView
				.findViewById(R.id.rl_delete);
		rl_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils
						.showDialog(
								mContext,
								mContext.getString(R.string.prompt),
								mContext.getString(R.string.cancel_film_sure),
								mContext.getString(R.string.sure),
								mContext.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										// Deletion is a soft delete: the film is marked "1", given
										// a fresh local update id from the database, and saved
										// again rather than removed. HomeActivity then refreshes
										// the draft list.
										tempFilmBean.isDeleted = "1";
										tempFilmBean.localUpdateId = DBUtil
												.getMaxEvenNumLocalUpdateId(mContext);
										DBUtil.addFilm(mContext, tempFilmBean);
										ToastAlone.showToast(mContext,
												R.string.delete_film_success,
												Toast.LENGTH_SHORT);

										closeItem(position);
										((HomeActivity) mContext)
												.refreshFilmDraftState(true);
									}
								}, true);

			}
		});

	}

	@Override
	public int getCount() {
		// A null list renders as an empty list.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so callers cannot fetch beans through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the bean on the film with the matching filmId, then patches that row's views in place
	 * instead of rebinding. If no film matches, i ends at data.size().
	 */
	public synchronized void updateProgress(SucFilmFinishTimeBean bean) {
		if (bean == null || bean.filmId == null)
			return;
		int i;
		for (i = 0; i < data.size(); i++) {
			if (data.get(i).filmId.equals(bean.filmId)) {

				data.get(i).sucFilmFinishTimeBean = bean;
				break;
			}
		}

		// The ListView only holds visible rows, so the data index is shifted to a child index. For
		// example, with first visible position 5, film 7 maps to child 2. Rows scrolled above the
		// top return early.
		int visiblePos = listView.getFirstVisiblePosition();
		int offset = i - visiblePos;
		if (offset < 0)
			return;
		View view = listView.getChildAt(offset);
		TextView tv_film_name = null;
		ProgressBar pb_prompt = null;
		TextView upload_prompt = null;
		try {
			tv_film_name = (TextView) view
					.findViewById(R.id.tv_film_name);
			pb_prompt = (ProgressBar) view
					.findViewById(R.id.pb_prompt);
			upload_prompt = (TextView) view
					.findViewById(R.id.upload_prompt);

		} catch (Exception e) {
		}

		if (bean != null)
			switch (bean.getResult()) {
			// Result 3 means the film is finished. The task starts the sync service, or flags a
			// restart if a sync is already running, and cancels this film's poller.
			case 3:

				if (AppConstant.isServiceSyncing == false) {
					mContext.startService(AppConstant
							.getSyncServiceIntent(mContext));
				} else {
					AppConstant.needRestartSync = true;
				}

				try {
					tv_film_name.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
				timerTaskMap.get(bean.filmId).cancel();
				return;
			// There is no break, so the offline case also runs the default branch and sets the
			// message and progress bar.
			case 4:
				view.findViewById(R.id.rl_status).setVisibility(
						View.INVISIBLE);
				((TextView) view.findViewById(R.id.tv_status))
						.setText("未连接网络");
				((TextView) view.findViewById(R.id.tv_status))
						.setVisibility(View.VISIBLE);

			default:
				try {
					upload_prompt.setText(bean.getMessage());
					pb_prompt.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
				break;

			}

	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Repaints the upload or making prompt of one visible row without a full rebind. Any lookup
	 * failure is swallowed, which also covers rows that are off screen.
	 */
	public void updateView(int index) {
		int visiblePos = listView.getFirstVisiblePosition();
		int offset = index - visiblePos;
		if (offset < 0)
			return;

		final FilmBean tempFilmBean = data.get(index);

		try {
			View convertView = listView.getChildAt(offset);
			TextView tv_prompt = null;
			View upload_prompt = null;
			tv_prompt = (TextView) convertView.findViewById(R.id.tv_prompt);
			upload_prompt = convertView.findViewById(R.id.upload_prompt);

			upload_prompt.setVisibility(View.VISIBLE);

			if (tempFilmBean.isUpload != 1 && tempFilmBean.localUpdateId != 0) {
				if (tempFilmBean.size == 0) {
					tv_prompt.setText(R.string.wait_upload);
				} else {
					String upload = String.format(
							mContext.getString(R.string.uploading_progress),
							String.valueOf(tempFilmBean.index),
							String.valueOf(tempFilmBean.size));
					tv_prompt.setText(upload);
				}
			} else {
				tv_prompt.setText(R.string.makeing);
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Editing is refused for finished films with buildStatus 0 and when BitmaptoCard reports less
	 * than 20 free. On mobile data the user is asked first unless a prompt was accepted within the
	 * last day.
	 */
	public void editVideo(final FilmBean tempFilmBean) {

		if (tempFilmBean.isFinished == 1 && tempFilmBean.buildStatus == 0) {
			DialogUtils.showDialog(mContext,
					mContext.getString(R.string.no_edit));
		} else if (BitmaptoCard.freeSpaceOnSd() < 20) {
			DialogUtils.showDialog(mContext,
					mContext.getString(R.string.spaceIsLow_content));
		} else {
			if (!NetUtils.isWIFIConnected(mContext)
					&& NetUtils.isNetworkConnected(mContext)) {
				long promptTime = SharedPreferencesUtil.getInstance(mContext)
						.getPromptTime();
				// The window is strictly between 0 and 86,400,000 ms. A stored time in the future
				// gives a negative difference, so the prompt shows again.
				if (System.currentTimeMillis() - promptTime > 0
						&& System.currentTimeMillis() - promptTime < 24 * 60 * 60 * 1000)
					gotoFilmTemplateActivity(tempFilmBean);
				else
					notWifiAlert(tempFilmBean);
			} else {
				gotoFilmTemplateActivity(tempFilmBean);
			}
		}
	}

	private void gotoFilmTemplateActivity(final FilmBean tempFilmBean) {
		Intent intent = new Intent(mContext, FilmTemplateActivity.class);
		intent.putExtra("isEdit", true);
		intent.putExtra("filmBean", tempFilmBean);
		mContext.startActivity(intent);
	}

	/**
	 * The neutral button records the current time, which suppresses this prompt for 24 hours. The
	 * positive button proceeds only this once. Any other button leaves the user on the list.
	 */
	private void notWifiAlert(final FilmBean tempFilmBean) {
		DialogUtils.showDialog(mContext,
				mContext.getString(R.string.notwifi_prompt_edit),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_NEUTRAL:
							SharedPreferencesUtil.getInstance(mContext)
									.putPromptTime(System.currentTimeMillis());
							dialog.dismiss();
							gotoFilmTemplateActivity(tempFilmBean);
							break;
						case DialogInterface.BUTTON_POSITIVE:
							dialog.dismiss();
							gotoFilmTemplateActivity(tempFilmBean);
							break;

						}

					}
				});
	}

	/**
	 * Cancels each poller and then the Timer itself. After this call the adapter cannot start
	 * polling again.
	 */
	public void cancelAllTimerTask() {
		for (TimerTask t : timerTaskMap.values())
			t.cancel();
		timer.cancel();
	}

	/**
	 * Counts the draft's elements by type ("photo", "video", "text"). Other types are ignored, and
	 * a missing or empty element list yields zeros.
	 */
	public void showInfo(FilmBean tempFilmBean, LinearLayout ll_film_info,
			TextView tv_photo_num, TextView tv_video_num,
			TextView tv_music_name, TextView tv_text_num, ImageView iv_info) {
		ll_film_info.setVisibility(View.VISIBLE);
		iv_info.setImageResource(R.drawable.home_2_info_touch);
		int film_photo_num = 0, film_video_num = 0, film_text_num = 0;
		FilmElementJsonBean bean = tempFilmBean.parseFilmElementJsonBean();
		if (bean != null && bean.elements != null && bean.elements.size() > 0) {
			for (int i = 0; i < bean.elements.size(); i++) {
				if ("photo".equals(bean.elements.get(i).type)) {
					film_photo_num++;
				} else if ("video".equals(bean.elements.get(i).type)) {
					film_video_num++;
				} else if ("text".equals(bean.elements.get(i).type)) {
					film_text_num++;
				}
			}
		}
		tv_photo_num.setText(String.format(
				mContext.getString(R.string.film_photo_num), film_photo_num));
		tv_video_num.setText(String.format(
				mContext.getString(R.string.film_video_num), film_video_num));
		tv_text_num.setText(String.format(
				mContext.getString(R.string.film_text_num), film_text_num));
		String filmMusicName = tempFilmBean.getFilmMusicName(mContext);
		tv_music_name.setText(String.format(
				mContext.getString(R.string.film_music_name), filmMusicName));
	}

	/**
	 * Clears the stored flag as well as hiding the panel, so a rebind keeps the panel collapsed.
	 */
	public void hideInfo(FilmBean tempFilmBean, LinearLayout ll_film_info,
			ImageView iv_info) {
		tempFilmBean.isShowInfo = false;
		ll_film_info.setVisibility(View.GONE);
		iv_info.setImageResource(R.drawable.home_2_info_normal);
	}
}
