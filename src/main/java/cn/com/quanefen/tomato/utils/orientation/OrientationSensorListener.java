/*
 * Turns sensor events into screen-orientation decisions for an Activity, reported as message codes
 * 1 to 4 posted to rotateHandler or as OnDirectionChangeListener calls. When the requested
 * orientation is SCREEN_ORIENTATION_SENSOR, each event reports the display's current rotation;
 * otherwise the x and y values give a tilt angle that is sorted into four bands. Within a band,
 * isLock picks the listener over the handler, lockOnce holds back one orientation until another
 * band is reached, and justLandscape ignores the PORTRAIT and REVERSE_PORTRAIT bands.
 */
package cn.com.quanefen.tomato.utils.orientation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.view.Surface;

/**
 * SensorListener 用于倾斜传感器 
 * 加入回调，增强灵活性
 * 
 *  mode	记录设置的屏幕方向
 *  isLock	是否锁定方向
 *  lockOnce	一次锁定方向
 *  justLandscape	只是在横屏方向
 * */
public class OrientationSensorListener implements SensorEventListener {

	private static final String TAG = "OrientationSensorListener";

	/**
	 * 加速度 前左上
	 */
	private static final int _DATA_X = 0;
	private static final int _DATA_Y = 1;
	private static final int _DATA_Z = 2;

	/**
	 * Means both "no angle computed" for mOrientation and "no pending lock" for lockOnce.
	 */
	public static final int ORIENTATION_UNKNOWN = -1;


	
	private Activity activity;

	private boolean isLock = false;	//是否锁定方向
	private int lockOnce=-1;		//一次锁定方向
	private boolean justLandscape=false;	//只有在横屏的时候才转
	
	// 新方向监听器
	private OnDirectionChangeListener onDirectionChangeListener;
	private Handler rotateHandler;


