/*
 * Editing-side counterpart of the ending section, holding FilmElementBean logos and covers plus
 * title entries, each list created empty.
 */
package cn.com.quanefen.tomato.model.bean;

import java.util.ArrayList;

public class EndFilmElementBean {

	public ArrayList<FilmElementBean> userLogoInfo = new ArrayList<FilmElementBean>(); // 个人头像

	public ArrayList<EndFilmNameInfoBean> endFilmNameInfo = new ArrayList<EndFilmNameInfoBean>(); // 片名信息

	public ArrayList<FilmElementBean> filmCoverInfo = new ArrayList<FilmElementBean>();
}
