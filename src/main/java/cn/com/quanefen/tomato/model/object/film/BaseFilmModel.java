/*
 * Turns a film record into one uniform set of display and share fields. instanceOf picks a
 * subclass by the runtime type of the bean: MyFilmModel for a FilmBean, SquareFilmModel for a
 * ShareInfoBean. It stores the context on the new model and then calls doMapModel. Each subclass
 * overrides doMapModel to copy bean fields and build the video, cover and share URLs through the
 * setters. After that, callers only need the getters.
 */
package cn.com.quanefen.tomato.model.object.film;

import android.content.Context;

import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.ShareInfoBean;

/**
 * 封装影片所需要的数据
 */
public class BaseFilmModel {
    private String videoName = "";
    private String authorName = "";
    /**
     * Unlike the empty-string defaults, createTime and filmUrl start as null, so their getters
     * return null if a subclass never sets them.
     */
    private String createTime = null;
    private String filmMakeTime = "";
    private String filmUrl = null;//影片路径
    private String bgUrl = "";//影片背景图路径
    private String filmId;//影片id
    /**
     * Base share address; each subclass appends the film id to it in doMapModel.
     */
    protected String shareVideoUrl = "http://share.example/webplayer/player.php?filmId=";//分享网络路径
    private String shareContent = "";//分享网络内容
    private int shareImageId;// 分享图片Id
    private String shareImageUrl;
    protected Object obj;
    protected Context context;

    /**
     * Instance method used as a factory: the receiver's own state is ignored and a new model is
     * returned. A null obj throws NullPointerException, and a bean of any other type returns null
     * without touching the context.
     */
    public BaseFilmModel instanceOf(Object obj, Context context) {
        if (obj == null) {
            throw new NullPointerException("bean is null!");
        }
        BaseFilmModel model = null;
        if (obj instanceof FilmBean) {
            model = new MyFilmModel(obj);
        } else if (obj instanceof ShareInfoBean) {
            model = new SquareFilmModel(obj);
        }
        // The context is assigned before mapping because MyFilmModel.doMapModel reads the user's
        // nickname through it.
        if (model != null) {
            model.context = context;
            model.doMapModel();
        }
        return model;
    }

    /**
     * Empty hook: the base class maps nothing, so a plain BaseFilmModel keeps its default values.
     */
    protected void doMapModel() {
    }

    protected void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    protected void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    protected void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    protected void setfilmMakeTime(String filmMakeTime) {
        this.filmMakeTime = filmMakeTime;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getfilmMakeTime() {
        return filmMakeTime;
    }

    public String getFilmUrl() {
        return filmUrl;
    }

    protected void setFilmUrl(String filmUrl) {
        this.filmUrl = filmUrl;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getFilmId() {
        return filmId;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    public int getShareImageId() {
        return shareImageId;
    }

    /**
     * Stores a drawable resource id despite the parameter name; MyFilmModel passes the app logo
     * here.
     */
    public void setShareImageId(int shareUrl) {
        this.shareImageId = shareUrl;
    }

    public String getShareVideoUrl() {
        return shareVideoUrl;
    }

    public void setShareVideoUrl(String shareVideoUrl) {
        this.shareVideoUrl = shareVideoUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

}
