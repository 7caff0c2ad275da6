/*
 * Describes a template's ending segment: an enabled flag (1 or 0 as a string), its length, and
 * nested beans for the creator's avatar and name, the ending film name and the film name info. The
 * three nested beans are created together with the object, so a fresh instance never has them null
 * unless a caller assigns null.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 模版关键数据包含的endInfo<br>
 */
public class FilmTemplateEndInfoBean extends BaseBean<FilmTemplateEndInfoBean> {
	private static final long serialVersionUID = 1L;
	/**
	 * 片尾可用：1可用，0不可用<br>
	 */
	public String endInfoEnable;
	/**
	 * 片尾时间长度<br>
	 */
	public String endTimeLength;
	/**
	 * 制作人头像及名称<br>
	 */
	public FilmTemplateUserLogoInfoBean userLogoInfo = new FilmTemplateUserLogoInfoBean();
	/**
	 * 片尾片名<br>
	 */
	public FilmTemplateEndFilmNameInfoBean endFilmNameInfo = new FilmTemplateEndFilmNameInfoBean();

	/**
	 * 片名信息<br>
	 */
	public FilmTemplateFilmNameInfoBean filmNameInfo = new FilmTemplateFilmNameInfoBean();

	@Override
	public FilmTemplateEndInfoBean cursorToBean(Cursor c) {
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public FilmTemplateEndInfoBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

}
