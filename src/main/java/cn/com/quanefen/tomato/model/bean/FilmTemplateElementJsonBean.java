/*
 * Models the structure of a template's filmTemplateElementJson. It holds a frame-rate string, a
 * list of integer time-line points, nested beans for the opening, main and ending segments, and a
 * CommonBean of shared frame counts. The nested fields start as null until they are assigned.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 模版关键数据<br>
 * filmTemplateElementJson<br>
 */
public class FilmTemplateElementJsonBean extends
		BaseBean<FilmTemplateElementJsonBean> {
	private static final long serialVersionUID = 1L;

	public String tver;
	/**
	 * 时间线<br>
	 */
	public ArrayList<Integer> timeLine;
	/**
	 * 帧率<br>
	 */
	public String frameRate;
	/**
	 * 正片信息<br>
	 */
	public FilmTemplateFormalInfoBean formalInfo;
	/**
	 * 开头数据<br>
	 */
	public FilmTemplateOpeningInfoBean openingInfo;
	/**
	 * 结尾数据<br>
	 */
	public FilmTemplateEndInfoBean endInfo;

	/**
	 * 通用参数<br>
	 */
	public CommonBean common;

	@Override
	public FilmTemplateElementJsonBean cursorToBean(Cursor c) {
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public FilmTemplateElementJsonBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	/**
	 * CommonBean is a non-static inner class, so each instance is tied to an enclosing
	 * FilmTemplateElementJsonBean. Its frameRate is an int while the outer frameRate is a String,
	 * so comparing the two needs a conversion.
	 */
	public class CommonBean {
		/**
		 * 单条文字元素起始位置距离结尾倒数的帧数<br>
		 */
		public int endTotalFrame;
		/**
		 * 帧率<br>
		 */
		public int frameRate;
		/**
		 * 片头与正片需要进行过度的时间<br>
		 */
		public int paragraphOverlapFrame;
		/**
		 * 每个段落的过度时间(每张图片的长度)<br>
		 */
		public int paragraphTotalFrame;
		/**
		 * 单条文字元素起始位置距离片头的帧数<br>
		 */
		public int startFrame;
		/**
		 * 每条文字元素所对应的样式<br>
		 */
		public ArrayList<Integer> textElementStyleType;
	}

}
