package cn.com.quanefen.tomato.ui.film.film_crop.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

/**
 * 视频裁剪的界面，单滑块和双滑块切换
 */
@SuppressLint("NewApi") public class FilmCropVideoActivity extends BaseActivity implements View.OnClickListener
{
	private double current_video_max_length;// 当前视频的最大时长
	
	private Button crop_video_two_mid_area_button;// 双滑块中间的选择区域的button
	private RelativeLayout rl_crop_video_one_button;// 装入单滑块的盛放的relativelayout
	private double crop_button_left_offset;// 一个滑块的button偏移量
	private ImageView iv_video_crop_slider_L;// 双滑块左边的滑块
	private ImageView iv_video_crop_slider_R;// 双滑块右边的滑块
	private double cropVideoFramesAreaWidth;// 视频帧裁剪区域的宽度
	private double oneCropVideoFrameHeight;// 视频裁剪的帧数的高度
	public int dmw;// 屏幕的宽度
	public int dmh;// 屏幕的高度
	
	private double SingleSliderWidth;// 单滑块的宽度
	private double iv_video_crop_L_offsetX;// 双滑块左边的偏移量
	private double iv_video_crop_R_offsetX;// 双滑块右边的偏移量
	private double slider_between_distance;// 双滑块的中间过渡button距离两边的间距
	private int DoubleSliderWidth = 50;// 双滑块的宽度
	
	boolean isLongClick = false;// 长按计时器
	/**
	 * Created with the activity, so the posted runnable runs on the UI thread and may change
	 * layout params.
	 */
	Handler handler = new Handler();
	private boolean isClickFineTuningLeftOrRight;// 是点击左边微调还是右边微调
	private boolean isFineTuningSliderLeftOrRight;// true是左边，false是右边
	private boolean isDoubleSlider_Left;// 双滑块的左边
	private boolean isDoubleSlider_Right;// 双滑块的右边
	private boolean isSingleOrDouble;// 单滑块的时候
	private boolean isSingleSlidingBlock;// 是否是单个滑块
	private double crop_frames_padding;// 滑块的距离两边的padding问题
	
