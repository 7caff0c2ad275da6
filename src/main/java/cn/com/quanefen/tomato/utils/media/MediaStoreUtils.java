/*
 * Reads the system media store through the content resolver: bucket lists for images and videos,
 * the items of one bucket as FilmElementBean, and local mp3 music as FilmMusicBean with a small
 * embedded cover. Each query closes its cursor in finally. All the work, including reading every
 * cover, runs on the calling thread.
 */
package cn.com.quanefen.tomato.utils.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.UUID;

import cn.com.quanefen.tomato.model.bean.ElementBucketBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicBean;
import cn.com.quanefen.tomato.utils.config.AppConstant;

/**
 * 从系统媒体库读取相册、视频和音乐。查询不到（cursor 为 null）时返回空列表。
 */
public class MediaStoreUtils {

	/** 相册列表：每个 bucket 一项，data 为其中最新一张照片的路径（封面）。 */
	public ArrayList<ElementBucketBean> getSystemAlbum(Context context) {
		return getBuckets(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	/** 视频所在目录的列表，同 getSystemAlbum。 */
	public ArrayList<ElementBucketBean> getSystemVideo(Context context) {
		return getBuckets(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
	}

	private ArrayList<ElementBucketBean> getBuckets(Context context, Uri uri) {
		// LinkedHashMap keeps buckets in first-seen order. With rows sorted newest first, buckets
		// come out ordered by their newest item.
		LinkedHashMap<String, ElementBucketBean> buckets = new LinkedHashMap<String, ElementBucketBean>();
		String[] projection = { MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_ID,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
				MediaStore.MediaColumns.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String bucketId = cursor.getString(1);
					// Only the first row of each bucket is kept, which under the DESC order is the
					// newest and so becomes the cover. Rows with no bucket id are skipped.
					if (bucketId != null && !buckets.containsKey(bucketId)) {
						ElementBucketBean bean = new ElementBucketBean();
						bean.data = cursor.getString(0);
						bean.bucket_id = bucketId;
						bean.bucket_display_name = cursor.getString(2);
						buckets.put(bucketId, bean);
					}
				}
			} finally {
				cursor.close();
			}
		}
		// Returns a new list holding the values.
		return new ArrayList<ElementBucketBean>(buckets.values());
	}

	/**
	 * 某个 bucket 里的照片（type 1，mediaType "jpg"）或视频（type 2，mediaType "mp4"），最新的在前。
	 * 每项带新的 filmElementId、当前用户、原文件路径、媒体库 id、宽高、拍摄时间；
	 * 视频的 mediaLength 为秒数（可带小数），照片为 "0"。其它 type 返回空列表。
	 */
	public ArrayList<FilmElementBean> getElements(Context context, String bucketId, int type) {
		ArrayList<FilmElementBean> list = new ArrayList<FilmElementBean>();
		boolean isVideo = type == 2;
		// Any type other than 1 or 2 gives an empty list before any query runs.
		if (type != 1 && !isVideo) {
			return list;
		}
		Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = isVideo
				? new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.WIDTH,
						MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DURATION }
				: new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH,
						MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATE_TAKEN };
		// The Images column names BUCKET_ID and DATE_TAKEN are used for videos too; the Video
		// columns carry the same names, "bucket_id" and "datetaken".
		Cursor cursor = context.getContentResolver().query(uri, projection,
				MediaStore.Images.ImageColumns.BUCKET_ID + "=?", new String[] { bucketId },
				MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				FilmElementBean bean = new FilmElementBean();
				// A new random id is made per row and per call, so listing the same bucket twice
				// gives different ids for the same file.
				bean.filmElementId = UUID.randomUUID().toString();
				bean.userId = AppConstant.currentUserId;
				bean.mediaType = isVideo ? "mp4" : "jpg";
				// origId is the media store _ID of the row.
				bean.origId = cursor.getLong(0);
				bean.originalFilePath = cursor.getString(1);
				bean.mediaWidth = String.valueOf(cursor.getInt(2));
				bean.mediaHeight = String.valueOf(cursor.getInt(3));
				bean.mediaTakeTime = String.valueOf(cursor.getLong(4));
				// DURATION is in milliseconds; dividing by 1000.0 keeps the fraction, e.g. 12345
				// gives "12.345".
				bean.mediaLength = isVideo ? String.valueOf(cursor.getLong(5) / 1000.0) : "0";
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 手机里的 mp3 音乐，按标题排序。filmMusicId 每次新生成；filmMusicLength 为整秒数；
	 * imaBitmap 为文件内嵌的专辑封面（没有时为 null）。
	 */
	public ArrayList<FilmMusicBean> getSystemLocalMusic(Context context) {
		ArrayList<FilmMusicBean> list = new ArrayList<FilmMusicBean>();
		ContentResolver resolver = context.getContentResolver();
		String[] projection = { MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.TITLE,
				MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM,
				MediaStore.Audio.AudioColumns.DURATION };
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Audio.AudioColumns.IS_MUSIC + "!=0", null, MediaStore.Audio.AudioColumns.TITLE);
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Locale.US makes the lowercase check independent of the device language, so
				// ".MP3" also matches; other formats are skipped.
				if (path == null || !path.toLowerCase(Locale.US).endsWith(".mp3")) {
					continue;
				}
				FilmMusicBean bean = new FilmMusicBean();
				bean.filmMusicId = UUID.randomUUID().toString();
				bean.originalFilePath = path;
				bean.filmMusicName = cursor.getString(1);
				bean.filmMusicSinger = cursor.getString(2);
				bean.filmMusicAlbum = cursor.getString(3);
				// Integer division drops the fraction, e.g. 215999 ms gives "215".
				bean.filmMusicLength = String.valueOf(cursor.getLong(4) / 1000);
				// Opens each file to read its cover, so a long music list takes noticeably longer
				// to build.
				bean.imaBitmap = readAlbumArt(path);
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private Bitmap readAlbumArt(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Any failure opening the file or decoding the art gives null for this song instead of
			// failing the whole list.
			retriever.setDataSource(path);
			byte[] art = retriever.getEmbeddedPicture();
			if (art == null) {
				return null;
			}
			// 列表封面只需小图：采样到长边不超过约 300 像素
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(art, 0, art.length, opts);
			int sample = 1;
			// Example: a 1200×1200 cover stops at sample 4, because 600 and 300 are both ≥ 300 but
			// 150 is not, and decodes to 300×300.
			while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= 300) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(art, 0, art.length, opts);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				// Wrapped so that an error while releasing cannot replace the bitmap being
				// returned.
				retriever.release();
			} catch (Exception e) {
			}
		}
	}
}
