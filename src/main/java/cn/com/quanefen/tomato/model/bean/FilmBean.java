/*
 * Holds one film's database row and converts its element JSON in both directions, between the
 * stored filmElementJson string and in-memory element beans. parseFilmElementJsonBean turns the
 * string into a FilmElementJsonBean. toFilmElementBean walks that result, loads photo and video
 * rows through DBUtil, and fills filmElementBeans plus endElementBean. toFilmElementJsonBean
 * rebuilds the JSON tree from those same two fields, and addFilm stores it with Gson inside a
 * transaction. parseTemplateElementJson loads the template, sets filmMusicLength and calls
 * getMaxElementsize, whose maxElementsize result getFilmLength then uses as its cut-off, so the
 * template must be parsed before either frame calculation gives a template-based answer.
 * beanToValues and cursorToBean map the persisted fields to and from table columns.
 */
package cn.com.quanefen.tomato.model.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.database.sqlite.TomatoDB;
import cn.com.quanefen.tomato.model.bean.success.SucFilmFinishTimeBean;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.string.StringUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频
 */
public class FilmBean extends BaseBean<FilmBean> {

	private static final long serialVersionUID = 5084941697015307379L;

	/**
	 * 视频ID
	 */
	public String filmId; 

	/**
	 * 创建者ID
	 */
	public String userId; 

	/**
	 * 元素JSON
	 */
	public String filmElementJson; 

	/**
	 * 视频名字
	 */
	public String filmName = ""; 

	/**
	 * 创建时间
	 */
	public String filmMakeTime; 

	/**
	 * 音频总时长
	 */
	public String filmLength = "0"; 

	/**
	 * 是否有歌词（0无1有，预留字段）
	 */
	public String hasSongWord = "0"; 

	/**
	 * 视频模版ID
	 */
	public String filmTemplateId = ""; 

	/**
	 * 视频背景音乐ID
	 */
	public String filmMusicId = ""; 

	/**
	 * app播放数
	 */
	public int playCountApp; 

	/**
	 * 播放数
	 */
	public int playCount; 

	/**
	 * 播放速度（0正常1快）
	 */
	public int playSpeed = 0;

	/**
	 * 演员
	 */
	public String filmActor; 

	/**
	 * 导演
	 */
	public String filmDirector; 

	/**
	 * 是否完成（0未完成、1已完成）
	 */
	public int isFinished; 

	/**
	 * 视频合成状态（0未合成、1已合成、2合成中、3合成失败）
	 */
	public int buildStatus = 0;
	
	/**
	 * 视频合成进度
	 */
	public String buildProgress; 

	/**
	 * 是否下载（0本地、1已下载）
	 */
	public String isDownload = "0"; 

	/**
	 * 是否上传（0未上传、1已上传、2正在上传、3上传失败）
	 */
	public int isUpload; 

	/**
	 * 是否删除（0存在、1删除）
	 */
	public String isDeleted; 

	/**
	 * 服务器添加时间
	 */
	public String addTime; 

	/**
	 * 本地更新ID
	 */
	public int localUpdateId = 0; 

	/**
	 * 服务器更新ID
	 */
	public int serverUpdateId = 0; 

	/**
	 * 视频源 ID
	 */
	public String parentFilmId; 

	/**
	 *  0未购买 1购买， 有新背景音乐时0， 已购买后， 不能修改为0
	 */
	public int purchStatus = 0; 

	public int needReupload;
	
	
	//需要解析的对象
	/**
	 * 视频素材
	 */
	public ArrayList<FilmElementBean> filmElementBeans; 
	/**
	 * Transient, like the other UI and calculation fields below: default Java serialization skips
	 * these and beanToValues never writes them, so they exist only in memory.
	 */
	public transient int videoMakeTime; 
	
	public transient SucFilmFinishTimeBean sucFilmFinishTimeBean = null;
	
	
	/**
	 * 模板json解析后的数据
	 */
	public transient FilmTemplateElementJsonBean filmTemplateElementJsonBean = null;
	/**
	 * Music length in seconds, which the frame calculations multiply by the template frame rate;
	 * parseTemplateElementJson sets it and getMaxElementsize caps it in place.
	 */
	public transient int filmMusicLength = 0;
	/**
	 * Number of elements that fit the music, written by getMaxElementsize; getFilmLength stops
	 * summing when it reaches this index.
	 */
	public transient int maxElementsize = 0;
	
	
	public transient boolean isShowInfo = false;
	public transient int index = 0;
	
	/**
	 * x方向素材数量（重复制作页面）
	 */
	public transient int size = 0;
	
	/**
	 * y方向间距
	 */
	public transient int gap = 0;
	
	/**
	 * y方向偏移像素（重复制作页面）
	 */
	public transient int progress = 0;
	
	/**
	 * 片头素材为 0 表示没有片头素材； jsonBean 兼容新老版本 开场元素个数
	 */
	public int filmOpeningElementCount = 0; 
	
	/**
	 * 是否启动背景音乐
	 */
	public transient String bgMusicEnable = "1"; 
	
	/**
	 * 版本
	 */
	public String tver;
	/**
	 * 客户端版本
	 */
	public String appver;
	
	/**
	 * 模板使用
	 */
	public String filmTemplateUse;
	
	/**
	 * Tail elements rebuilt by toFilmElementBean and read back by toFilmElementJsonBean; in both
	 * directions only the first logo and the first cover entry are used.
	 */
	public transient EndFilmElementBean endElementBean;
	
	/**
	 * 自定义制作视频方式
	 */
	public transient String makeFilmMode;
	
