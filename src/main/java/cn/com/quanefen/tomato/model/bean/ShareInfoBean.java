/*
 * Holds one shared film's details and passes them between components as a Parcelable, writing and
 * reading nine fields in a fixed order. writeToParcel and the Parcel constructor must keep the
 * same order and type for each field, because Parcel values carry no names. The database hooks map
 * nothing: cursorToBean returns the instance unread, and beanToValues gives empty ContentValues.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 共享影片列表
 * 
 */
public class ShareInfoBean extends BaseBean<ShareInfoBean> implements Parcelable {
	private static final long serialVersionUID = 1L;
	public String shareInfoId;
	public String filmId;
	public String addTime;
	public String userId;
	public String nickName;
	public String filmName;
	public String filmMakeTime;
	/**
	 * Defaults to "0" for a new bean, but the Parcel constructor overwrites it with whatever was
	 * written, including null.
	 */
	public String filmLength = "0";
	public int serverUpdateId;

	public ShareInfoBean() {
	}

	public ShareInfoBean(Parcel in) {
		shareInfoId = in.readString();
		filmId = in.readString();
		addTime = in.readString();
		userId = in.readString();
		nickName = in.readString();
		filmName = in.readString();
		filmMakeTime = in.readString();
		filmLength = in.readString();
		serverUpdateId = in.readInt();
	}

	/**
	 * Parcelable needs this to rebuild instances. createFromParcel delegates to the Parcel
	 * constructor, and newArray allocates an array of nulls.
	 */
	public static final Parcelable.Creator<ShareInfoBean> CREATOR = new Parcelable.Creator<ShareInfoBean>() {
		@Override
		public ShareInfoBean[] newArray(int size) {
			return new ShareInfoBean[size];
		}

		@Override
		public ShareInfoBean createFromParcel(Parcel in) {
			return new ShareInfoBean(in);
		}
	};

	@Override
	public ShareInfoBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public ShareInfoBean cursorToBean(Cursor cursor) {
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues contentValues = new ContentValues();
		return contentValues;
	}

	@Override
	public String toString() {
		return "ShareInfoBean [shareInfoId=" + shareInfoId + ", filmId="
				+ filmId + ", addTime=" + addTime + ", userId=" + userId
				+ ", nickName=" + nickName + ", filmName=" + filmName
				+ ", filmMakeTime=" + filmMakeTime + ", filmLength="
				+ filmLength + ", serverUpdateId=" + serverUpdateId + "]";
	}

	/**
	 * Returns zero because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(shareInfoId);
		dest.writeString(filmId);
		dest.writeString(addTime);
		dest.writeString(userId);
		dest.writeString(nickName);
		dest.writeString(filmName);
		dest.writeString(filmMakeTime);
		dest.writeString(filmLength);
		dest.writeInt(serverUpdateId);
	}
}
