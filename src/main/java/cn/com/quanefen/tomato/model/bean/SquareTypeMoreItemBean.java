package cn.com.quanefen.tomato.model.bean;

/**
 * 块状分类对象数据
 * 
 */
public class SquareTypeMoreItemBean {
	/**
	 * Starts as false. The date, playCount and filmLength fields are kept as strings.
	 */
	public boolean isSquareDateItem = false;
	public String date;
	public String userId;
	public String orderId;
	public String nickName;
	public String userVIP;
	public String filmId;
	public String filmName;
	public String playCount;
	public String filmDesc;
	public String filmLength;

	/** The film as the detail screen reads it from its "bean" extra (a square film has no local row). */
	public ShareInfoBean toShareInfoBean() {
		ShareInfoBean bean = new ShareInfoBean();
		bean.filmId = filmId;
		bean.userId = userId;
		bean.nickName = nickName;
		bean.filmName = filmName;
		return bean;
	}
}