	public OrientationSensorListener(Handler rotateHandler, Activity activity) {
		this.rotateHandler = rotateHandler;
		this.activity=activity;
	}


	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	// 发给 rotateHandler 的消息码为自定义的 1~4，不是 ActivityInfo 的屏幕方向常量
	@Override
	public void onSensorChanged(SensorEvent event) {
		int mode=activity.getRequestedOrientation();
		if(mode==ActivityInfo.SCREEN_ORIENTATION_SENSOR){
			//跟随系统
			int rt=activity.getWindowManager().getDefaultDisplay().getRotation();
			// ROTATION_0, 90, 180 and 270 give 4, 3, 2 and 1, the same codes the bands below send
			// for PORTRAIT, LANDSCAPE, REVERSE_PORTRAIT and REVERSE_LANDSCAPE; one is posted on
			// every event, changed or not.
			if(rt==Surface.ROTATION_0){
				if (rotateHandler != null) {
					rotateHandler.obtainMessage(4).sendToTarget();
				}
			}else if(rt==Surface.ROTATION_90){
				if (rotateHandler != null) {
					rotateHandler.obtainMessage(3).sendToTarget();
				}
			}else if(rt==Surface.ROTATION_180){

				if (rotateHandler != null) {
					rotateHandler.obtainMessage(2).sendToTarget();
				}
			}else if(rt==Surface.ROTATION_270){
				if (rotateHandler != null) {
					rotateHandler.obtainMessage(1).sendToTarget();
				}
			}
		}else{
			//手动锁定
			float[] values=event.values;
			int mOrientation = ORIENTATION_UNKNOWN;
			float X = -values[_DATA_X];
			float Y = -values[_DATA_Y];
			float Z = -values[_DATA_Z];
			float magnitude = X * X + Y * Y;
			// Unless X²+Y² times four reaches Z² the device is near flat, mOrientation stays -1
			// and no band matches: values (0, 0, 9.8) give 0 against 96.04, so nothing is
			// reported.
			if (magnitude * 4 >= Z * Z) {
				float OneEightyOverPi = 57.29577957855f;
				float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
				// For values (0.5, 9.7, 1), atan2(9.7, -0.5) is about 92.95 degrees, rounded to
				// 93, so 90 − 93 = −3, which the loops below wrap to 357, inside the PORTRAIT
				// band.
				mOrientation = 90 - Math.round(angle);
				while (mOrientation >= 360) {
					mOrientation -= 360;
				}
				while (mOrientation < 0) {
					mOrientation += 360;
				}
			}

			
			if ((mOrientation >= 60 && mOrientation <= 120)) {
				// 竖向朝右
				if (lockOnce == ORIENTATION_UNKNOWN) {
					if (mode != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
						if (isLock && mode!=ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
							if (onDirectionChangeListener != null) {
								onDirectionChangeListener.onChange(mOrientation , 8);
							}
						} else {
							if (rotateHandler != null) {
								rotateHandler.obtainMessage(1).sendToTarget();
							}
						}
					}
				}else{
					// A pending lockOnce equal to this band's orientation swallows the reading and
					// stays set; any other value is cleared and the reading is handled as
					// unlocked.
					if(lockOnce!= ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
						lockOnce=ORIENTATION_UNKNOWN;
						if (mode != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
							if (isLock && mode!=ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
								if (onDirectionChangeListener != null) {
									onDirectionChangeListener.onChange(mOrientation , 8);
								}
							} else {
								if (rotateHandler != null) {
									rotateHandler.obtainMessage(1).sendToTarget();
								}
							}
						}
					}
				}
			} else if (mOrientation > 150 && mOrientation < 210) {
				// 横向朝下
				if (!justLandscape) {
					// Here the listener gets 9, the value of SCREEN_ORIENTATION_REVERSE_PORTRAIT,
					// and the handler code 2; under justLandscape this band is skipped and
					// lockOnce is not cleared.
					if (lockOnce == ORIENTATION_UNKNOWN) {
						if (mode != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
							if (isLock && mode!=ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
								if (onDirectionChangeListener != null) {
									onDirectionChangeListener.onChange(mOrientation , 9);
								}
							} else {
								if (rotateHandler != null) {
									rotateHandler.obtainMessage(2).sendToTarget();
								}
							}
						}
					}else{
						if(lockOnce!= ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT){
							lockOnce=ORIENTATION_UNKNOWN;
							if (mode != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
								if (isLock && mode!=ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
									if (onDirectionChangeListener != null) {
										onDirectionChangeListener.onChange(mOrientation , 9);
									}
								} else {
									if (rotateHandler != null) {
										rotateHandler.obtainMessage(2).sendToTarget();
									}
								}
							}
						}
					}
				}
			} else if (mOrientation > 240 && mOrientation < 300) {
				// 竖向朝左
				if (lockOnce == ORIENTATION_UNKNOWN) {
					// Values (9, 1, 0) give 90 − 174 = −84, wrapped to 276, landing here; the
					// listener gets 0, the value of SCREEN_ORIENTATION_LANDSCAPE, and the handler
					// code 3.
					if (mode != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						if (isLock && mode!=ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
							if (onDirectionChangeListener != null) {
								onDirectionChangeListener.onChange(mOrientation , 0);
							}
						} else {
							if (rotateHandler != null) {
								rotateHandler.obtainMessage(3).sendToTarget();
							}
						}
					}
				}else{
					if(lockOnce!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
						lockOnce=ORIENTATION_UNKNOWN;
						if (mode != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
							if (isLock && mode!=ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
								if (onDirectionChangeListener != null) {
									onDirectionChangeListener.onChange(mOrientation , 0);
								}
							} else {
								if (rotateHandler != null) {
									rotateHandler.obtainMessage(3).sendToTarget();
								}
							}
						}
					}
				}
			} else if ((mOrientation > 330 && mOrientation < 360) || (mOrientation > 0 && mOrientation < 30)) {
				// 横向朝上
				if (!justLandscape) {
					// The listener gets 1, the value of SCREEN_ORIENTATION_PORTRAIT, and the
					// handler code 4.
					if (lockOnce == ORIENTATION_UNKNOWN) {
						if (mode != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
							if (isLock && mode!=ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
								if (onDirectionChangeListener != null) {
									onDirectionChangeListener.onChange(mOrientation , 1);
								}
							} else {
								if (rotateHandler != null) {
									rotateHandler.obtainMessage(4).sendToTarget();
								}
							}
						}
					}else{
						if(lockOnce!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
							lockOnce=ORIENTATION_UNKNOWN;
							if (mode != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
								if (isLock && mode!=ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
									if (onDirectionChangeListener != null) {
										onDirectionChangeListener.onChange(mOrientation , 1);
									}
								} else {
									if (rotateHandler != null) {
										rotateHandler.obtainMessage(4).sendToTarget();
									}
								}
							}
						}
					}

				}
			}
		}
	}



	/**
	 * 获取是否锁定方向
	 * @return
	 */
	public boolean isLock() {
		return isLock;
	}

	/**
	 * 设置是否锁定方向
	 * @param isLock
	 */
	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}

	
	/**
	 * 设置一次性锁定方向
	 * @param lockOnce
	 */
	public void lockOnce(int lockOnce) {
		// Readings in the band of the given orientation are dropped until a reading in another
		// band clears the lock; -1 cancels it at once.
		this.lockOnce = lockOnce;
	}

	
	/**
	 * 获取只是在横屏的方向监听
	 * @return
	 */
	public boolean isJustLandscape() {
		return justLandscape;
	}

	
	/**
	 * 设置只是在横屏的方向监听
	 * @param justLandscape
	 */
	public void setJustLandscape(boolean justLandscape) {
		this.justLandscape = justLandscape;
	}

	
	/**
	 * 获取OnDirectionChangeListener方向改变监听器
	 * @return
	 */
	public OnDirectionChangeListener getOnDirectionChangeListener() {
		return onDirectionChangeListener;
	}

	
	/**
	 * 设置OnDirectionChangeListener方向改变监听器
	 * @param onDirectionChangeListener
	 */
	public void setOnDirectionChangeListener(
			OnDirectionChangeListener onDirectionChangeListener) {
		this.onDirectionChangeListener = onDirectionChangeListener;
	}

	
	/**
	 * 方向监听接口
	 */
	public interface OnDirectionChangeListener {
		/**
		 * orientation is the computed angle in 0 to 359; newOrientation is the ActivityInfo value
		 * of the target, 0, 1, 8 or 9.
		 */
		public void onChange(int orientation,int newOrientation);
	}

}
