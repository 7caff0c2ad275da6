/*
 * Feeds a ListView with one row per film draft: unfinished drafts show a name with edit, info and
 * delete actions, and finished films show a three-step panel for upload, queue and make. For
 * finished films, getView starts per-film TimerTasks keyed by filmId. One task polls the server
 * for finish-time status every two seconds and posts UpdateFilmFinishTimeEvent. The other posts
 * UpdateDraftUploadProgressEvent while the film is the one uploading. updateDraftStatusMessage and
 * updateUploadProgress take such results, find the matching on-screen row and redraw it, mostly
 * through updateStepStatus. The two task maps and timers are shared by all rows, and
 * cancelAllTimerTask stops them together.
 */
package cn.com.quanefen.tomato.ui.film.film_draft.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.TrafficStats;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.FilmElementJsonBean;
import cn.com.quanefen.tomato.model.bean.success.SucFilmFinishTimeBean;
import cn.com.quanefen.tomato.model.events.CloseFilmDraftActivityEvent;
import cn.com.quanefen.tomato.model.events.DownloadFilmEvent;
import cn.com.quanefen.tomato.model.events.UpdateDraftUploadProgressEvent;
import cn.com.quanefen.tomato.model.events.UpdateFilmFinishTimeEvent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.film.film_draft.activity.FilmDraftActivity;
import cn.com.quanefen.tomato.ui.film.film_pay.activity.FilmPayServiceActivity;
import cn.com.quanefen.tomato.ui.setting.login.LoginActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.image.BitmaptoCard;
import cn.com.quanefen.tomato.utils.log.AppLog;
import cn.com.quanefen.tomato.utils.message.ToastAlone;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.string.StringUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FilmDraftAdapter extends BaseAdapter{
	/**
	 * Caches the row's views on the row View's tag. The update methods cast getTag() back to this
	 * type, so they only work on rows inflated by getView.
	 */
	private static class ViewHolder {
        LinearLayout ll_film_draft_root,ll_info,ll_edit,ll_draft_edit,ll_film_info;
        RelativeLayout rl_root,rl_film_uploading,rl_film_making,rl_film_making_info,rl_film_draft;
        TextView tv_film_name,tv_isNeedQuicken,tv_step1_title,tv_step2_title,tv_step3_title,tv_step2_vip_title,tv_draft_status_edit,tv_making_film_name,upload_prompt,tv_upload_net_speed,
        tv_prompt,tv_film_type_info,tv_film_template_name_info,tv_music_name,tv_film_element_num_info;
        ImageView iv_film_type_icon,iv_making_film_type_icon,iv_home_edit,iv_step1,iv_step2,iv_step3,iv_info,iv_draft_delete;
        ProgressBar pb_prompt_step1,pb_prompt_step2,pb_prompt_step3,pb_hd_prompt_step1,pb_hd_prompt_step2,pb_hd_prompt_step3;
    }
	/**
	 * Runs the tasks that getView schedules. After cancelAllTimerTask cancels it, a
	 * java.util.Timer rejects new tasks, so it must be replaced before getView schedules again.
	 */
	private Timer timer;
	/**
	 * Cancelled and renewed together with timer in cancelAllTimerTask.
	 */
	private Timer uploadTimer;
	private Context mContext;//上下文
	private ArrayList<FilmBean> data;//电影草稿数据
	//小屏幕单位尺寸
	private int dmw;
	/**
	 * Together with dmw, the unit sizes that getView passes to UI.getLinearLayoutPararmW2 when
	 * sizing iv_info.
	 */
	private int dmh;
	/**
	 * Must be set through setListView before updateDraftStatusMessage or updateUploadProgress
	 * runs, because both read its first visible position and its children.
	 */
	private ListView listView;//ListView控件
	/**
	 * Kilobytes counted at the previous getNetSpeed call. A value of 0 means there is no sample
	 * yet, and then the previous speed text is shown.
	 */
	private long lastTotalTxBytes = 0;
	/**
	 * Time in milliseconds of that sample. It is the base of the elapsed time that the speed is
	 * divided by.
	 */
	private long lastTimeStamp = 0;
	/**
	 * Formats speeds of 1024 KB/s and more with two decimals. For example, 1536 KB/s becomes 1536
	 * / 1024f = 1.5, shown as "1.50MB/s".
	 */
	private DecimalFormat netDf = new DecimalFormat("#.00");
	/**
	 * Last speed text shown, reused when nothing was sent since the previous sample.
	 */
	private String oldNetSpeed="";//上次网速
	/**
	 * Period in milliseconds of the upload-progress task that getView schedules.
	 */
	private int refreshUploadElementCountRate=2000;
	/**
	 * 1 means member. The constructor seeds it, and each finish-time reply overwrites it with
	 * userVIP from the timer thread. getView then uses it to draw the upload and offline panels.
	 */
	private int USER_VIP = 0;//用户是否VIP
	/**
	 * At most one finish-time polling task per filmId. getView schedules a task only when the film
	 * has no entry, so binding the same row again does not start a second poll. The map is null
	 * after cancelAllTimerTask(false).
	 */
	private Map<String, TimerTask> timerTaskMap = new HashMap<String, TimerTask>();
	/**
	 * At most one upload-refresh task per filmId. The task removes its own entry when the network
	 * drops, so a later getView can start a new one.
	 */
	private Map<String, TimerTask> uploadTimerTaskMap = new HashMap<String, TimerTask>();

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param dmw 单位W
	 * @param dmh 单位H
	 * @param userVIP 是否VIP
	 */
	public FilmDraftAdapter(Context context,int dmw,int dmh,int userVIP) {
		// java.util.Timer starts its background thread when constructed, so both threads exist
		// from here until cancelAllTimerTask cancels them.
		this.timer = new Timer();
		this.uploadTimer = new Timer();
		this.mContext = context;
		this.dmw = dmw;
		this.dmh = dmh;
		this.USER_VIP = userVIP;
	}
	
	/**
	 * 设置数据
	 * @param list
	 */
	public void setData(ArrayList<FilmBean> list) {
		// The list is assigned, not copied, so the caller's later changes show up at the next
		// redraw.
		this.data = list;
		notifyDataSetChanged();
	}
	
	/**
	 * 获取列表项数量
	 */
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setData is called.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * 获得ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 添加ListView控件
	 * @param listView listView控件
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	/**
	 * Stores a finish-time reply on the film with the same filmId and redraws that row if it is on
	 * screen. The reply's step is passed to updateStepStatus as step+1. Result 3 ends tracking of
	 * the film, and result 4 re-binds the visible rows. A reply without filmId, such as the one
	 * the polling task posts when offline, is dropped by the first check.
	 */
	public synchronized void updateDraftStatusMessage(SucFilmFinishTimeBean sucFilmFinishTimeBean)
	{
		if(sucFilmFinishTimeBean==null||sucFilmFinishTimeBean.filmId==null){
			return;
		}
		// If no film matches, index ends at data.size(). The row lookup then finds no view and the
		// try below ignores the failure, but the result handling further down still runs.
		int index=0;
		for(index=0;index<data.size();index++){
			if(data.get(index).filmId.equals(sucFilmFinishTimeBean.filmId)){
				data.get(index).sucFilmFinishTimeBean=sucFilmFinishTimeBean;
				break;
			}
		}
		// Only visible rows have child views. The list index is turned into a child offset: for
		// example, item 7 with first visible item 5 is child 2.
		int visiblePos = listView.getFirstVisiblePosition();//获取当前可见的ListView第一项位置
		if (index - visiblePos >= 0) {
			try {
				View view = listView.getChildAt(index - visiblePos);
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.upload_prompt.setText(Html.fromHtml(StringUtils.formatDraftMessageTag(sucFilmFinishTimeBean.getMessage())));
				// Shifts to updateStepStatus numbering. For example, a reported step 1 draws case
				// 2 (upload done, queuing); the member flag comes from the reply, not from
				// USER_VIP.
				int step=sucFilmFinishTimeBean.step+1;
				updateStepStatus(step,sucFilmFinishTimeBean.isNeedQuicken,sucFilmFinishTimeBean.userVIP,"",holder);
			} catch (Exception e) {
			}
			// Runs whether or not the row was found and redrawn above.
			if (sucFilmFinishTimeBean != null) {
				try {
					switch (sucFilmFinishTimeBean.getResult()) {
					// Result 3: posts DownloadFilmEvent, requests a sync and cancels both tasks of
					// this film, so its two-second polling stops.
					case 3:
						EventBus.getDefault().post(new DownloadFilmEvent());
						// If the sync service is already syncing, needRestartSync is set instead
						// of starting the service a second time.
						if (!AppConstant.isServiceSyncing) {
							mContext.startService(AppConstant.getSyncServiceIntent(mContext));
						} else {
							AppConstant.needRestartSync = true;
						}
						// The cancelled tasks stay in their maps. getView schedules only for
						// filmIds without an entry, so these films are not polled again until the
						// maps are cleared.
						if (timerTaskMap != null && timerTaskMap.size() > 0) {
							if (timerTaskMap.get(sucFilmFinishTimeBean.filmId) != null) {
								timerTaskMap.get(sucFilmFinishTimeBean.filmId).cancel();
							}
						}
						if (uploadTimerTaskMap != null && uploadTimerTaskMap.size() > 0) {
							if (uploadTimerTaskMap.get(sucFilmFinishTimeBean.filmId) != null) {
								uploadTimerTaskMap.get(sucFilmFinishTimeBean.filmId).cancel();
							}
						}
						return;
					// Result 4 re-binds every visible row through getView, which redraws the
					// offline or waiting panels.
					case 4:
						this.notifyDataSetChanged();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Refreshes the upload line of the row at index while that film is still not uploaded
	 * (isUpload not 1 and localUpdateId not 0). It shows the net speed from getNetSpeed and either
	 * a plain uploading label or the index and size counts formatted into uploading_progress, such
	 * as 3 of 10. Rows off screen are skipped, and failures from a missing view are swallowed.
	 */
	public synchronized void updateUploadProgress(int index) {
		int visiblePos = listView.getFirstVisiblePosition();//获取当前可见的ListView第一项位置
		if (index - visiblePos >= 0) {
			try{
				View view = listView.getChildAt(index - visiblePos);
				ViewHolder holder = (ViewHolder) view.getTag();
				FilmBean tempFilmBean = data.get(index);
				if(tempFilmBean.isUpload!=1&&tempFilmBean.localUpdateId!=0){					
					holder.tv_upload_net_speed.setText(getNetSpeed());
					// With size 0 there is no count to format, so a fixed label is used and
					// upload_prompt keeps its visibility.
					if(tempFilmBean.size==0){
						holder.tv_step1_title.setText(R.string.is_uploading);
					}else{
						try{
							String uploadProgress=String.format(mContext.getString(R.string.uploading_progress), String.valueOf(tempFilmBean.index),String.valueOf(tempFilmBean.size));
							holder.tv_step1_title.setText(uploadProgress);
						}catch(Exception ex){							
						}
						holder.upload_prompt.setVisibility(View.INVISIBLE);
					}
				}
			}catch(Exception ex){
			}
		}
	}
	
	/**
	 * Cancels every polling and upload task and both timers, then empties the maps. Each step has
	 * its own try, so one failure does not skip the rest.
	 */
	public void cancelAllTimerTask(boolean needNewTimer){
		try{
			for(TimerTask timerTask:timerTaskMap.values()){
				timerTask.cancel();
			}
			timer.cancel();
		}catch(Exception ex){
		}
		try{
			for(TimerTask timerTask:uploadTimerTaskMap.values()){
				timerTask.cancel();
			}
			uploadTimer.cancel();
		}catch(Exception ex){
		}
		try{
			timerTaskMap.clear();
		}catch(Exception ex){
		}
		try{
			uploadTimerTaskMap.clear();
		}catch(Exception ex){
		}
		try{
			// With needNewTimer, fresh timers let getView schedule again. Without it, timers and
			// maps become null, and getView then starts no tasks because it checks both maps for
			// null.
			if(needNewTimer){
				timer = new Timer();
				uploadTimer = new Timer();
			}else{
				timer = null;
				uploadTimer = null;
				timerTaskMap = null;
				uploadTimerTaskMap = null;
			}
		}catch(Exception ex){
		}
	}
	
	/**
	 * Opens the info panel and fills it with film type, template name, music name and the counts
	 * of photo, video and text elements. Counts add leaderElements and elements: for example, 1
	 * leader photo plus 2 photos and 1 video gives 3, 1, 0, and other types are not counted. A
	 * parse failure leaves bean null and all counts 0. The method does not set isShowInfo; its
	 * callers do.
	 */
	public void showInfo(FilmBean tempFilmBean,ViewHolder holder){
		holder.ll_film_info.setVisibility(View.VISIBLE);
		holder.iv_info.setImageResource(R.drawable.draft_info_touch);
		int film_photo_num=0;
		int film_video_num=0;
		int film_text_num=0;
		boolean isHaveFormalElements=false;
		FilmElementJsonBean bean=null;
		try{
			bean = tempFilmBean.parseFilmElementJsonBean(); 
		}catch(Exception ex){
			
		}
		try{
			if(bean!=null&&bean.leaderElements!=null&&bean.leaderElements.size()>0){
				for(int i=0;i<bean.leaderElements.size();i++){
					if("photo".equals(bean.leaderElements.get(i).type)){
						film_photo_num++;
					}else if("video".equals(bean.leaderElements.get(i).type)){
						film_video_num++;
					}else if("text".equals(bean.leaderElements.get(i).type)){
						film_text_num++;
					}
				}
			}
		}catch(Exception ex){
			
		}
		
		if(bean!=null&&bean.elements!=null&&bean.elements.size()>0){
			isHaveFormalElements=true;
			for(int i=0;i<bean.elements.size();i++){
				if("photo".equals(bean.elements.get(i).type)){
					film_photo_num++;
				}else if("video".equals(bean.elements.get(i).type)){
					film_video_num++;
				}else if("text".equals(bean.elements.get(i).type)){
					film_text_num++;
				}
			}
		}
		try{			
			// Hides the music line when a template use is set but elements is missing or empty.
			if(bean!=null&&!TextUtils.isEmpty(bean.filmTemplateUse)){
				if(!isHaveFormalElements){
					holder.tv_music_name.setVisibility(View.GONE);
				}
			}
		}catch(Exception ex){
			
		}
		// A null filmTemplateUse is passed as an empty string.
		String film_type_name=AppGlobal.getFilmTypeNameByFilmTemplateUse(mContext, tempFilmBean.filmTemplateUse!=null?tempFilmBean.filmTemplateUse:"");
		String filmTemplateName=tempFilmBean.getFilmTemplateName(mContext,tempFilmBean.filmTemplateId);
		String filmMusicName=tempFilmBean.getFilmMusicName(mContext);
		holder.tv_film_type_info.setText(String.format(mContext.getString(R.string.draft_film_type_info), film_type_name));
		holder.tv_film_template_name_info.setText(String.format(mContext.getString(R.string.draft_film_template_name_info), filmTemplateName));
		holder.tv_film_element_num_info.setText(String.format(mContext.getString(R.string.draft_film_element_info), film_photo_num, film_video_num, film_text_num));
		holder.tv_music_name.setText(String.format(mContext.getString(R.string.film_music_name), filmMusicName));
	}
	
	/**
	 * Clearing isShowInfo keeps the panel closed when getView binds this row again.
	 */
	public void hideInfo(FilmBean tempFilmBean,ViewHolder holder){
		tempFilmBean.isShowInfo=false;
		holder.ll_film_info.setVisibility(View.INVISIBLE);
		holder.iv_info.setImageResource(R.drawable.draft_info_normal);
	}
	
	/**
	 * Returns the device-wide sent bytes in kilobytes, or 0 when TrafficStats answers -1
	 * (unsupported) for this app's uid.
	 */
	private long getTotalTxBytes() {
		return TrafficStats.getUidTxBytes(mContext.getApplicationInfo().uid) == -1 ? 0 : (TrafficStats.getTotalTxBytes()/1024);
	}
	
	/**
	 * Speed is kilobytes sent since the previous call per second: (now − last) × 1000 / elapsed
	 * ms. For example, 600 KB over 2000 ms gives 300 KB/s, and values of 1024 or more are shown in
	 * MB/s. The first sample, or no change since the last one, returns the previous text. Offline
	 * or empty text yields 0KB/s.
	 */
	private String getNetSpeed() {
		String NetSpeed="";
		if (NetUtils.isNetworkConnected(mContext)) {
			long nowTotalTxBytes = getTotalTxBytes();
			long nowTimeStamp = System.currentTimeMillis();
			long speed = ((nowTotalTxBytes - lastTotalTxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
			if(lastTotalTxBytes == 0 || lastTotalTxBytes == nowTotalTxBytes)
			{
				NetSpeed=oldNetSpeed;
			}else{
				if (speed < 1024) {
					NetSpeed=String.valueOf(speed) + "KB/s";
				} else {
					NetSpeed=netDf.format(speed / 1024f) + "MB/s";
				}
				oldNetSpeed=NetSpeed;
			}
			// Each connected call stores its sample so the next call measures only the interval
			// since now.
			lastTimeStamp = nowTimeStamp;
			lastTotalTxBytes = nowTotalTxBytes;
		}else{
			NetSpeed="0KB/s";
		}
		if(TextUtils.isEmpty(NetSpeed)){
			NetSpeed="0KB/s";
		}
		return NetSpeed;
	}
	
	/**
	 * Paints the title of the active step 1, 2 or 3 white and the other titles grey. Step 0 greys
	 * all three, and any other value leaves the colours as they are.
	 */
	private void updateStepTitleColor(int step,ViewHolder holder){
		switch(step){
		case 0:
			holder.tv_step1_title.setTextColor(mContext.getResources().getColor(R.color.bg_657083));
			holder.tv_step2_title.setTextColor(mContext.getResources().getColor(R.color.bg_657083));
			holder.tv_step3_title.setTextColor(mContext.getResources().getColor(R.color.bg_657083));
			break;
		case 1:
			holder.tv_step1_title.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.tv_step2_title.setTextColor(mContext.getResources().getColor(R.color.bg_657083));
			holder.tv_step3_title.setTextColor(mContext.getResources().getColor(R.color.bg_657083));
			break;
		case 2:
			holder.tv_step1_title.setTextColor(mContext.getResources().getColor(R.color.bg_657083));
			holder.tv_step2_title.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.tv_step3_title.setTextColor(mContext.getResources().getColor(R.color.bg_657083));
			break;
		case 3:
			holder.tv_step1_title.setTextColor(mContext.getResources().getColor(R.color.bg_657083));
			holder.tv_step2_title.setTextColor(mContext.getResources().getColor(R.color.bg_657083));
			holder.tv_step3_title.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		}
	}
	
	/**
	 * Draws the three-step panel for state 0 (waiting to upload), 1 (uploading, with net speed
	 * shown), 2 (uploaded and queuing) or 3 (making). For members (isVIP 1), the queue icon and
	 * its bar stay hidden and the member label is shown instead. For non-members in states 2 and
	 * 3, isNeedQuicken 1 shows the speed-up link and its bar. Any other state changes nothing.
	 */
	private void updateStepStatus(int step,int isNeedQuicken,int isVIP,String uploadProgress,ViewHolder holder){
		switch(step)
		{
		case 0:
			if(isVIP==1){//会员
				holder.iv_step1.setVisibility(View.INVISIBLE);
				holder.iv_step2.setVisibility(View.INVISIBLE);
				holder.iv_step3.setVisibility(View.VISIBLE);
				
				holder.pb_prompt_step1.setVisibility(View.VISIBLE);
				holder.pb_prompt_step2.setVisibility(View.INVISIBLE);
				holder.pb_prompt_step3.setVisibility(View.INVISIBLE);

				holder.pb_hd_prompt_step1.setVisibility(View.INVISIBLE);
				holder.pb_hd_prompt_step2.setVisibility(View.INVISIBLE);
				holder.pb_hd_prompt_step3.setVisibility(View.INVISIBLE);

				holder.tv_step2_vip_title.setVisibility(View.VISIBLE);
				
				holder.tv_upload_net_speed.setVisibility(View.INVISIBLE);

				holder.upload_prompt.setVisibility(View.INVISIBLE);

				holder.tv_isNeedQuicken.setVisibility(View.INVISIBLE);
				
				holder.iv_step3.setImageResource(R.drawable.draft_undo);
				holder.tv_step1_title.setText(mContext.getString(R.string.wait_upload));
				holder.tv_step2_title.setText(mContext.getString(R.string.no_line_up));
				holder.tv_step3_title.setText(mContext.getString(R.string.do_make));
			}else{//非会员
				holder.iv_step1.setVisibility(View.INVISIBLE);
				holder.iv_step2.setVisibility(View.VISIBLE);
				holder.iv_step3.setVisibility(View.VISIBLE);
				
				holder.pb_prompt_step1.setVisibility(View.VISIBLE);
				holder.pb_prompt_step2.setVisibility(View.INVISIBLE);
				holder.pb_prompt_step3.setVisibility(View.INVISIBLE);
				
				holder.pb_hd_prompt_step1.setVisibility(View.INVISIBLE);
				holder.pb_hd_prompt_step2.setVisibility(View.INVISIBLE);
				holder.pb_hd_prompt_step3.setVisibility(View.INVISIBLE);
				
				holder.tv_upload_net_speed.setVisibility(View.INVISIBLE);
				
				holder.tv_step2_vip_title.setVisibility(View.INVISIBLE);
				
				holder.upload_prompt.setVisibility(View.INVISIBLE);

				holder.tv_isNeedQuicken.setVisibility(View.INVISIBLE);				

				holder.iv_step2.setImageResource(R.drawable.draft_undo);
				holder.iv_step3.setImageResource(R.drawable.draft_undo);
				holder.tv_step1_title.setText(mContext.getString(R.string.wait_upload));
				holder.tv_step2_title.setText(mContext.getString(R.string.line_up));
				holder.tv_step3_title.setText(mContext.getString(R.string.do_make));
			}
			break;
		// Every caller in this class passes an empty uploadProgress, so the step-one title keeps
		// whatever updateUploadProgress last wrote.
		case 1:
			if(isVIP==1){//会员
				holder.iv_step1.setVisibility(View.INVISIBLE);
				holder.iv_step2.setVisibility(View.INVISIBLE);
				holder.iv_step3.setVisibility(View.VISIBLE);
				
				holder.pb_prompt_step1.setVisibility(View.VISIBLE);
				holder.pb_prompt_step2.setVisibility(View.INVISIBLE);
				holder.pb_prompt_step3.setVisibility(View.INVISIBLE);

				holder.pb_hd_prompt_step1.setVisibility(View.INVISIBLE);
				holder.pb_hd_prompt_step2.setVisibility(View.INVISIBLE);
				holder.pb_hd_prompt_step3.setVisibility(View.INVISIBLE);

				holder.tv_step2_vip_title.setVisibility(View.VISIBLE);
				
				holder.tv_upload_net_speed.setVisibility(View.VISIBLE);

				holder.upload_prompt.setVisibility(View.INVISIBLE);

				holder.tv_isNeedQuicken.setVisibility(View.INVISIBLE);
				
				holder.iv_step3.setImageResource(R.drawable.draft_undo);
				if(!TextUtils.isEmpty(uploadProgress)){
					holder.tv_step1_title.setText(uploadProgress);
				}
				holder.tv_step2_title.setText(mContext.getString(R.string.no_line_up));
				holder.tv_step3_title.setText(mContext.getString(R.string.do_make));
			}else{//非会员
				holder.iv_step1.setVisibility(View.INVISIBLE);
				holder.iv_step2.setVisibility(View.VISIBLE);
				holder.iv_step3.setVisibility(View.VISIBLE);
				
				holder.pb_prompt_step1.setVisibility(View.VISIBLE);
				holder.pb_prompt_step2.setVisibility(View.INVISIBLE);
				holder.pb_prompt_step3.setVisibility(View.INVISIBLE);

				holder.pb_hd_prompt_step1.setVisibility(View.INVISIBLE);
				holder.pb_hd_prompt_step2.setVisibility(View.INVISIBLE);
				holder.pb_hd_prompt_step3.setVisibility(View.INVISIBLE);

				holder.tv_upload_net_speed.setVisibility(View.VISIBLE);
				
				holder.tv_step2_vip_title.setVisibility(View.INVISIBLE);
				
				holder.upload_prompt.setVisibility(View.INVISIBLE);

				holder.tv_isNeedQuicken.setVisibility(View.INVISIBLE);
				
				holder.iv_step2.setImageResource(R.drawable.draft_undo);
				holder.iv_step3.setImageResource(R.drawable.draft_undo);
				if(!TextUtils.isEmpty(uploadProgress)){
					holder.tv_step1_title.setText(uploadProgress);
				}
				holder.tv_step2_title.setText(mContext.getString(R.string.line_up));
				holder.tv_step3_title.setText(mContext.getString(R.string.do_make));
			}
			break;
		// Non-members see the queue progress bar here. Members go straight from upload to make
		// with no queue activity shown.
		case 2:
			if(isVIP==1){//会员
				holder.iv_step1.setVisibility(View.VISIBLE);
				holder.iv_step2.setVisibility(View.INVISIBLE);
				holder.iv_step3.setVisibility(View.VISIBLE);
				
				holder.pb_prompt_step1.setVisibility(View.INVISIBLE);
				holder.pb_prompt_step2.setVisibility(View.INVISIBLE);
				holder.pb_prompt_step3.setVisibility(View.INVISIBLE);

				holder.pb_hd_prompt_step1.setVisibility(View.INVISIBLE);
				holder.pb_hd_prompt_step2.setVisibility(View.INVISIBLE);
				holder.pb_hd_prompt_step3.setVisibility(View.INVISIBLE);

				holder.tv_upload_net_speed.setVisibility(View.INVISIBLE);
				
				holder.tv_step2_vip_title.setVisibility(View.VISIBLE);
				
				holder.upload_prompt.setVisibility(View.VISIBLE);

				holder.tv_isNeedQuicken.setVisibility(View.INVISIBLE);
				
				holder.iv_step1.setImageResource(R.drawable.draft_finish);
				holder.iv_step3.setImageResource(R.drawable.draft_undo);
				holder.tv_step1_title.setText(mContext.getString(R.string.upload_complete));
				holder.tv_step2_title.setText(mContext.getString(R.string.no_line_up));
				holder.tv_step3_title.setText(mContext.getString(R.string.do_make));				
			}else{//非会员
				holder.iv_step1.setVisibility(View.VISIBLE);
				holder.iv_step2.setVisibility(View.INVISIBLE);
				holder.iv_step3.setVisibility(View.VISIBLE);
				
				holder.pb_prompt_step1.setVisibility(View.INVISIBLE);
				holder.pb_prompt_step2.setVisibility(View.VISIBLE);
				holder.pb_prompt_step3.setVisibility(View.INVISIBLE);

				holder.pb_hd_prompt_step1.setVisibility(View.INVISIBLE);
				holder.pb_hd_prompt_step3.setVisibility(View.INVISIBLE);

				holder.tv_upload_net_speed.setVisibility(View.INVISIBLE);
				
				holder.tv_step2_vip_title.setVisibility(View.INVISIBLE);
				
				holder.upload_prompt.setVisibility(View.VISIBLE);
				
				holder.iv_step1.setImageResource(R.drawable.draft_finish);
				holder.iv_step3.setImageResource(R.drawable.draft_undo);
				holder.tv_step1_title.setText(mContext.getString(R.string.upload_complete));
				holder.tv_step2_title.setText(mContext.getString(R.string.doing_line_up));
				holder.tv_step3_title.setText(mContext.getString(R.string.do_make));
				
				// The speed-up link appears only for non-members with isNeedQuicken 1; getView
				// sets its click handler.
				if(isNeedQuicken==1){
					holder.tv_isNeedQuicken.setVisibility(View.VISIBLE);
					holder.pb_hd_prompt_step2.setVisibility(View.VISIBLE);
				}else{
					holder.tv_isNeedQuicken.setVisibility(View.INVISIBLE);
					holder.pb_hd_prompt_step2.setVisibility(View.INVISIBLE);
				}
			}
			break;
		// Making: the upload icon shows as finished, and for non-members the queue icon does too.
		case 3:
			if(isVIP==1){//会员
				holder.iv_step1.setVisibility(View.VISIBLE);
				holder.iv_step2.setVisibility(View.INVISIBLE);
				holder.iv_step3.setVisibility(View.INVISIBLE);
				
				holder.pb_prompt_step1.setVisibility(View.INVISIBLE);
				holder.pb_prompt_step2.setVisibility(View.INVISIBLE);
				holder.pb_prompt_step3.setVisibility(View.VISIBLE);

				holder.pb_hd_prompt_step1.setVisibility(View.INVISIBLE);
				holder.pb_hd_prompt_step2.setVisibility(View.INVISIBLE);
				holder.pb_hd_prompt_step3.setVisibility(View.INVISIBLE);

				holder.tv_upload_net_speed.setVisibility(View.INVISIBLE);
				
				holder.tv_step2_vip_title.setVisibility(View.VISIBLE);
				
				holder.upload_prompt.setVisibility(View.VISIBLE);

				holder.tv_isNeedQuicken.setVisibility(View.INVISIBLE);
				
				holder.iv_step1.setImageResource(R.drawable.draft_finish);
				holder.tv_step1_title.setText(mContext.getString(R.string.upload_complete));
				holder.tv_step2_title.setText(mContext.getString(R.string.no_line_up));
				holder.tv_step3_title.setText(mContext.getString(R.string.doing_make));
			}else{//非会员
				holder.iv_step1.setVisibility(View.VISIBLE);
				holder.iv_step2.setVisibility(View.VISIBLE);
				holder.iv_step3.setVisibility(View.INVISIBLE);
				
				holder.pb_prompt_step1.setVisibility(View.INVISIBLE);
				holder.pb_prompt_step2.setVisibility(View.INVISIBLE);
				holder.pb_prompt_step3.setVisibility(View.VISIBLE);

				holder.pb_hd_prompt_step1.setVisibility(View.INVISIBLE);
				holder.pb_hd_prompt_step2.setVisibility(View.INVISIBLE);
				holder.pb_hd_prompt_step3.setVisibility(View.INVISIBLE);

				holder.tv_upload_net_speed.setVisibility(View.INVISIBLE);
				
				holder.tv_step2_vip_title.setVisibility(View.INVISIBLE);

				holder.upload_prompt.setVisibility(View.VISIBLE);

				holder.iv_step1.setImageResource(R.drawable.draft_finish);
				holder.iv_step2.setImageResource(R.drawable.draft_finish);
				holder.tv_step1_title.setText(mContext.getString(R.string.upload_complete));
				holder.tv_step2_title.setText(mContext.getString(R.string.line_up_complete));
				holder.tv_step3_title.setText(mContext.getString(R.string.doing_make));
				
				// Same speed-up rule as in state 2, but with the step-three bar.
				if(isNeedQuicken==1){
					holder.tv_isNeedQuicken.setVisibility(View.VISIBLE);
					holder.pb_hd_prompt_step3.setVisibility(View.VISIBLE);
				}else{
					holder.tv_isNeedQuicken.setVisibility(View.INVISIBLE);
					holder.pb_hd_prompt_step3.setVisibility(View.INVISIBLE);
				}
			}
			break;
		}
		updateStepTitleColor(step, holder);
	}
	
	/**
	 * Does nothing while online. Offline, it resets the row to a neutral progress panel: every
	 * icon undone, no progress bars, both prompts showing the no-network text, and step titles
	 * chosen by membership.
	 */
	private void noNetworkConnected(final int isVIP,final ViewHolder holder) {
		if(!NetUtils.isNetworkConnected(mContext)){
			holder.tv_step1_title.setTextColor(mContext.getResources().getColor(R.color.bg_657083));
			holder.tv_step2_title.setTextColor(mContext.getResources().getColor(R.color.bg_657083));
			holder.tv_step3_title.setTextColor(mContext.getResources().getColor(R.color.bg_657083));
			
			holder.iv_step1.setVisibility(View.VISIBLE);
			holder.iv_step3.setVisibility(View.VISIBLE);
			
			holder.pb_prompt_step1.setVisibility(View.INVISIBLE);
			holder.pb_prompt_step2.setVisibility(View.INVISIBLE);
			holder.pb_prompt_step3.setVisibility(View.INVISIBLE);
			
			holder.pb_hd_prompt_step1.setVisibility(View.INVISIBLE);
			holder.pb_hd_prompt_step2.setVisibility(View.INVISIBLE);
			holder.pb_hd_prompt_step3.setVisibility(View.INVISIBLE);
			
			holder.tv_isNeedQuicken.setVisibility(View.INVISIBLE);
			
			holder.tv_upload_net_speed.setVisibility(View.INVISIBLE);
			
			holder.upload_prompt.setVisibility(View.VISIBLE);
			
			holder.rl_film_draft.setVisibility(View.INVISIBLE);
			holder.rl_film_making_info.setVisibility(View.VISIBLE);
			
			holder.iv_step1.setImageResource(R.drawable.draft_undo);
			holder.iv_step2.setImageResource(R.drawable.draft_undo);
			holder.iv_step3.setImageResource(R.drawable.draft_undo);
			
			holder.tv_prompt.setText(mContext.getString(R.string.no_network));
			
			holder.upload_prompt.setText(mContext.getString(R.string.no_network));
			
			if(isVIP==1){
				holder.iv_step2.setVisibility(View.INVISIBLE);
				holder.tv_step2_vip_title.setVisibility(View.VISIBLE);
				
				holder.tv_step1_title.setText(mContext.getString(R.string.upload));
				holder.tv_step2_title.setText(mContext.getString(R.string.no_line_up));
				holder.tv_step3_title.setText(mContext.getString(R.string.do_make));
			}else{
				holder.iv_step2.setVisibility(View.VISIBLE);
				holder.tv_step2_vip_title.setVisibility(View.INVISIBLE);
				
				holder.tv_step1_title.setText(mContext.getString(R.string.upload));
				holder.tv_step2_title.setText(mContext.getString(R.string.line_up));
				holder.tv_step3_title.setText(mContext.getString(R.string.do_make));
			}
			// Affects every row, not only this one. Because the maps are cleared, the next getView
			// after the network returns schedules fresh tasks.
			cancelAllTimerTask(true);
		}
	}

	/**
	 * Binds one row. An unfinished draft (isFinished 0) shows the draft panel, with a notice when
	 * buildStatus is -1 or -2. An uploaded finished film online re-posts its last reply and starts
	 * the finish-time poll. The film currently uploading shows state 1 with the upload refresh,
	 * and other finished films show state 0. Offline finished films go to noNetworkConnected.
	 * Listeners are bound again on each call because a reused row may now show another film.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_film_draft, null);
			// 获取控件对象
			holder.rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
			holder.ll_info= (LinearLayout) convertView.findViewById(R.id.ll_info);
			holder.ll_edit= (LinearLayout) convertView.findViewById(R.id.ll_edit);
			holder.ll_film_draft_root= (LinearLayout) convertView.findViewById(R.id.ll_film_draft_root);
			holder.ll_draft_edit= (LinearLayout) convertView.findViewById(R.id.ll_draft_edit);
			holder.tv_film_name = (TextView) convertView.findViewById(R.id.tv_film_name);
			holder.tv_making_film_name=(TextView)convertView.findViewById(R.id.tv_making_film_name);
			holder.tv_draft_status_edit=(TextView)convertView.findViewById(R.id.tv_draft_status_edit);
			holder.tv_isNeedQuicken=(TextView)convertView.findViewById(R.id.tv_isNeedQuicken);
			holder.tv_step1_title=(TextView)convertView.findViewById(R.id.tv_step1_title);
			holder.tv_step2_title=(TextView)convertView.findViewById(R.id.tv_step2_title);
			holder.tv_step3_title=(TextView)convertView.findViewById(R.id.tv_step3_title);
			holder.tv_step2_vip_title=(TextView)convertView.findViewById(R.id.tv_step2_vip_title);
			
			holder.pb_prompt_step1=(ProgressBar)convertView.findViewById(R.id.pb_prompt_step1);
			holder.pb_prompt_step2=(ProgressBar)convertView.findViewById(R.id.pb_prompt_step2);
			holder.pb_prompt_step3=(ProgressBar)convertView.findViewById(R.id.pb_prompt_step3);
			
			holder.pb_hd_prompt_step1=(ProgressBar)convertView.findViewById(R.id.pb_hd_prompt_step1);
			holder.pb_hd_prompt_step2=(ProgressBar)convertView.findViewById(R.id.pb_hd_prompt_step2);
			holder.pb_hd_prompt_step3=(ProgressBar)convertView.findViewById(R.id.pb_hd_prompt_step3);
			
			holder.iv_film_type_icon = (ImageView) convertView.findViewById(R.id.iv_film_type_icon);
			holder.iv_home_edit = (ImageView) convertView.findViewById(R.id.iv_home_edit);
			holder.iv_making_film_type_icon = (ImageView) convertView.findViewById(R.id.iv_making_film_type_icon);
			holder.rl_film_making_info=(RelativeLayout)convertView.findViewById(R.id.rl_film_making_info);
			holder.iv_step1=(ImageView)convertView.findViewById(R.id.iv_step1);
			holder.iv_step2=(ImageView)convertView.findViewById(R.id.iv_step2);
			holder.iv_step3=(ImageView)convertView.findViewById(R.id.iv_step3);
			holder.rl_film_uploading=(RelativeLayout)convertView.findViewById(R.id.rl_film_uploading);
			holder.rl_film_making=(RelativeLayout)convertView.findViewById(R.id.rl_film_making);
			
			holder.upload_prompt=(TextView)convertView.findViewById(R.id.upload_prompt);
			
			holder.rl_film_draft=(RelativeLayout)convertView.findViewById(R.id.rl_film_draft);
			
			holder.ll_film_info=(LinearLayout)convertView.findViewById(R.id.ll_film_info);
			holder.tv_film_type_info=(TextView)convertView.findViewById(R.id.tv_film_type_info);
			holder.tv_film_template_name_info=(TextView)convertView.findViewById(R.id.tv_film_template_name_info);
			holder.tv_music_name=(TextView)convertView.findViewById(R.id.tv_music_name);
			holder.tv_film_element_num_info=(TextView)convertView.findViewById(R.id.tv_film_element_num_info);
			holder.iv_info=(ImageView)convertView.findViewById(R.id.iv_info);
			holder.iv_draft_delete=(ImageView)convertView.findViewById(R.id.iv_draft_delete);
			
			holder.tv_upload_net_speed=(TextView)convertView.findViewById(R.id.tv_upload_net_speed);
			
			holder.tv_prompt=(TextView)convertView.findViewById(R.id.tv_prompt);
			//计算尺寸
			holder.iv_info.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 20));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FilmBean tempFilmBean=data.get(position);
		int filmTypeResId=AppGlobal.getFilmTypeIconResIdByFilmTemplateUse(tempFilmBean.filmTemplateUse!=null?tempFilmBean.filmTemplateUse:"");
		// -1 means no icon for this template use. The image views then keep whatever a reused row
		// showed before.
		if(filmTypeResId!=-1){
			holder.iv_film_type_icon.setImageResource(filmTypeResId);
			holder.iv_making_film_type_icon.setImageResource(filmTypeResId);
		}
		holder.tv_film_name.setText(tempFilmBean.filmName);
		holder.tv_making_film_name.setText(tempFilmBean.filmName);
		holder.tv_draft_status_edit.setText(R.string.continue_edit);
		holder.iv_film_type_icon.setVisibility(View.VISIBLE);
		if(holder.ll_film_info.getVisibility()!=View.VISIBLE){			
			holder.ll_film_info.setVisibility(View.INVISIBLE);
		}
		if(tempFilmBean.isFinished==0){//未完成草稿
			holder.ll_edit.setVisibility(View.INVISIBLE);//编辑框隐藏
			holder.rl_film_draft.setVisibility(View.VISIBLE);
			holder.rl_film_making_info.setVisibility(View.INVISIBLE);
			if(TextUtils.isEmpty(tempFilmBean.filmName)){
				holder.tv_film_name.setText(R.string.input_film_name);
			}
			// A negative buildStatus shows a re-edit notice with the destroy icon, with different
			// notices for -1 and -2.
			if(tempFilmBean.buildStatus==-1){
				holder.ll_edit.setVisibility(View.VISIBLE);
				holder.tv_draft_status_edit.setText(R.string.film_element_crash_reedit_notice);
				holder.iv_home_edit.setImageResource(R.drawable.draft_destroy_icon);
				holder.iv_home_edit.setVisibility(View.VISIBLE);
			}else if(tempFilmBean.buildStatus==-2){
				holder.ll_edit.setVisibility(View.VISIBLE);
				holder.tv_draft_status_edit.setText(R.string.film_music_crash_reedit_notice);
				holder.iv_home_edit.setImageResource(R.drawable.draft_destroy_icon);
				holder.iv_home_edit.setVisibility(View.VISIBLE);
			}
		} else {//完成草稿
			if(NetUtils.isNetworkConnected(mContext)){//有可用网络
				// Once uploaded, the film's upload task, if any, is cancelled. Its entry stays in
				// the map.
				if(tempFilmBean.isUpload==1||tempFilmBean.localUpdateId==0){//云端数据可用
					holder.rl_film_draft.setVisibility(View.INVISIBLE);
					holder.rl_film_making_info.setVisibility(View.VISIBLE);
					if(uploadTimerTaskMap!=null&&uploadTimerTaskMap.size()>0){
						if(uploadTimerTaskMap.get(tempFilmBean.filmId)!=null){
							uploadTimerTaskMap.get(tempFilmBean.filmId).cancel();
						}
					}
					
					// Posts the film's last stored reply again right away instead of waiting for
					// the next tick.
					if(tempFilmBean.sucFilmFinishTimeBean!=null){
						try{
							UpdateFilmFinishTimeEvent event = new UpdateFilmFinishTimeEvent();
							event.bean = tempFilmBean.sucFilmFinishTimeBean;
							EventBus.getDefault().post(event);
						}catch(Exception ex){
							
						}
					}
					if(timerTaskMap!=null&&timerTaskMap.get(tempFilmBean.filmId)==null){
						// i counts elapsed seconds, 2 per run, and the server is asked only when i
						// reaches nextRequestTime, which grows by each reply's nextRequestTime.
						// For example, a reply of 6 at i=0 sets the next request at i=6, three
						// runs later, and a reply of 0 makes every run ask. Every run posts the
						// latest bean, so between requests the same result is posted again.
						TimerTask timerTask=new TimerTask() {						
							int i=0;
							int nextRequestTime=0;
							SucFilmFinishTimeBean bean=new SucFilmFinishTimeBean();
							public void run() {
								try {
									// Offline, it posts a bean with result 4 and no filmId.
									if (!NetUtils.isNetworkConnected(mContext)) {
										UpdateFilmFinishTimeEvent event = new UpdateFilmFinishTimeEvent();
										event.bean = new SucFilmFinishTimeBean();
										event.bean.setResult(4);
										EventBus.getDefault().post(event);
									} else {
										if(i>=nextRequestTime){
											// If the request or parsing throws, nextRequestTime is
											// not advanced, so the next run asks again.
											try {
												IssRequest issRequest = new IssRequest();
												String json = issRequest.getFilmFinishTime(PhoneInfo.getAppVersion(mContext), "", tempFilmBean.filmId);
												IssJsonToBean<SucFilmFinishTimeBean> toBean = new IssJsonToBean<SucFilmFinishTimeBean>();
												bean = toBean.parseToBean(json, SucFilmFinishTimeBean.class);
												AppLog.e("BJX", "[getFilmFinishTime]  result:"+bean.result+" step:"+bean.step+" nextRequestTime:"+bean.nextRequestTime+" VIP:"+bean.userVIP);
												nextRequestTime+=bean.nextRequestTime;
												// The reply carries no filmId of its own, so it is
												// tagged here for matching in
												// updateDraftStatusMessage.
												bean.filmId=tempFilmBean.filmId;
												USER_VIP=bean.userVIP;
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										}
										i+=2;//每次执行间隔2秒
										UpdateFilmFinishTimeEvent event = new UpdateFilmFinishTimeEvent();
										event.bean = bean;
										EventBus.getDefault().post(event);
										if(bean.nextRequestTime==0){
										}
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						};
						// Registering the task in the map is what stops later getView calls for
						// this film from scheduling a duplicate.
						try{
							timerTaskMap.put(tempFilmBean.filmId, timerTask);
						}catch(Exception ex){
							ex.printStackTrace();
						}
						try{
							// First run immediately, then every 2000 ms, matching the 2-second
							// step added to i.
							timer.schedule(timerTask , 0 ,2000);
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				}else{
					holder.rl_film_draft.setVisibility(View.INVISIBLE);
					holder.rl_film_making_info.setVisibility(View.VISIBLE);
					// Only the film recorded as currently uploading gets state 1 and the upload
					// refresh. Other films not yet uploaded show waiting state 0 with the speed
					// text cleared.
					if(tempFilmBean.filmId.equals(AppGlobal.UPLOADING_FILM_ELEMENT.filmId)){
						updateStepStatus(1,0,USER_VIP,"",holder);
						if(uploadTimerTaskMap!=null&&uploadTimerTaskMap.get(tempFilmBean.filmId)==null){
							// Each online run posts UpdateDraftUploadProgressEvent. Offline, it
							// posts an empty finish-time event instead and removes its own map
							// entry, so getView may start a new task later.
							TimerTask timerTask=new TimerTask() {
								public void run() {
									try {
										if (!NetUtils.isNetworkConnected(mContext)) {
											UpdateFilmFinishTimeEvent event = new UpdateFilmFinishTimeEvent();
											event.bean = new SucFilmFinishTimeBean();
											EventBus.getDefault().post(event);
											uploadTimerTaskMap.remove(tempFilmBean.filmId);
										} else {
											UpdateDraftUploadProgressEvent event = new UpdateDraftUploadProgressEvent();
											EventBus.getDefault().post(event);
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							};
							uploadTimerTaskMap.put(tempFilmBean.filmId, timerTask);
							// Runs every refreshUploadElementCountRate milliseconds, starting at
							// once.
							timer.schedule(timerTask , 0 ,refreshUploadElementCountRate);
						}
					}else{
						holder.tv_upload_net_speed.setText("");
						updateStepStatus(0,0,USER_VIP,"",holder);
					}
				}
			}else{
				noNetworkConnected(USER_VIP, holder);
			}
		}
		// isShowInfo lives on the bean, so an open info panel stays open when the row is reused or
		// scrolled.
		if(tempFilmBean.isShowInfo){
			showInfo(tempFilmBean, holder);
		}else{
			holder.ll_film_info.setVisibility(View.INVISIBLE);
			holder.iv_info.setImageResource(R.drawable.draft_info_normal);
		}
		final ViewHolder itemHolder=holder;
		// Toggles by the panel's current visibility rather than by isShowInfo.
		holder.ll_info.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(itemHolder.ll_film_info.getVisibility()==View.VISIBLE){
					hideInfo(tempFilmBean, itemHolder);
				}else{
					tempFilmBean.isShowInfo=true;
					showInfo(tempFilmBean, itemHolder);
				}
			}		
		});
		holder.ll_film_info.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				hideInfo(tempFilmBean, itemHolder);
			}
			
		});
		// Soft delete after confirmation: marks isDeleted "1", takes a new localUpdateId from
		// DBUtil.getMaxEvenNumLocalUpdateId, saves the film, then asks the activity to refresh.
		// mContext must be a FilmDraftActivity, or the cast throws ClassCastException.
		holder.iv_draft_delete.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						DialogUtils.showDialog(mContext, mContext.getString(R.string.prompt),
								mContext.getString(R.string.cancel_film_sure), mContext.getString(R.string.sure), mContext.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										tempFilmBean.isDeleted = "1";
										tempFilmBean.localUpdateId=DBUtil.getMaxEvenNumLocalUpdateId(mContext);
										DBUtil.addFilm(mContext, tempFilmBean);//修改localUpdateId 偶数 等待同步上传
										ToastAlone.showToast(mContext, R.string.delete_film_success, 0);
										((FilmDraftActivity)mContext).refreshFilmDraftState();
									}
								}, true);
					}
		});
		
		holder.ll_draft_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only unfinished drafts open the editor. When freeSpaceOnSd returns under 20, a
				// low-space dialog is shown instead, and after opening the editor
				// CloseFilmDraftActivityEvent is posted.
				if(tempFilmBean.isFinished==0){
					if(BitmaptoCard.freeSpaceOnSd() < 20){
						DialogUtils.showDialog(mContext, mContext.getString(R.string.spaceIsLow_content));
					}else{
						AppGlobal.editVideo(mContext, tempFilmBean, "make_draft");
						EventBus.getDefault().post(new CloseFilmDraftActivityEvent());
					}
				}
			}
		});
		
		holder.tv_isNeedQuicken.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to LoginActivity. Otherwise the score
				// purchase page opens in FilmPayServiceActivity with canGoBack false and
				// PAY_MODE_SCORE, its URL carrying the OS and app versions.
				if (!AppLication.getInstance().isLogin()) {
					Intent loginItent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(loginItent);
				} else {
					String url = String.format("http://api.example/bjxMng/index.php?m=Home&c=buyScore&change=%1$s&APPOS=%2$s&APPVer=%3$s", 2,PhoneInfo.OS_VERSION,PhoneInfo.getAppVersion(mContext));
					Intent intent = new Intent(mContext,FilmPayServiceActivity.class);
					intent.putExtra("canGoBack", false);
					intent.putExtra("URL", url);
					intent.putExtra("PayMode", "PAY_MODE_SCORE");
					mContext.startActivity(intent);	
				}
			}
		});
		
		return convertView;
	}
}