	/** 长按按钮改变值 **/
	private Runnable changeTimeRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// True in single-slider mode; otherwise isFineTuningSliderLeftOrRight picks the double
			// slider to move.
			if (isSingleOrDouble)
			{
				// These flags are true only during this tick's call to updateVideoCropPullRawX,
				// which marks which slider moved.
				isSingleSlidingBlock = true;
				// Pixels per second of video, so each tick moves a slider 0.1 s; e.g. 600 px over
				// a 60 s video gives 10 px/s and a 1 px step. current_video_max_length must be
				// positive for this to be finite.
				double A_Second_Width = cropVideoFramesAreaWidth / current_video_max_length;// 每个时间段的时间的宽度
				
				if (isClickFineTuningLeftOrRight) // 减
				{
					crop_button_left_offset = crop_button_left_offset - 0.1 * A_Second_Width;
					
					// The single slider may reach 0.3 frame heights past the padding on either
					// side; the right limit mirrors this one.
					if (((crop_button_left_offset) <= (crop_frames_padding - (oneCropVideoFrameHeight * 0.3))))
					{
						crop_button_left_offset = crop_frames_padding - (oneCropVideoFrameHeight * 0.3);
					}
					rl_crop_video_one_button.setLayoutParams(UI.getRelativeLayoutPararmWHLTrue(dmw, dmh, (int)SingleSliderWidth,
							(int)oneCropVideoFrameHeight, crop_button_left_offset));
					
				}
				else
				// 加
				{
					crop_button_left_offset = crop_button_left_offset + 0.1 * A_Second_Width;
					
					if (crop_button_left_offset >= (dmw - SingleSliderWidth - (crop_frames_padding - (oneCropVideoFrameHeight * 0.3))))
					{
						crop_button_left_offset = dmw - SingleSliderWidth - (crop_frames_padding - (oneCropVideoFrameHeight * 0.3));
					}
					rl_crop_video_one_button.setLayoutParams(UI.getRelativeLayoutPararmWHLTrue(dmw, dmh, (int)SingleSliderWidth,
							(int)oneCropVideoFrameHeight, crop_button_left_offset));
					
				}
				updateVideoCropPullRawX(crop_button_left_offset);
				isSingleSlidingBlock =false;
			}
			else
			{
				double A_Second_Width = cropVideoFramesAreaWidth / current_video_max_length;// 每个时间段的时间的宽度
				if (isFineTuningSliderLeftOrRight) // 是左边
				{
					isDoubleSlider_Left = true;
					if (isClickFineTuningLeftOrRight) // 减
					{
						iv_video_crop_L_offsetX = iv_video_crop_L_offsetX - 0.1 * A_Second_Width;
						
						if (iv_video_crop_L_offsetX < 0)
						{
							iv_video_crop_L_offsetX = 0;
						}
						if (iv_video_crop_L_offsetX >= 0)
						{
							// The middle button fills the gap between the sliders' inner edges,
							// starting at the left slider's right edge.
							slider_between_distance = iv_video_crop_R_offsetX - iv_video_crop_L_offsetX - DoubleSliderWidth;
							
							iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue((int)DoubleSliderWidth,
									(int)oneCropVideoFrameHeight, iv_video_crop_L_offsetX));
							crop_video_two_mid_area_button.setLayoutParams(UI.getLinearLayoutPararmLTrue(slider_between_distance,
									iv_video_crop_L_offsetX + DoubleSliderWidth));
							
							// 如果两者间距大于等于15秒的话，此时右边的滑块跟随
							if (iv_video_crop_R_offsetX - (iv_video_crop_L_offsetX + DoubleSliderWidth) >= 15 * A_Second_Width)
							{
								iv_video_crop_R_offsetX = iv_video_crop_L_offsetX + DoubleSliderWidth + 15 * A_Second_Width;
								iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue((int)DoubleSliderWidth,
										(int)oneCropVideoFrameHeight, iv_video_crop_R_offsetX));
								
							}
						}
					}
					else
					// 加
					{
						// Clamps to 1.1 s before the end so the 0.1 s step below lands at most 1 s
						// before the area end; with 600 px at 10 px/s, 589 becomes 590.
						if (iv_video_crop_L_offsetX > (cropVideoFramesAreaWidth - (1 * A_Second_Width) - 0.1 * A_Second_Width))
						{
							iv_video_crop_L_offsetX = cropVideoFramesAreaWidth - (1 * A_Second_Width) - 0.1 * A_Second_Width;
						}
						if (iv_video_crop_L_offsetX <= (cropVideoFramesAreaWidth - (1 * A_Second_Width)))
						{
							iv_video_crop_L_offsetX = iv_video_crop_L_offsetX + 0.1 * A_Second_Width;
							slider_between_distance = iv_video_crop_R_offsetX - iv_video_crop_L_offsetX - DoubleSliderWidth;
							
							iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue((int)DoubleSliderWidth, (int)oneCropVideoFrameHeight,
									iv_video_crop_L_offsetX));
							crop_video_two_mid_area_button.setLayoutParams(UI.getLinearLayoutPararmLTrue(slider_between_distance,
									iv_video_crop_L_offsetX + DoubleSliderWidth));
							
							// 如果两者间距小于1秒的话，此时右边的滑块跟随
							if (iv_video_crop_R_offsetX - (iv_video_crop_L_offsetX + DoubleSliderWidth) < 1 * A_Second_Width)
							{
								iv_video_crop_R_offsetX = iv_video_crop_L_offsetX + DoubleSliderWidth + 1 * A_Second_Width;
								iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue((int)DoubleSliderWidth,
										(int)oneCropVideoFrameHeight, iv_video_crop_R_offsetX));
								iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue((int)DoubleSliderWidth,
										(int)oneCropVideoFrameHeight, iv_video_crop_L_offsetX));
							}
						}
					}
					
					updateVideoCropPullRawX(iv_video_crop_L_offsetX);
					isDoubleSlider_Left = false;
				}
				else
				// 是右边
				{
					isDoubleSlider_Right = true;
					if (isClickFineTuningLeftOrRight) // 减
					{
						// The right slider only moves back while its left edge is at least 1 s
						// from the start.
						if ((iv_video_crop_R_offsetX - DoubleSliderWidth) >= 1 * A_Second_Width)
						{
							iv_video_crop_R_offsetX = iv_video_crop_R_offsetX - 0.1 * A_Second_Width;
							slider_between_distance = iv_video_crop_R_offsetX - iv_video_crop_L_offsetX - DoubleSliderWidth;
							
							iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue((int)DoubleSliderWidth,
									(int)oneCropVideoFrameHeight, iv_video_crop_R_offsetX));
							crop_video_two_mid_area_button.setLayoutParams(UI.getLinearLayoutPararmLTrue(slider_between_distance,
									iv_video_crop_L_offsetX + DoubleSliderWidth));
							// 如果两者间距小于等于1秒的话，此时左边的滑块跟随
							if (iv_video_crop_R_offsetX - (iv_video_crop_L_offsetX + DoubleSliderWidth) <= 1 * A_Second_Width)
							{
								iv_video_crop_L_offsetX = iv_video_crop_R_offsetX - DoubleSliderWidth - 1
										* A_Second_Width;
								// When the left slider would pass 0, it stops at 0 and the right
								// slider is set back to keep the 1 s gap, so the right offset
								// never drops below DoubleSliderWidth plus 1 s.
								if (iv_video_crop_L_offsetX <= 0)
								{
									iv_video_crop_L_offsetX = 0;
									iv_video_crop_R_offsetX = iv_video_crop_L_offsetX + DoubleSliderWidth
											+ 1 * A_Second_Width;
								}
								iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue((int)DoubleSliderWidth,
										(int)oneCropVideoFrameHeight, iv_video_crop_L_offsetX));
								
							}
							
						}
					}
					else
					// 加
					{
						// The right offset stays within the area width plus one slider width; the
						// clamp below catches the overshoot of the last step.
						if (iv_video_crop_R_offsetX <= (cropVideoFramesAreaWidth + DoubleSliderWidth))
						{
							iv_video_crop_R_offsetX = iv_video_crop_R_offsetX + 0.1 * A_Second_Width;
						}
						
						if (iv_video_crop_R_offsetX > (cropVideoFramesAreaWidth + DoubleSliderWidth))
						{
							iv_video_crop_R_offsetX = cropVideoFramesAreaWidth + DoubleSliderWidth;
						}
						if (iv_video_crop_R_offsetX <= (cropVideoFramesAreaWidth + DoubleSliderWidth))
						{
							slider_between_distance = iv_video_crop_R_offsetX - iv_video_crop_L_offsetX - DoubleSliderWidth;
							iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue((int)DoubleSliderWidth,
									(int)oneCropVideoFrameHeight, iv_video_crop_R_offsetX));
							crop_video_two_mid_area_button.setLayoutParams(UI.getLinearLayoutPararmLTrue(slider_between_distance,
									iv_video_crop_L_offsetX + DoubleSliderWidth));
							
							// 如果两者间距大于15秒的话，此时左边的滑块跟随
							if ((iv_video_crop_R_offsetX - (iv_video_crop_L_offsetX + DoubleSliderWidth) > 15 * A_Second_Width))
							{
								iv_video_crop_L_offsetX = iv_video_crop_R_offsetX - (DoubleSliderWidth + 15 * A_Second_Width);
								
								iv_video_crop_slider_L.setLayoutParams(UI.getLinearLayoutPararmWHLTrue((int)DoubleSliderWidth,
										(int)oneCropVideoFrameHeight, iv_video_crop_L_offsetX));
								iv_video_crop_slider_R.setLayoutParams(UI.getLinearLayoutPararmWHLTrue((int)DoubleSliderWidth,
										(int)oneCropVideoFrameHeight, iv_video_crop_R_offsetX));
							}
							
						}
					}
					
					// Reports the right slider's left edge, not its offset, so both sliders report
					// the edge facing the selection.
					updateVideoCropPullRawX(iv_video_crop_R_offsetX - DoubleSliderWidth);
					isDoubleSlider_Right = false;
				}
			}
			
			if (isLongClick)
			{
				// Reschedules itself every 100 ms while the long press lasts; clearing isLongClick
				// ends the loop after the current tick.
				handler.postDelayed(this, 100);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		initUI();
		initData();
		initListener();
	}
}
