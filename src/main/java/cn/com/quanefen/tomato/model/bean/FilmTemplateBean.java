/*
 * Represents one template row of the local database and builds the music picker list for it.
 * cursorToBean and beanToValues map the persisted fields to the same column names in both
 * directions, and compareTo orders templates by the server's orderBy value. getFilmMusic and
 * getMusicList parse the stored JSON strings with IssJsonToBean and resolve every music ID and
 * music category ID through DBUtil, so the music and category tables must already be filled when
 * they run.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 本地数据库的模版对象<br>
 */
public class FilmTemplateBean extends BaseBean<FilmTemplateBean> implements
		Comparable<FilmTemplateBean> {
	private static final long serialVersionUID = 1L;
	/**
	 * id<br>
	 */
	public String filmTemplateId;
	/**
	 * 模版种类ID<br>
	 */
	public String filmTemplateTypeId;
	/**
	 * 模版名称<br>
	 */
	public String filmTemplateName;
	/**
	 * 模版描述<br>
	 */
	public String filmTemplateDesc;
	/**
	 * 元素串<br>
	 * JSON串filmTemplateElementJson<br>
	 */
	public String filmTemplateElementJson;
	/**
	 * 模版版本号<br>
	 */
	public String filmTemplateVersion;
	/**
	 * 是否已下载：1表示已下载，0表示未下载<br>
	 */
	public int isDownload;
	/**
	 * 音乐ID<br>
	 */
	public String filmMusicId;
	/**
	 * 服务器端的排序方式，用于排序<br>
	 */
	public int orderBy;
	/**
	 * 是否已删除：0不删，1删除<br>
	 */
	public int isDeleted;

	/**
	 * serverUpdateId and isSelected are not read by cursorToBean or written by beanToValues, so
	 * they keep their default values after loading from a cursor.
	 */
	public int serverUpdateId;

	/**
	 * 推荐音乐<br>
	 * JSON串filmMusicJson<br>
	 */
	public String filmMusicJson;
	/**
	 * 模版音乐分类ID<br>
	 * JSON串filmTemplateMusicClassJson<br>
	 */
	public String filmTemplateMusicClassJson;
	/**
	 * 使用次数<br>
	 */
	public String filmTemplateUse;
	/**
	 * 评分<br>
	 */
	public String filmTemplateScore;
	/**
	 * 标识<br>
	 */
	public String filmTemplateFlag;
	/**
	 * 是否选中<br>
	 */
	public boolean isSelected;

	/**
	 * Overwrites the persisted fields from the cursor's current row and returns this, so the
	 * caller must position the cursor first. The column names match beanToValues one for one.
	 */
	@Override
	public FilmTemplateBean cursorToBean(Cursor c) {
		filmTemplateId = c.getString(c.getColumnIndex("filmTemplateId"));
		filmTemplateTypeId = c.getString(c
				.getColumnIndex("filmTemplateTypeId"));
		filmTemplateName = c.getString(c.getColumnIndex("filmTemplateName"));
		filmTemplateDesc = c.getString(c.getColumnIndex("filmTemplateDesc"));
		filmTemplateElementJson = c.getString(c
				.getColumnIndex("filmTemplateElementJson"));
		filmTemplateVersion = c.getString(c
				.getColumnIndex("filmTemplateVersion"));
		isDownload = c.getInt(c.getColumnIndex("isDownload"));
		filmMusicId = c.getString(c.getColumnIndex("filmMusicId"));
		orderBy = c.getInt(c.getColumnIndex("orderBy"));
		isDeleted = c.getInt(c.getColumnIndex("isDeleted"));
		filmMusicJson = c.getString(c.getColumnIndex("filmMusicJson"));
		filmTemplateMusicClassJson = c.getString(c
				.getColumnIndex("filmTemplateMusicClassJson"));
		filmTemplateUse = c.getString(c.getColumnIndex("filmTemplateUse"));
		filmTemplateScore = c.getString(c.getColumnIndex("filmTemplateScore"));
		filmTemplateFlag = c.getString(c.getColumnIndex("filmTemplateFlag"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("filmTemplateId", filmTemplateId);
		values.put("filmTemplateTypeId", filmTemplateTypeId);
		values.put("filmTemplateName", filmTemplateName);
		values.put("filmTemplateDesc", filmTemplateDesc);
		values.put("filmTemplateElementJson", filmTemplateElementJson);
		values.put("filmTemplateVersion", filmTemplateVersion);
		values.put("isDownload", isDownload);
		values.put("filmMusicId", filmMusicId);
		values.put("orderBy", orderBy);
		values.put("isDeleted", isDeleted);
		values.put("filmMusicJson", filmMusicJson);
		values.put("filmTemplateMusicClassJson", filmTemplateMusicClassJson);
		values.put("filmTemplateUse", filmTemplateUse);
		values.put("filmTemplateScore", filmTemplateScore);
		values.put("filmTemplateFlag", filmTemplateFlag);
		return values;
	}

	@Override
	public FilmTemplateBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	/**
	 * Sorts ascending by orderBy. For example, orderBy 2 against 5 gives -1, so sorting puts the
	 * template with 2 first, and equal values give 0.
	 */
	@Override
	public int compareTo(FilmTemplateBean another) {
		try {
			return orderBy > another.orderBy ? 1 : (orderBy < another.orderBy ? -1
					: 0);
		} catch (Exception e) {
			// Reached when another is null, because reading another.orderBy then throws; the
			// result 1 places this template after it.
			return 1;
		}
	}

	/**
	 * 获得推荐音乐
	 * 
	 * @param context
	 * @return
	 */
	public FilmMusicBean getFilmMusic(Context context) {
		// Looks at only the first music ID in filmMusicJson. Returns null when parsing yields no
		// bean, no list or an empty list, and otherwise whatever DBUtil returns for that ID.
		FilmMusicIdsBean bean = new IssJsonToBean<FilmMusicIdsBean>()
				.parseToBean(filmMusicJson, FilmMusicIdsBean.class);
		return bean != null && bean.filmMusicIds != null
				&& bean.filmMusicIds.size() > 0 ? DBUtil
				.getFilmMusicByMusicId(context, bean.filmMusicIds.get(0))
				: null;
	}

	/**
	 * 获得音乐列表用于音乐选择
	 * 
	 * @param context
	 * @param mFilmMusicBeans
	 *            组装后的音乐列表
	 * @param sectionIndices
	 *            组装后的分组字母所在集合的位置
	 * @param sectionLetters
	 *            组装后的分组字母
	 */
	public void getMusicList(Context context,
			ArrayList<FilmMusicBean> mFilmMusicBeans,
			ArrayList<Integer> sectionIndices, ArrayList<String> sectionLetters) {
		// Fills the three caller-owned lists in place: the recommended group comes first, then one
		// group per music category. sectionIndices gets the list position where each group starts,
		// and sectionLetters gets its title. Example: recommended IDs [a, b] plus one category
		// with IDs [c, d, e], where d is not in the database, give beans [a, b, c, e],
		// sectionIndices [0, 2], index values 0, 0, 1, 1, and isLast set on b and e.
		int i, size;
		// 推荐音乐
		FilmMusicIdsBean bean = new IssJsonToBean<FilmMusicIdsBean>()
				.parseToBean(filmMusicJson, FilmMusicIdsBean.class);
		if (bean != null && bean.filmMusicIds != null) {
			try {
				// The fixed start position 0 matches the list only when mFilmMusicBeans is empty
				// on entry.
				sectionIndices.add(0);
				sectionLetters.add(context.getString(R.string.best_music));
				// 先加入推荐音乐
				for (i = 0, size = bean.filmMusicIds.size(); i < size; i++) {
					FilmMusicBean filmMusicBean = DBUtil.getFilmMusicByMusicId(
							context, bean.filmMusicIds.get(i));
					if (filmMusicBean != null) {
						filmMusicBean.section = context
								.getString(R.string.best_music);
						filmMusicBean.index = 0;
						mFilmMusicBeans.add(filmMusicBean);
					}
				}
				// Marks the last recommended entry. If no ID resolved and the list started empty,
				// get(-1) throws and the empty catch leaves the header at 0 with no entries under
				// it.
				mFilmMusicBeans.get(mFilmMusicBeans.size() - 1).isLast = true;
			} catch (Exception e) {
			}
		}
		// 其他音乐
		FilmTemplateMusicIdsBean filmTemplateMusicIdsBean = new IssJsonToBean<FilmTemplateMusicIdsBean>()
				.parseToBean(filmTemplateMusicClassJson,
						FilmTemplateMusicIdsBean.class);
		if (filmTemplateMusicIdsBean != null
				&& filmTemplateMusicIdsBean.filmTemplateMusicClassIds != null) {
			for (int j = 0, kSize = filmTemplateMusicIdsBean.filmTemplateMusicClassIds
					.size(); j < kSize; j++) {
				FilmTemplateMusicClassBean classBean = DBUtil
						.getFilmTemplateMusicClassByClassId(context,
								filmTemplateMusicIdsBean.filmTemplateMusicClassIds
										.get(j));
				// A category missing from the database is skipped without a header, but j still
				// advances, so index values can skip numbers.
				if (classBean != null) {
					FilmMusicIdsBean _bean = new IssJsonToBean<FilmMusicIdsBean>()
							.parseToBean(classBean.filmMusicJson,
									FilmMusicIdsBean.class);
					if (_bean != null && _bean.filmMusicIds != null) {
						// 增加分组字符及其在列表中的位置
						sectionIndices.add(mFilmMusicBeans.size());
						sectionLetters.add(classBean.filmTemplateMusicClassName);
						for (i = 0, size = _bean.filmMusicIds.size(); i < size; i++) {
							FilmMusicBean filmMusicBean = DBUtil
									.getFilmMusicByMusicId(context,
											_bean.filmMusicIds.get(i));
							if (filmMusicBean != null) {
								filmMusicBean.section = classBean.filmTemplateMusicClassName;
								// Offset by one because index 0 belongs to the recommended group.
								filmMusicBean.index = j + 1;
								mFilmMusicBeans.add(filmMusicBean);
							}
						}
						// Sets isLast on the final entry. When no ID in this category resolves,
						// its header is still added, and this line marks the previous group's last
						// entry again.
						try {
							mFilmMusicBeans.get(mFilmMusicBeans.size() - 1).isLast = true;
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

}