	/**
	 * Wraps the id in single quotes and doubles any quote inside it, e.g. ab'c becomes 'ab''c', so
	 * ids can be joined into a SQL list; a null id becomes the quoted text 'null'.
	 */
	private static String quoteId(String id) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(id));
	}
	
	/**
	 * 视频元素详情，按 json 中的元素 id 从 filmElement 数据库查询
	 */
	public ArrayList<FilmElementBean> getFilmElementBeans(Context mContext) {
		// Collects the quoted ids of leader, main, logo and cover elements in that order. If the
		// JSON is empty or fails to parse, root is null and each block throws and is caught, so
		// the id list stays empty.
		FilmElementJsonBean root = parseFilmElementJsonBean();   
		StringBuilder filmElementIds = new StringBuilder();  
		try {
			if(root.leaderElements != null){
				for (int i = 0; i < root.leaderElements.size(); i++) {
					filmElementIds.append(quoteId(root.leaderElements.get(i).eid)).append(',');
				} 
			} 
		} catch (Exception e) { 
			e.printStackTrace();
		} 
		try {
			if(root.elements != null){
				for (int i = 0; i < root.elements.size(); i++) {
					filmElementIds.append(quoteId(root.elements.get(i).eid)).append(',');
				} 
			} 
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		try {
			if(root.endElements != null){ 
				try {
					// The logo and cover loops each have their own try, so a missing logo list
					// does not stop the cover ids from being collected.
					for (int i = 0; i < root.endElements.userLogoInfo.size(); i++) {
						filmElementIds.append(quoteId(root.endElements.userLogoInfo.get(i).eid)).append(',');
					} 
				} catch (Exception e) { 
					e.printStackTrace();
				} 
				try {
					for (int i = 0; i < root.endElements.filmCoverInfo.size(); i++) {
						filmElementIds.append(quoteId(root.endElements.filmCoverInfo.get(i).eid)).append(',');
					} 
				} catch (Exception e) { 
					e.printStackTrace();
				}
			}  
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		// Every quoted id is at least two characters plus a comma, so a non-empty list is at least
		// three long and this drops only the trailing comma; e.g. 'a','b', becomes 'a','b'. An
		// empty list stays empty.
		if (filmElementIds.length() > 2) {
			filmElementIds.setLength(filmElementIds.length() - 1); 
		}
		// The result is stored in filmElementBeans as well as returned, replacing any list that
		// toFilmElementBean built earlier.
		filmElementBeans = DBUtil.getFilmElementByFilmId(mContext,
				filmElementIds.toString());  
		return filmElementBeans;
	} 
	
	/**
	 * 视频元素的 id 与类型，用于删除缓存
	 */
	public ArrayList<FilmElementBean> getFilmElementBeansForDeleteCache(Context mContext) {
		// Builds light beans holding only filmElementId and mediaType, taken straight from the
		// JSON without any database lookup, in the order leader, main, logo, cover. Each group has
		// its own try, so a failure in one group, including a null root from unparseable JSON,
		// keeps the groups already added.
		ArrayList<FilmElementBean> cacheFilmElementBeans = new ArrayList<FilmElementBean>();
		FilmElementJsonBean root = parseFilmElementJsonBean();  
		try {
			if(root.leaderElements != null){
				for (int i = 0; i < root.leaderElements.size(); i++) {
					FilmElementBean filmElementBean = new FilmElementBean();
					filmElementBean.filmElementId = root.leaderElements.get(i).eid ;
					filmElementBean.mediaType = root.leaderElements.get(i).type ;
					cacheFilmElementBeans.add(filmElementBean);
				} 
			} 
		} catch (Exception e) { 
			e.printStackTrace();
		} 
		try {
			if(root.elements != null){
				for (int i = 0; i < root.elements.size(); i++) {
					FilmElementBean filmElementBean = new FilmElementBean();
					filmElementBean.filmElementId = root.elements.get(i).eid ;
					filmElementBean.mediaType = root.elements.get(i).type ;
					cacheFilmElementBeans.add(filmElementBean);
				} 
			} 
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		try {
			if(root.endElements != null){ 
				try {
					for (int i = 0; i < root.endElements.userLogoInfo.size(); i++) {
						FilmElementBean filmElementBean = new FilmElementBean();
						filmElementBean.filmElementId = root.endElements.userLogoInfo.get(i).eid ;
						filmElementBean.mediaType = root.endElements.userLogoInfo.get(i).type ;
						cacheFilmElementBeans.add(filmElementBean);
					} 
				} catch (Exception e) { 
					e.printStackTrace();
				} 
				try {
					for (int i = 0; i < root.endElements.filmCoverInfo.size(); i++) {
						FilmElementBean filmElementBean = new FilmElementBean();
						filmElementBean.filmElementId = root.endElements.filmCoverInfo.get(i).eid ;
						filmElementBean.mediaType = root.endElements.filmCoverInfo.get(i).type ;
						cacheFilmElementBeans.add(filmElementBean);
					} 
				} catch (Exception e) { 
					e.printStackTrace();
				}
			}  
		} catch (Exception e) { 
			e.printStackTrace();
		}
		 
		return cacheFilmElementBeans;
	}

	 
	
	/**
	 * 还有多少没有上传
	 */
	public int getNoUploadElementSize(Context mContext){
		// Gathers the same quoted id list as getFilmElementBeans, but null-checks the end lists
		// before looping; the count itself comes from DBUtil.getNoUploadElementSizeByIds.
		FilmElementJsonBean root = parseFilmElementJsonBean();   
		StringBuilder filmElementIds = new StringBuilder();  
		
		try {
			if(root.leaderElements != null){
				for (int i = 0; i < root.leaderElements.size(); i++) {
					filmElementIds.append(quoteId(root.leaderElements.get(i).eid)).append(',');
				} 
			} 
		} catch (Exception e) { 
			e.printStackTrace();
		} 
		
		if(root.elements != null){
			for (int i = 0; i < root.elements.size(); i++) {
				filmElementIds.append(quoteId(root.elements.get(i).eid)).append(',');
			} 
		} 
		
		try {
			if(root.endElements != null && root.endElements.userLogoInfo != null){
				for (int i = 0; i < root.endElements.userLogoInfo.size(); i++) {
					filmElementIds.append(quoteId(root.endElements.userLogoInfo.get(i).eid)).append(',');
				} 
			} 
		} catch (Exception e) { 
			e.printStackTrace();
		}
		 
		try {
			if(root.endElements != null && root.endElements.filmCoverInfo != null){
				for (int i = 0; i < root.endElements.filmCoverInfo.size(); i++) {
					filmElementIds.append(quoteId(root.endElements.filmCoverInfo.get(i).eid)).append(',');
				} 
			} 
		} catch (Exception e) { 
			e.printStackTrace();
		}
		 
		 
		if (filmElementIds.length() > 2) {
			filmElementIds.setLength(filmElementIds.length() - 1); 
		}
		int result = DBUtil.getNoUploadElementSizeByIds(mContext, filmElementIds.toString());
		return result;
	}
	
	/**
	 * 视频元素解析成一个一个小的bean
	 */
	public FilmElementJsonBean parseFilmElementJsonBean() { 
		
		// Rewrites an empty-string desc to an empty array before parsing. The parser reads desc
		// with getJSONArray outside any inner try, so a string there would make the whole parse
		// return null. Spaces are stripped first so that "desc": "" also matches; the stripped
		// text is written back to filmElementJson only when a replacement happens.
		if(this.filmElementJson != null){ 
			String temp = this.filmElementJson.replace(" ", "");
			if(temp.contains("\"desc\":\"\"")){
				this.filmElementJson = temp.replace("\"desc\":\"\"", "\"desc\":[]");
			} 
		}
		
		FilmElementJsonBean filmElementJsonBean = parseFilmElementJsonBean(this.filmElementJson); 
		
		return filmElementJsonBean;
	}
	
	/**
	 * 视频元素转换为json
	 */
	public FilmElementJsonBean toFilmElementJsonBean(boolean isUploadToServer) {
		// Inverse of toFilmElementBean: builds a fresh tree from filmElementBeans and
		// endElementBean. A missing appver is set to 1.0.0 on this bean as well as in the output,
		// and an empty tver falls back to the template version from getTVer.
		FilmElementJsonBean elementJsonBean = new FilmElementJsonBean();
		if(TextUtils.isEmpty(appver)){
			appver = "1.0.0";
		}
		elementJsonBean.appver = appver;
		elementJsonBean.tver = !TextUtils.isEmpty(tver) ? tver : getTVer();
		// Device model and OS come from the running phone at call time, not from any stored JSON.
		elementJsonBean.deviceModel = PhoneInfo.MODEL;
		elementJsonBean.appOS = PhoneInfo.ANDROID_OS_VERSION;
		elementJsonBean.filmTemplateUse = filmTemplateUse;
		elementJsonBean.bgMusicEnable = bgMusicEnable;
		elementJsonBean.leaderElements = new ArrayList<ElementBean>();
		elementJsonBean.elements = new ArrayList<ElementBean>();
		elementJsonBean.endElements = new EndElementBean();
		// Without an element list the tree keeps its empty leader and main lists and an empty end
		// block.
		if (filmElementBeans != null) {
			// count runs across the leader, main and end groups and counts only written elements,
			// so order values are unique within the film; e.g. two leaders, three main elements, a
			// logo and a cover get orders 1-2, 3-5, 6 and 7.
			int count = 1;
			for (int i = 0; i < filmOpeningElementCount; i++) {
				FilmElementBean filmElementBean = filmElementBeans.get(i);
				ElementBean elementBean = new ElementBean();
				// A bean without mediaType is removed from filmElementBeans itself, and i is
				// stepped back so that the bean shifting into slot i is examined next.
				if (filmElementBean.mediaType == null) { 
					filmElementBeans.remove(i);
					i--;
				}else if ("text".equals(filmElementBean.mediaType) || filmElementBean.isInsert) {
					elementBean.order = String.valueOf(count);
					elementBean.setData(filmElementBean, isUploadToServer);
					elementJsonBean.leaderElements.add(elementBean);
					count++;
				} 
			}
			// Everything from filmOpeningElementCount onward goes to the main elements list,
			// keeping the same leader/main split that toFilmElementBean produced.
			for (int i = filmOpeningElementCount; i < filmElementBeans.size(); i++) {
				FilmElementBean filmElementBean = filmElementBeans.get(i); 
				ElementBean elementBean = new ElementBean();
				if (filmElementBean.mediaType == null) { 
					filmElementBeans.remove(i);
					i--;
				}else if ("text".equals(filmElementBean.mediaType) || filmElementBean.isInsert) {
					elementBean.order = String.valueOf(count);
					elementBean.setData(filmElementBean, isUploadToServer);
					elementJsonBean.elements.add(elementBean);
					count++;
				} 
			}
			// No end block is loaded, so the output keeps its empty end lists.
			if(endElementBean == null){
				
			}else{
				try{
					// Only the first logo is written, and setData's adjustment and edit id are
					// cleared on it afterwards.
					if(this.endElementBean.userLogoInfo != null && this.endElementBean.userLogoInfo.size() > 0){
						FilmElementBean filmElementBean = this.endElementBean.userLogoInfo.get(0);
						ElementBean elementBean = new ElementBean();
						elementBean.order = String.valueOf(count);
						elementBean.setData(filmElementBean, isUploadToServer); 
						//logo无调整参数
						elementBean.AdjustParam = null;
						//logo无调整参数
						elementBean.elementEditId = null;
						elementJsonBean.endElements.userLogoInfo.add(elementBean);
						count++;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				try{
					// Only the first cover is written; unlike the logo, it keeps its adjustment
					// data and edit id.
					if(this.endElementBean.filmCoverInfo != null && this.endElementBean.filmCoverInfo.size() > 0){ 
						FilmElementBean filmElementBean = this.endElementBean.filmCoverInfo.get(0); 
						ElementBean elementBean = new ElementBean();
						elementBean.order = String.valueOf(count);
						elementBean.setData(filmElementBean, isUploadToServer); 
						elementJsonBean.endElements.filmCoverInfo.add(elementBean);
						count++;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				try{
					// Name entries are copied as they are and take no order number.
					if(this.endElementBean.endFilmNameInfo != null && this.endElementBean.endFilmNameInfo.size() > 0){ 
						elementJsonBean.endElements.endFilmNameInfo.addAll(this.endElementBean.endFilmNameInfo);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			
		}
		return elementJsonBean;
	}  
	
	/**
	 * 获取当前版本的模版版本
	 * @return
	 */
	private String getTVer() {
		// Reads tver from the template whose id is in the shared AppConstant.filmBean, not from
		// this bean's filmTemplateId. Any failure in the lookup or parse yields an empty string.
		String tver = "";
		FilmTemplateElementJsonBean templateElementBean = null;
		try{
			FilmTemplateBean filmTemplateBean = DBUtil.getFilmTemplateById(AppLication.getInstance(), AppConstant.filmBean.filmTemplateId);
			IssJsonToBean<FilmTemplateElementJsonBean> jsonToBean = new IssJsonToBean<FilmTemplateElementJsonBean>();
			templateElementBean = jsonToBean.parseToBean(filmTemplateBean.filmTemplateElementJson, FilmTemplateElementJsonBean.class); 
			tver = templateElementBean.tver;
		}catch(Exception e){
			
		}
		return tver;
	}
	
	/**
	 * JSON 转换成表对象
	 * @param isOpeningElement
	 * @param filmElementBean
	 * @param temp
	 * @return
	 */
	private FilmElementBean initFilmElementBeanFromJson(boolean isOpeningElement, FilmElementBean filmElementBean , ElementBean temp) {  
		
		// A null bean (no row found, or a type other than photo, video or text) is replaced by a
		// new one, so this method never returns null.
		if (filmElementBean == null) {
			filmElementBean = new FilmElementBean(); 
		} 
		
		// isInsert marks the bean as coming from JSON; toFilmElementJsonBean writes non-text beans
		// only when this flag is set.
		filmElementBean.isInsert = true; 
		// Id, size and length values from the JSON overwrite whatever the database row held.
		filmElementBean.filmElementId = temp.eid;
		filmElementBean.elementEditId = temp.elementEditId;
		filmElementBean.mediaWidth = temp.ewidth;
		filmElementBean.mediaHeight = temp.eheight;
		filmElementBean.mediaLength = temp.elength;
		
		try{
			filmElementBean.desc1 = temp.desc;
		}catch(Exception e){
			
		} 
		try{
			filmElementBean.elementEditId = temp.elementEditId;
		}catch(Exception e){
			
		} 
		
		// type must be non-null here. A photo takes its mediaType from suffix; any suffix other
		// than jpg or png leaves the existing mediaType, and toFilmElementJsonBean drops the bean
		// if that is null.
		if (temp.type.equals("photo")) {
			if ("jpg".equals(temp.suffix)) {
				filmElementBean.mediaType = "jpg";
			} else if ("png".equals(temp.suffix)) {
				filmElementBean.mediaType = "png";
			}  
			filmElementBean.isHaveFilmElement = true; 
			
			try{
				filmElementBean.filmElementFileSize = temp.fileSize;
			}catch(Exception e){
				
			}
			
			try{
				filmElementBean.mediaOriginalFile = temp.md5;
			}catch(Exception e){
				
			}
			
			// Adjustment values are copied only when AdjustParam was parsed; a missing
			// centerOffset or an unset mAdjustParam makes the try skip the rest of the copy.
			try{
				if(temp.AdjustParam != null){
					filmElementBean.mAdjustParam.rotateScale = temp.AdjustParam.rotateScale;
					filmElementBean.mAdjustParam.zoomScale = temp.AdjustParam.zoomScale;
					filmElementBean.mAdjustParam.centerOffsetX = temp.AdjustParam.centerOffset.offsetX;
					filmElementBean.mAdjustParam.centerOffsetY = temp.AdjustParam.centerOffset.offsetY;
				}
			}catch(Exception e){
				
			}
			 
		} else if (temp.type.equals("video")) {
			filmElementBean.mediaType = "mp4";
			filmElementBean.isHaveFilmElement = true;
			filmElementBean.originalSound = temp.originalSound;
			
			try{
				filmElementBean.filmElementFileSize = temp.fileSize;
			}catch(Exception e){
				
			}
			
			try{
				filmElementBean.mediaOriginalFile = temp.md5;
			}catch(Exception e){
				
			}
			 
			try{
				if(temp.AdjustParam != null){
					filmElementBean.mAdjustParam.rotateScale = temp.AdjustParam.rotateScale;
					filmElementBean.mAdjustParam.zoomScale = temp.AdjustParam.zoomScale;
					filmElementBean.mAdjustParam.centerOffsetX = temp.AdjustParam.centerOffset.offsetX;
					filmElementBean.mAdjustParam.centerOffsetY = temp.AdjustParam.centerOffset.offsetY;
				}
			}catch(Exception e){
				
			}
			
			// Empty crop times default to "0". The duration instead falls back to the element
			// length, so an uncropped video spans its full elength.
			filmElementBean.cropVideoStartTime = !TextUtils.isEmpty(temp.cropVideoStartTime) ? temp.cropVideoStartTime : "0" ;
			filmElementBean.cropVideoEndTime =  !TextUtils.isEmpty(temp.cropVideoEndTime) ? temp.cropVideoEndTime : "0";
			filmElementBean.cropVideoStartTimeForFFmpeg = !TextUtils.isEmpty(temp.cropVideoStartTimeForFFmpeg) ? temp.cropVideoStartTimeForFFmpeg : "0";
			filmElementBean.cropVideoDurationTimeForFFmpeg = !TextUtils.isEmpty(temp.cropVideoDurationTimeForFFmpeg) ? temp.cropVideoDurationTimeForFFmpeg : "0";

			if (!TextUtils.isEmpty(temp.cropVideoDurationTime)) { 
				filmElementBean.cropVideoDurationTime = temp.cropVideoDurationTime;
			} else { 
				try { 
					filmElementBean.cropVideoDurationTime = temp.elength;
				} catch (Exception e) { 
					filmElementBean.cropVideoDurationTime = "0";
				}
			} 
		} else if (temp.type.equals("text")) {
			filmElementBean.mediaType = "text"; 
			filmElementBean.textElementStyleType = temp.textElementStyleType;
			// An opening text counts as real content only when its first desc line has text; text
			// elements in the main list always count.
			if (isOpeningElement) {
				if (filmElementBean.desc1 != null && filmElementBean.desc1.size() > 0 && !filmElementBean.desc1.get(0).txt.equals("")) {
					filmElementBean.isHaveFilmElement = true;
				} else {
					filmElementBean.isHaveFilmElement = false;
				}
			} else {
				filmElementBean.isHaveFilmElement = true;
			}
		}
		return filmElementBean;
	} 
	/**
	 * 视频json转换成一个一个素材
	 */
	public ArrayList<FilmElementBean> toFilmElementBean(Context mContext) {
		// Rebuilds filmElementBeans and endElementBean from filmElementJson; on success the first
		// filmOpeningElementCount entries are the opening elements and the rest are main elements.
		FilmElementJsonBean filmElementJsonBean = parseFilmElementJsonBean();
		// Both element holders are reset before parsing, so a null parse result leaves them empty
		// rather than holding stale data.
		filmElementBeans = new ArrayList<FilmElementBean>();
		endElementBean = new EndFilmElementBean();
		if(filmElementJsonBean == null){
			return filmElementBeans;
		}
		
		// filmTemplateUse and bgMusicEnable are taken over before the version check, so they
		// change even when the version cannot be read.
		this.filmTemplateUse = filmElementJsonBean.filmTemplateUse;
		this.bgMusicEnable = filmElementJsonBean.bgMusicEnable;
		// tver is normalised and must parse as a number; otherwise the method stops and returns
		// the empty list.
		try{
			tver = StringUtils.fomartStringMorePoint(filmElementJsonBean.tver);
			Double.parseDouble(tver);
		}catch(Exception e){
			return filmElementBeans;
		}
		
		filmOpeningElementCount = 0;
		// Leader elements are read only for version 3.0 and above. E.g. tver 2.5 keeps
		// filmOpeningElementCount at 0, so any leaders in the JSON are ignored and the main
		// elements start at index 0.
		if(Double.parseDouble(tver) >= 3.0){
			filmOpeningElementCount = filmElementJsonBean.leaderElements.size();
			for(int i = 0 ; i < filmElementJsonBean.leaderElements.size(); i++){
				FilmElementBean filmElementBean = null; 
				ElementBean temp = filmElementJsonBean.leaderElements.get(i);
				// Photos and videos are loaded from the database for this user so their local file
				// data is kept; a text element starts from a blank bean.
				if("photo".equals(temp.type) || "video".equals(temp.type)){
					filmElementBean = DBUtil.getFilmElementBeanById(mContext, temp.eid, this.userId);
				}else if("text".equals(temp.type)){
					filmElementBean = new FilmElementBean();
				} 
				filmElementBean = initFilmElementBeanFromJson(true, filmElementBean, temp);
				if(filmElementBean != null){
					filmElementBeans.add(filmElementBean);
				}
			}
		}
		
		// After a successful parse, elements is always a non-null list, so no null check is
		// needed.
		for (int i = 0; i < filmElementJsonBean.elements.size(); i++) {
			FilmElementBean filmElementBean = null; 
			ElementBean temp = filmElementJsonBean.elements.get(i);
			if("photo".equals(temp.type) || "video".equals(temp.type)){
				filmElementBean = DBUtil.getFilmElementBeanById(mContext, temp.eid, this.userId);
			}else if("text".equals(temp.type)){
				filmElementBean = new FilmElementBean();
			} 
			filmElementBean = initFilmElementBeanFromJson(false, filmElementBean, temp);
			if(filmElementBean != null){
				filmElementBeans.add(filmElementBean);
			}
		} 
		
		// Only the first cover, the first logo, and a first film name with non-empty text are
		// kept.
		if(filmElementJsonBean.endElements != null){
			if(filmElementJsonBean.endElements.filmCoverInfo != null && filmElementJsonBean.endElements.filmCoverInfo.size() > 0  ){
				ElementBean temp = filmElementJsonBean.endElements.filmCoverInfo.get(0);   
				FilmElementBean filmElementBean = DBUtil.getFilmElementBeanById(mContext, temp.eid , this.userId); 
				filmElementBean = initFilmElementBeanFromJson(false, filmElementBean, temp);  
				if(filmElementBean != null){
					endElementBean.filmCoverInfo.add(filmElementBean);
				}
			} 
			if(filmElementJsonBean.endElements.userLogoInfo != null && filmElementJsonBean.endElements.userLogoInfo.size() > 0  ){
				ElementBean temp = filmElementJsonBean.endElements.userLogoInfo.get(0);   
				FilmElementBean filmElementBean = DBUtil.getFilmElementBeanById(mContext, temp.eid, this.userId); 
				filmElementBean = initFilmElementBeanFromJson(false, filmElementBean, temp);  
				if(filmElementBean != null){
					endElementBean.userLogoInfo.add(filmElementBean);
				}
			}
			
			if(filmElementJsonBean.endElements.endFilmNameInfo != null && filmElementJsonBean.endElements.endFilmNameInfo.size() > 0  ){ 
				EndFilmNameInfoBean temp = filmElementJsonBean.endElements.endFilmNameInfo.get(0);   
				if(temp != null && !TextUtils.isEmpty(temp.txt)){
					endElementBean.endFilmNameInfo.add(temp);
				}
			}
		} 
		
		return filmElementBeans;  
	}
	
	/**
	 * 模版 json 转换 成bean
	 */
	public FilmTemplateElementJsonBean toFilmTemplateElementJsonBean(String filmTemplateId) { 
		// Also stores the parsed template in filmTemplateElementJsonBean as a side effect. Any
		// exception before that assignment leaves the field unchanged and returns null.
		FilmTemplateElementJsonBean templateElementBean = null;
		try{
			FilmTemplateBean filmTemplateBean = DBUtil.getFilmTemplateById(AppLication.getInstance(), filmTemplateId);
			IssJsonToBean<FilmTemplateElementJsonBean> jsonToBean = new IssJsonToBean<FilmTemplateElementJsonBean>();
			filmTemplateElementJsonBean = jsonToBean.parseToBean(filmTemplateBean.filmTemplateElementJson, FilmTemplateElementJsonBean.class); 
			templateElementBean = filmTemplateElementJsonBean;
		}catch(Exception e){
			
		}
		 
		return templateElementBean;
	}
	
	/**
	 * 第一次制作视频
	 * @param mContext
	 */
	public void addFilm(Context mContext) {
		// Runs inside a database transaction. setTransactionSuccessful is reached only if
		// serialisation and the insert finish; otherwise endTransaction rolls the transaction
		// back. The exception is printed, not rethrown, and the fields set here stay changed on
		// the bean.
		SQLiteDatabase db = TomatoDB.getDatabase(mContext);
		db.beginTransaction();
		try {  
			this.appver = PhoneInfo.getAppVersion(mContext);
			Gson gson = new Gson(); 
			// The element list is serialised here, so filmElementBeans and endElementBean must
			// already be filled; false is passed through to each element's setData.
			this.filmElementJson = gson.toJson(toFilmElementJsonBean(false));
			this.addTime = "0";
			this.userId = AppConstant.currentUserId;
			if(filmTemplateId == null){
				filmTemplateId = "";
			}
			if(filmMusicId == null){
				filmMusicId = "";
			}
			// Make time is the current epoch time in milliseconds, as a decimal string.
			this.filmMakeTime = "" + System.currentTimeMillis();
			// filmLength starts as a minus sign followed by the element count, e.g. five elements
			// give "-5", and "-0" when there is no list.
			if(this.filmElementBeans != null){
				this.filmLength = "-" + this.filmElementBeans.size();
			}else{
				this.filmLength = "-0";
			}
			
			this.hasSongWord = "0";
			this.playCountApp = 0;
			this.playCount = 0;
			this.filmActor = "";
			this.filmDirector = "";
			this.isFinished = 0;
			this.buildStatus = 0;
			this.buildProgress = "0";
			this.isDownload = "0";
			this.isUpload = 0;
			this.isDeleted = "0";
			this.addTime = "0";
			// localUpdateId is taken from DBUtil.getMaxOddNumLocalUpdateId before the row is
			// added.
			this.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(mContext);  
			DBUtil.addFilm(mContext, this);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace(); 
		} finally { 
			db.endTransaction();
		}
	} 

	
	/**
	 * Copies the persisted fields into a new bean, except playCount, purchStatus, serverUpdateId
	 * and needReupload; the element lists and all transient fields are not copied either and start
	 * at their declared defaults. String references are shared with this bean.
	 */
	public FilmBean cloneFilmBean(){
		FilmBean result = new FilmBean();
		result.filmId = this.filmId;
		result.userId = this.userId;
		result.filmElementJson = this.filmElementJson;
		result.filmName = this.filmName;
		result.filmMakeTime = this.filmMakeTime;
		result.filmLength = this.filmLength;
		result.hasSongWord = this.hasSongWord;
		result.filmTemplateId = this.filmTemplateId;
		result.filmMusicId = this.filmMusicId;
		result.playCountApp = this.playCountApp;
		result.playSpeed = this.playSpeed;
		result.filmActor = this.filmActor;
		result.filmDirector = this.filmDirector;
		result.isFinished = this.isFinished;
		result.buildStatus = this.buildStatus;
		result.buildProgress = this.buildProgress;
		result.isDownload = this.isDownload;
		result.isUpload = this.isUpload;
		result.isDeleted = this.isDeleted;
		result.addTime = this.addTime;
		result.localUpdateId = this.localUpdateId;
		result.parentFilmId = this.parentFilmId; 
		result.filmOpeningElementCount = this.filmOpeningElementCount;
		result.filmTemplateUse = this.filmTemplateUse;
		return result;
	}
	
	/**
	 * 解析模版 json 保存到 bean 
	 * @param mContext
	 * @param json
	 */
	public void parseTemplateElementJson(Context mContext, String json) {
		// Stores the parsed template and its tver on this bean, then looks up the music length:
		// the music table first, the search table second, and 0 if neither has the id.
		// Integer.valueOf throws on a non-numeric length, and that exception leaves the method.
		IssJsonToBean<FilmTemplateElementJsonBean> jsonToBean = new IssJsonToBean<FilmTemplateElementJsonBean>();
		filmTemplateElementJsonBean = jsonToBean.parseToBean(json, FilmTemplateElementJsonBean.class);
		this.tver = filmTemplateElementJsonBean.tver;
		FilmMusicBean mFilmMusicBean = null;
		Integer mFilmMusicLength = 0;
		mFilmMusicBean = DBUtil.getFilmMusicByMusicId(mContext, this.filmMusicId);
		if(mFilmMusicBean != null){
			mFilmMusicLength = Integer.valueOf(mFilmMusicBean.filmMusicLength);
		}else{
			FilmMusicBySearchBean filmMusicBySearchBean = DBUtil.getFilmMusicBySearch(mContext, this.filmMusicId);
			if(filmMusicBySearchBean != null){
				mFilmMusicLength = Integer.valueOf(filmMusicBySearchBean.filmMusicLength);
			}
		}
		
		this.filmMusicLength = mFilmMusicLength;
		// Finishes by recomputing maxElementsize against the current filmElementBeans; with a null
		// list every slot is counted as a regular element.
		getMaxElementsize(mContext,filmElementBeans);
	}

	
	/**
	 * 计算最多支持添加多少个素材。音乐时长较短，支持素材个数较少
	 * @param filmElementBeans
	 * @return
	 */
	public int getMaxElementsize(Context mContext,ArrayList<FilmElementBean> filmElementBeans) {
		// The cap is written back to filmMusicLength, so later calls see the shortened value.
		int videoMaxMakeTime = SharedPreferencesUtil.getInstance(mContext).getFilmPhotoAlbumMaxLength();
		if(filmMusicLength >= videoMaxMakeTime){
			filmMusicLength = videoMaxMakeTime;
		}
		
		// This local index hides the field of the same name; the field is not changed here.
		int index = 0;
		int preHasFame = -1;
		int paragraphSize = 0;//叙述文字片段个数
		// Without a template timeline the loop is skipped and the result is 0.
		if(filmTemplateElementJsonBean != null && 
				filmTemplateElementJsonBean.timeLine != null && 
				filmTemplateElementJsonBean.timeLine.size() != 0){ 
			
			int frameRate = filmTemplateElementJsonBean.common.frameRate; /*（每秒帧数）*/
			int startFrame = filmTemplateElementJsonBean.common.startFrame; /*（开始补白帧数）*/
			int endTotalFrame = filmTemplateElementJsonBean.common.endTotalFrame; /*（结束补白帧数）*/
			int paragraphTotalFrame = filmTemplateElementJsonBean.common.paragraphTotalFrame; /*（叙述文字片段总帧数）*/
			int paragraphOverlapFrame = filmTemplateElementJsonBean.common.paragraphOverlapFrame; /*（叙述文字片段重叠帧数）*/
			// A paragraph overlap of 0 is treated as 6 frames.
			if(paragraphOverlapFrame == 0){
				paragraphOverlapFrame = 6;
			}
			// The budget is the music frames minus the fixed start and end padding; e.g. 10 s at
			// 25 fps with start 10 and end 40 leaves 200 frames.
			int musicFrame = filmMusicLength * frameRate; //音乐总帧数
			int hasFrame = musicFrame;
			hasFrame -= startFrame; //开始帧数
			hasFrame -= endTotalFrame; //结束帧数 
			// Each pass records the budget before spending it, so the loop ends on the first step
			// that drives the budget below zero; the element whose cost made it negative remains
			// counted in index.
			while(hasFrame >= 0){
				preHasFame = hasFrame;
				if(filmElementBeans != null && index < filmElementBeans.size()){
					FilmElementBean filmElementBean = filmElementBeans.get(index); 
					FilmElementBean preFilmElementBean = null; 
					
					if(index != 0){
						preFilmElementBean = filmElementBeans.get(index - 1); 
					}
					
					// A text element with style 11 is a paragraph. It costs paragraphTotalFrame
					// less one overlap, plus a second overlap when it comes first or follows a
					// non-paragraph. E.g. total 75 and overlap 6 cost 63 for a lone paragraph and
					// 69 for one directly after another paragraph. Paragraphs do not advance the
					// timeline.
					if("text".equals(filmElementBean.mediaType)){
						if("11".equals(filmElementBean.textElementStyleType)){ 
							hasFrame -= paragraphTotalFrame;
							hasFrame += paragraphOverlapFrame;
							if(index != 0 && preFilmElementBean != null){
								if(!("text".equals(preFilmElementBean.mediaType) && "11".equals(preFilmElementBean.textElementStyleType))){
									hasFrame += paragraphOverlapFrame;
								}
							}else{
								hasFrame += paragraphOverlapFrame;
							}
							index++;
							paragraphSize++;
							continue;
						} 
					} 
				}
				// Non-paragraph elements, and slots past the end of the list, take the next
				// timeline slot, indexed without paragraphs and wrapping round. Timeline values
				// are cumulative frame marks, so a slot costs the gap to the previous mark, and
				// slot 0 the gap from startFrame. E.g. timeline [60,110,160] with startFrame 10
				// gives 50 frames per slot.
				int mIndex = index - paragraphSize;
				mIndex = mIndex % filmTemplateElementJsonBean.timeLine.size();
				if(mIndex == 0){
					hasFrame -= (filmTemplateElementJsonBean.timeLine.get(mIndex) - startFrame);
				}else{
					hasFrame -= (filmTemplateElementJsonBean.timeLine.get(mIndex) - filmTemplateElementJsonBean.timeLine.get(mIndex -1));
				}
				index++; 
			} 
			
			// When the budget was exactly 0 before the last step, that step only overshot, so it
			// is taken back. E.g. 200 frames of 50-frame slots end with index 5 and are reduced to
			// 4, while 190 frames also end at 4, with the fourth slot running partly past the
			// music.
			if(preHasFame == 0){//减去当前这个超出音频时长的元素个数
				index--;
			}
		}
		
		maxElementsize = index;
		return maxElementsize; 
	} 
	
	/**
	 * 页面显示的音频总时长
	 * @return
	 */
	public int getFilmLength(){
		// Returns 0 without an element list or without the template's common data.
		int result = 0;
		if(filmElementBeans == null){
			return result;
		} 
		if(filmTemplateElementJsonBean != null && 
				filmTemplateElementJsonBean.common != null){
			int frameRate = filmTemplateElementJsonBean.common.frameRate; /*（每秒帧数）*/
			int startFrame = filmTemplateElementJsonBean.common.startFrame; /*（开始补白帧数）*/
			int endTotalFrame = filmTemplateElementJsonBean.common.endTotalFrame; /*（结束补白帧数）*/
			int paragraphTotalFrame = filmTemplateElementJsonBean.common.paragraphTotalFrame; /*（叙述文字片段总帧数）*/
			int paragraphOverlapFrame = filmTemplateElementJsonBean.common.paragraphOverlapFrame; /*（叙述文字片段重叠帧数）*/
			
			// sum uses the same costs as getMaxElementsize but adds them: start and end padding,
			// each slot gap, and each paragraph's total less one or two overlaps.
			int paragraphSize = 0;//叙述文字片段个数
			int sum = 0;
			sum += startFrame;
			sum += endTotalFrame;//- 结束帧
			for(int i = 0 ; i < filmElementBeans.size(); i++){
				// Summing stops at maxElementsize, so that value must come from a prior
				// getMaxElementsize call; at 0 only the start and end padding are counted.
				if(i == maxElementsize){
					//叠加到音频最大时长停止
					break;
				} 
				
				FilmElementBean succFilmElementBean = filmElementBeans.get(i); 
				FilmElementBean preSucFilmElementBean = null; 
				
				if(i != 0){
					preSucFilmElementBean = filmElementBeans.get(i - 1); 
				}
				
				if("text".equals(succFilmElementBean.mediaType)){
					if("11".equals(succFilmElementBean.textElementStyleType)){
						sum += paragraphTotalFrame;
						paragraphSize++;
						sum -= paragraphOverlapFrame;
						if(i != 0 && preSucFilmElementBean != null){
							if(!("text".equals(preSucFilmElementBean.mediaType) && "11".equals(preSucFilmElementBean.textElementStyleType))){
								sum -= paragraphOverlapFrame ;
							}
						}else{
							sum -= paragraphOverlapFrame ;
						}
						continue;
					}
				} 
				int mIndex = i - paragraphSize;
				// timeLine must be non-empty once a non-paragraph element is reached, since its
				// size is the divisor.
				mIndex = mIndex % filmTemplateElementJsonBean.timeLine.size();
				if(mIndex == 0){
					sum += (filmTemplateElementJsonBean.timeLine.get(mIndex) - startFrame);
				}else{
					sum += (filmTemplateElementJsonBean.timeLine.get(mIndex) - filmTemplateElementJsonBean.timeLine.get(mIndex -1));
				}
			}   
			// Integer division truncates to whole seconds, e.g. 10 + 40 + 3 × 50 = 200 frames at
			// 25 fps gives 8. With frameRate 0 the raw frame count is returned.
			if(frameRate != 0){
				sum /= frameRate;
			} 
			result = sum;
		} 
		return result;
	}
	
	public String getFilmTemplateName(Context mContext, String filmTemplateId){
		// Empty string when the template is missing or the lookup throws.
		String result = "";
		try{
			result = DBUtil.getFilmTemplateById(mContext, filmTemplateId).filmTemplateName;
		}catch(Exception e){
			 
		} 
		return result;
	}
	
	public String getFilmMusicName(Context mContext){
		// Looks in the music table first and the search table second; empty string if neither has
		// filmMusicId.
		String result = "";
		FilmMusicBean bean =  DBUtil.getFilmMusicByMusicId(mContext , filmMusicId); 
		if(bean != null){
			result = bean.filmMusicName;
		}else{
			FilmMusicBySearchBean searchBean = DBUtil.getFilmMusicBySearch(mContext, filmMusicId);
			if(searchBean != null){
				result = searchBean.filmMusicName;
			}
		} 
		return result;
	}
	
	/**
	 * 解析视频元素 json；json 为空或元素格式错误时返回 null
	 */
	public FilmElementJsonBean parseFilmElementJsonBean(String jsonString) {
		// Null or empty input gives null without attempting a parse.
		if(jsonString == null || jsonString.equals("")){
			return null;
		}
		FilmElementJsonBean filmElementJsonBean = new FilmElementJsonBean();
		JSONObject jsonObj;
		try{
			// Top-level fields are all optional: each read sits in its own try, so a missing key
			// leaves that field at its default.
			jsonObj = new JSONObject(jsonString);
			try{
				filmElementJsonBean.appver = jsonObj.getString("appver");
			}catch(Exception e){
				
			}
			try{
				filmElementJsonBean.tver = jsonObj.getString("tver");
			}catch(Exception e){
				
			}
			try{
				filmElementJsonBean.deviceModel = jsonObj.getString("deviceModel");
			}catch(Exception e){
				
			}
			try{
				filmElementJsonBean.appOS = jsonObj.getString("appOS");
			}catch(Exception e){
				
			}
			try{
				filmElementJsonBean.filmTemplateUse = jsonObj.getString("filmTemplateUse");
			}catch(Exception e){
				
			}
			try{
				filmElementJsonBean.bgMusicEnable = jsonObj.getString("bgMusicEnable");
			}catch(Exception e){
				
			}
			
			// Set before reading, so after a successful parse leaderElements is never null, even
			// when the key is absent.
			filmElementJsonBean.leaderElements = new ArrayList<ElementBean>();
			JSONArray leaderElements = null;
			try{
				leaderElements = jsonObj.getJSONArray("leaderElements");
			}catch(Exception e){
				
			}
			if(leaderElements != null && leaderElements.length() > 0){
				for (int i = 0; i < leaderElements.length(); i++) {
					// A non-object array entry makes this cast throw, which reaches the outer
					// catch and makes the whole parse return null.
					JSONObject leaderElementObj = (JSONObject) leaderElements.opt(i);
					ElementBean elementBean = new ElementBean();
					ArrayList<ElementDescBean> descs = new ArrayList<ElementDescBean>();
					try{
						elementBean.textElementStyleType = leaderElementObj.getString("textElementStyleType");
					}catch(Exception e){
						
					}
					// desc is read without a local try, so a missing desc, or one that is not an
					// array, fails the whole parse; the no-argument overload rewrites empty-string
					// desc values to [] for this reason.
					JSONArray descArray = leaderElementObj.getJSONArray("desc");
					for (int n = 0; n < descArray.length(); n++) {
						ElementDescBean desc = new ElementDescBean();
						try{
							// Each desc entry is normally an object; when it is a plain string the
							// cast throws and the fallback below is used.
							JSONObject descObj = (JSONObject) descArray.opt(n);
							try{
								desc.textName = descObj.getString("textName");
							}catch(Exception e){
								
							}
							try{
								desc.txt = descObj.getString("txt");
							}catch(Exception e){
								
							}
							try{
								desc.timeLength = descObj.getString("timeLength");
							}catch(Exception e){
								
							}
						}catch(Exception e){
							//desc 不是对象数组时，取整个数组去掉首尾括号与引号后的文本
							try{
								// E.g. the array text ["hello"] yields hello; the text name then
								// falls back to the element's style type, or to an empty string.
								desc.txt = descArray.toString().substring(2, descArray.toString().length() - 2);
							}catch(Exception e1){
								
							}
							try{
								desc.textName = TextUtils.isEmpty(elementBean.textElementStyleType) ? "" : elementBean.textElementStyleType;
							}catch(Exception e1){
								
							}
						}
						descs.add(desc);
					}
					elementBean.desc = descs;
					try{
						elementBean.originalSound = leaderElementObj.getString("originalSound");
					}catch(Exception e){
						
					}
					try{
						elementBean.type = leaderElementObj.getString("type");
					}catch(Exception e){
						
					}
					try{
						elementBean.cropVideoStartTime = leaderElementObj.getString("cropVideoStartTime");
					}catch(Exception e){
						
					}
					try{
						elementBean.cropVideoDurationTime = leaderElementObj.getString("cropVideoDurationTime");
					}catch(Exception e){
						
					}
					try{
						elementBean.cropVideoStartTimeForFFmpeg = leaderElementObj.getString("cropVideoStartTimeForFFmpeg");
					}catch(Exception e){
						
					}
					try{
						elementBean.cropVideoDurationTimeForFFmpeg = leaderElementObj.getString("cropVideoDurationTimeForFFmpeg");
					}catch(Exception e){
						
					}
					try{
						elementBean.cropVideoEndTime = leaderElementObj.getString("cropVideoEndTime");
					}catch(Exception e){
						
					}
					try{
						elementBean.elementEditId = leaderElementObj.getString("elementEditId");
					}catch(Exception e){
						
					}
					try{
						elementBean.elength = leaderElementObj.getString("elength");
					}catch(Exception e){
						
					}
					try{
						elementBean.eheight = leaderElementObj.getString("eheight");
					}catch(Exception e){
						
					}
					try{
						elementBean.ewidth = leaderElementObj.getString("ewidth");
					}catch(Exception e){
						
					}
					try{
						elementBean.suffix = leaderElementObj.getString("suffix");
					}catch(Exception e){
						
					}
					try{
						elementBean.eid = leaderElementObj.getString("eid");
					}catch(Exception e){
						
					}
					try{
						elementBean.order = leaderElementObj.getString("order");
					}catch(Exception e){
						
					}
					try{
						elementBean.fileSize = leaderElementObj.getString("fileSize");
					}catch(Exception e){
						
					}
					try{
						elementBean.md5 = leaderElementObj.getString("md5");
					}catch(Exception e){
						
					}
					try{
						// AdjustParam is all or nothing: any missing key in it or in centerOffset
						// leaves the element without adjustment data.
						JSONObject adjustParamObj = leaderElementObj.getJSONObject("AdjustParam");
						JSONObject centerOffsetObj = adjustParamObj.getJSONObject("centerOffset");
						AdjustParamBean adjustParam = new AdjustParamBean();
						adjustParam.centerOffset = new CenterOffsetBean();
						adjustParam.centerOffset.offsetX = centerOffsetObj.getString("offsetX");
						adjustParam.centerOffset.offsetY = centerOffsetObj.getString("offsetY");
						adjustParam.rotateScale = adjustParamObj.getString("rotateScale");
						adjustParam.zoomScale = adjustParamObj.getString("zoomScale");
						elementBean.AdjustParam = adjustParam;
					}catch(Exception e){
						
					}
					filmElementJsonBean.leaderElements.add(elementBean);
				}
			}
			
			// The main list is parsed with the same rules as the leader list, including the hard
			// failure on a missing or non-array desc.
			filmElementJsonBean.elements = new ArrayList<ElementBean>();
			JSONArray elements = null;
			try{
				elements = jsonObj.getJSONArray("elements");
			}catch(Exception e){
				
			}
			if(elements != null && elements.length() > 0){
				for (int i = 0; i < elements.length(); i++) {
					JSONObject elementObj = (JSONObject) elements.opt(i);
					ElementBean elementBean = new ElementBean();
					ArrayList<ElementDescBean> descs = new ArrayList<ElementDescBean>();
					try{
						elementBean.textElementStyleType = elementObj.getString("textElementStyleType");
					}catch(Exception e){
						
					}
					JSONArray descArray = elementObj.getJSONArray("desc");
					for (int n = 0; n < descArray.length(); n++) {
						ElementDescBean desc = new ElementDescBean();
						try{
							JSONObject descObj = (JSONObject) descArray.opt(n);
							try{
								desc.textName = descObj.getString("textName");
							}catch(Exception e){
								
							}
							try{
								desc.txt = descObj.getString("txt");
							}catch(Exception e){
								
							}
							try{
								desc.timeLength = descObj.getString("timeLength");
							}catch(Exception e){
								
							}
						}catch(Exception e){
							//desc 不是对象数组时，取整个数组去掉首尾括号与引号后的文本
							try{
								desc.txt = descArray.toString().substring(2, descArray.toString().length() - 2);
							}catch(Exception e1){
								
							}
							try{
								desc.textName = TextUtils.isEmpty(elementBean.textElementStyleType) ? "" : elementBean.textElementStyleType;
							}catch(Exception e1){
								
							}
						}
						descs.add(desc);
					}
					elementBean.desc = descs;
					try{
						elementBean.originalSound = elementObj.getString("originalSound");
					}catch(Exception e){
						
					}
					try{
						elementBean.type = elementObj.getString("type");
					}catch(Exception e){
						
					}
					try{
						elementBean.cropVideoStartTime = elementObj.getString("cropVideoStartTime");
					}catch(Exception e){
						
					}
					try{
						elementBean.cropVideoDurationTime = elementObj.getString("cropVideoDurationTime");
					}catch(Exception e){
						
					}
					try{
						elementBean.cropVideoStartTimeForFFmpeg = elementObj.getString("cropVideoStartTimeForFFmpeg");
					}catch(Exception e){
						
					}
					try{
						elementBean.cropVideoDurationTimeForFFmpeg = elementObj.getString("cropVideoDurationTimeForFFmpeg");
					}catch(Exception e){
						
					}
					try{
						elementBean.cropVideoEndTime = elementObj.getString("cropVideoEndTime");
					}catch(Exception e){
						
					}
					try{
						elementBean.elementEditId = elementObj.getString("elementEditId");
					}catch(Exception e){
						
					}
					try{
						elementBean.elength = elementObj.getString("elength");
					}catch(Exception e){
						
					}
					try{
						elementBean.eheight = elementObj.getString("eheight");
					}catch(Exception e){
						
					}
					try{
						elementBean.ewidth = elementObj.getString("ewidth");
					}catch(Exception e){
						
					}
					try{
						elementBean.suffix = elementObj.getString("suffix");
					}catch(Exception e){
						
					}
					try{
						elementBean.eid = elementObj.getString("eid");
					}catch(Exception e){
						
					}
					try{
						elementBean.order = elementObj.getString("order");
					}catch(Exception e){
						
					}
					try{
						elementBean.fileSize = elementObj.getString("fileSize");
					}catch(Exception e){
						
					}
					try{
						elementBean.md5 = elementObj.getString("md5");
					}catch(Exception e){
						
					}
					try{
						JSONObject adjustParamObj = elementObj.getJSONObject("AdjustParam");
						JSONObject centerOffsetObj = adjustParamObj.getJSONObject("centerOffset");
						AdjustParamBean adjustParam = new AdjustParamBean();
						adjustParam.centerOffset = new CenterOffsetBean();
						adjustParam.centerOffset.offsetX = centerOffsetObj.getString("offsetX");
						adjustParam.centerOffset.offsetY = centerOffsetObj.getString("offsetY");
						adjustParam.rotateScale = adjustParamObj.getString("rotateScale");
						adjustParam.zoomScale = adjustParamObj.getString("zoomScale");
						elementBean.AdjustParam = adjustParam;
					}catch(Exception e){
						
					}
					filmElementJsonBean.elements.add(elementBean);
				}
			}
		}catch(Exception e){
			// Any failure while parsing the leader or main lists discards the whole result.
			return null;
		}
		
		// The end block is parsed after the main try, so its absence, or a failure inside it,
		// still returns the leader and main lists; endElements is assigned only once the object is
		// found.
		try{
			JSONObject endElementsObj = jsonObj.getJSONObject("endElements");
			filmElementJsonBean.endElements = new EndElementBean();
			
			JSONArray userLogoInfoArray = null;
			try{
				userLogoInfoArray = endElementsObj.getJSONArray("userLogoInfo");
			}catch(Exception e){
				
			}
			// The logo list is created only for a non-empty array; logo entries read no md5,
			// fileSize, edit id or adjustment data.
			if(userLogoInfoArray != null && userLogoInfoArray.length() > 0){
				filmElementJsonBean.endElements.userLogoInfo = new ArrayList<ElementBean>();
				ElementBean userLogoInfoBean = new ElementBean();
				for (int i = 0; i < userLogoInfoArray.length(); i++) {
					JSONObject userLogoInfoObj = (JSONObject) userLogoInfoArray.opt(i);
					try{
						userLogoInfoBean.type = userLogoInfoObj.getString("type");
					}catch(Exception e){
						
					}
					try{
						userLogoInfoBean.eheight = userLogoInfoObj.getString("eheight");
					}catch(Exception e){
						
					}
					try{
						userLogoInfoBean.ewidth = userLogoInfoObj.getString("ewidth");
					}catch(Exception e){
						
					}
					try{
						userLogoInfoBean.suffix = userLogoInfoObj.getString("suffix");
					}catch(Exception e){
						
					}
					try{
						userLogoInfoBean.eid = userLogoInfoObj.getString("eid");
					}catch(Exception e){
						
					}
					try{
						userLogoInfoBean.elength = userLogoInfoObj.getString("elength");
					}catch(Exception e){
						
					}
					try{
						userLogoInfoBean.order = userLogoInfoObj.getString("order");
					}catch(Exception e){
						
					}
					filmElementJsonBean.endElements.userLogoInfo.add(userLogoInfoBean);
				}
			}
			
			JSONArray filmCoverInfoArray = null;
			try{
				filmCoverInfoArray = endElementsObj.getJSONArray("filmCoverInfo");
			}catch(Exception e){
				
			}
			// Cover entries also read elementEditId, fileSize, md5 and AdjustParam, which logo
			// entries do not.
			if(filmCoverInfoArray != null && filmCoverInfoArray.length() > 0){
				filmElementJsonBean.endElements.filmCoverInfo = new ArrayList<ElementBean>();
				ElementBean filmCoverInfoBean = new ElementBean();
				for (int i = 0; i < filmCoverInfoArray.length(); i++) {
					JSONObject filmCoverInfoObj = (JSONObject) filmCoverInfoArray.opt(i);
					try{
						filmCoverInfoBean.elementEditId = filmCoverInfoObj.getString("elementEditId");
					}catch(Exception e){
						
					}
					try{
						filmCoverInfoBean.type = filmCoverInfoObj.getString("type");
					}catch(Exception e){
						
					}
					try{
						filmCoverInfoBean.eheight = filmCoverInfoObj.getString("eheight");
					}catch(Exception e){
						
					}
					try{
						filmCoverInfoBean.ewidth = filmCoverInfoObj.getString("ewidth");
					}catch(Exception e){
						
					}
					try{
						filmCoverInfoBean.suffix = filmCoverInfoObj.getString("suffix");
					}catch(Exception e){
						
					}
					try{
						filmCoverInfoBean.eid = filmCoverInfoObj.getString("eid");
					}catch(Exception e){
						
					}
					try{
						filmCoverInfoBean.elength = filmCoverInfoObj.getString("elength");
					}catch(Exception e){
						
					}
					try{
						filmCoverInfoBean.order = filmCoverInfoObj.getString("order");
					}catch(Exception e){
						
					}
					try{
						filmCoverInfoBean.fileSize = filmCoverInfoObj.getString("fileSize");
					}catch(Exception e){
						
					}
					try{
						filmCoverInfoBean.md5 = filmCoverInfoObj.getString("md5");
					}catch(Exception e){
						
					}
					try{
						JSONObject adjustParamObj = filmCoverInfoObj.getJSONObject("AdjustParam");
						JSONObject centerOffsetObj = adjustParamObj.getJSONObject("centerOffset");
						AdjustParamBean adjustParam = new AdjustParamBean();
						adjustParam.centerOffset = new CenterOffsetBean();
						adjustParam.centerOffset.offsetX = centerOffsetObj.getString("offsetX");
						adjustParam.centerOffset.offsetY = centerOffsetObj.getString("offsetY");
						adjustParam.rotateScale = adjustParamObj.getString("rotateScale");
						adjustParam.zoomScale = adjustParamObj.getString("zoomScale");
						filmCoverInfoBean.AdjustParam = adjustParam;
					}catch(Exception e){
						
					}
					filmElementJsonBean.endElements.filmCoverInfo.add(filmCoverInfoBean);
				}
			}
			
			JSONArray endFilmNameInfoArray = null;
			try{
				endFilmNameInfoArray = endElementsObj.getJSONArray("endFilmNameInfo");
			}catch(Exception e){
				
			}
			// Only the txt of each name entry is read.
			if(endFilmNameInfoArray != null && endFilmNameInfoArray.length() > 0){
				filmElementJsonBean.endElements.endFilmNameInfo = new ArrayList<EndFilmNameInfoBean>();
				EndFilmNameInfoBean endFilmNameInfoBean = new EndFilmNameInfoBean();
				for (int i = 0; i < endFilmNameInfoArray.length(); i++) {
					JSONObject endFilmNameInfoObj = (JSONObject) endFilmNameInfoArray.opt(i);
					try{
						endFilmNameInfoBean.txt = endFilmNameInfoObj.getString("txt");
					}catch(Exception e){
						
					}
					filmElementJsonBean.endElements.endFilmNameInfo.add(endFilmNameInfoBean);
				}
			}
		}catch(Exception e){
			
		}
		return filmElementJsonBean;
	}
	
	/**
	 * 不解析，返回 null
	 */
	@Override
	public FilmBean parseJSON(JSONObject jo) {
		 
		return null;
	}

	/**
	 * 实体转ContentValues
	 */
	@Override
	public ContentValues beanToValues() { 
		// filmTemplateUse falls back to FTU001 when empty. playCountApp, serverUpdateId,
		// needReupload and all transient fields are not written to the row.
		ContentValues values = new ContentValues();
		values.put("filmId", filmId);
		values.put("userId", userId);
		values.put("filmElementJson", filmElementJson);
		values.put("filmName", filmName);
		values.put("filmMakeTime", filmMakeTime);
		values.put("filmLength", filmLength);
		values.put("hasSongWord", hasSongWord);
		values.put("filmTemplateId", filmTemplateId);
		values.put("filmMusicId", filmMusicId);
		values.put("playCount", playCount);
		values.put("playSpeed", playSpeed);
		values.put("filmActor", filmActor);
		values.put("filmDirector", filmDirector);
		values.put("isFinished", isFinished);
		values.put("buildStatus", buildStatus);
		values.put("buildProgress", buildProgress);
		values.put("isDownload", isDownload);
		values.put("isUpload", isUpload);
		values.put("isDeleted", isDeleted);
		values.put("addTime", addTime);
		values.put("localUpdateId", localUpdateId);
		values.put("parentFilmId", parentFilmId);
		values.put("filmTemplateUse", TextUtils.isEmpty(filmTemplateUse) ? "FTU001" : filmTemplateUse);
		values.put("purchStatus", purchStatus);
		return values;
	}

	/**
	 * Cursor转实体
	 */
	@Override
	public FilmBean cursorToBean(Cursor cursor) {
		// Fills this instance rather than a new one and returns it, so the caller's bean is
		// overwritten. The cursor must already be positioned on a row that has every column named
		// here.
		this.filmId  = cursor.getString(cursor.getColumnIndex("filmId"));
		this.userId = cursor.getString(cursor.getColumnIndex("userId"));
		this.filmElementJson = cursor.getString(cursor.getColumnIndex("filmElementJson"));
		this.filmName = cursor.getString(cursor.getColumnIndex("filmName"));
		this.filmMakeTime = cursor.getString(cursor.getColumnIndex("filmMakeTime"));
		this.filmLength = cursor.getString(cursor.getColumnIndex("filmLength"));
		this.hasSongWord = cursor.getString(cursor.getColumnIndex("hasSongWord"));
		this.filmTemplateId = cursor.getString(cursor.getColumnIndex("filmTemplateId"));
		this.filmMusicId = cursor.getString(cursor.getColumnIndex("filmMusicId"));
		this.playCountApp = cursor.getInt(cursor.getColumnIndex("playCountApp"));
		this.playCount = cursor.getInt(cursor.getColumnIndex("playCount"));
		this.playSpeed = cursor.getInt(cursor.getColumnIndex("playSpeed"));
		this.filmActor = cursor.getString(cursor.getColumnIndex("filmActor"));
		this.filmDirector = cursor.getString(cursor.getColumnIndex("filmDirector"));
		this.isFinished = cursor.getInt(cursor.getColumnIndex("isFinished"));
		this.buildStatus = cursor.getInt(cursor.getColumnIndex("buildStatus"));
		this.buildProgress = cursor.getString(cursor.getColumnIndex("buildProgress"));
		this.isDownload = cursor.getString(cursor.getColumnIndex("isDownload"));
		this.isUpload = cursor.getInt(cursor.getColumnIndex("isUpload"));
		this.isDeleted = cursor.getString(cursor.getColumnIndex("isDeleted"));
		this.addTime = cursor.getString(cursor.getColumnIndex("addTime"));
		this.localUpdateId = cursor.getInt(cursor.getColumnIndex("localUpdateId"));
		this.parentFilmId = cursor.getString(cursor.getColumnIndex("parentFilmId"));
		this.filmTemplateUse = cursor.getString(cursor.getColumnIndex("filmTemplateUse"));
		this.purchStatus = cursor.getInt(cursor.getColumnIndex("purchStatus"));
		return this;
	}

	/**
	 * 不转换，返回 null
	 */
	@Override
	public JSONObject toJSON() {
		return null;
	}


}
