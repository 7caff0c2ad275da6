/*
 * Wraps a single MediaPlayer that is replaced on every startMp3. All state changes are
 * synchronized on this object. The prepared flag and an identity check let the asynchronous
 * callbacks ignore players that were already replaced or released.
 */
package cn.com.quanefen.tomato.utils.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * 试听音乐：同一时间只播放一首，startMp3 会先释放上一首。
 */
public class MediaPlayUtil {

	public interface OnPlayCompleteListener {
		void playComplete(MediaPlayer mp);
	}

	private MediaPlayer mediaPlayer;
	/**
	 * True only once the current player has finished preparing; stop resets it.
	 */
	private boolean prepared;
	private OnPlayCompleteListener completeListener;

	public void setCompletionListener(OnPlayCompleteListener listener) {
		this.completeListener = listener;
	}

	/**
	 * 播放本地路径或网址 uri。准备是异步的，准备完成后才开始播放；出错时不播放。
	 */
	public synchronized void startMp3(Context context, String uri) {
		// Releases any earlier player before the new one is created, so at most one is held.
		stop();
		final MediaPlayer player = new MediaPlayer();
		mediaPlayer = player;
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				synchronized (MediaPlayUtil.this) {
					// A callback from a player already replaced by a later startMp3, or released
					// by stop, is ignored.
					if (mp == mediaPlayer) {
						prepared = true;
						mp.start();
					}
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Reports the end of any player created here; completeListener may be null.
				if (completeListener != null) {
					completeListener.playComplete(mp);
				}
			}
		});
		try {
			player.setDataSource(context, Uri.parse(uri));
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// On a bad source or a prepare error, the new player is released at once and
			// mediaPlayer is left null.
			stop();
		}
	}

	/** 暂停正在播放的音乐；还在准备中的则直接停掉，准备完成后也不会再开始。 */
	public synchronized void pause() {
		if (mediaPlayer == null) {
			return;
		}
		// Before preparation ends there is nothing to pause, so the player is released instead,
		// and a later startMp3 is needed to play again.
		if (!prepared) {
			stop();
		} else if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/** 停止并释放播放器。 */
	public synchronized void stop() {
		if (mediaPlayer != null) {
			// Clearing the reference after release makes later calls see no player.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}
}
