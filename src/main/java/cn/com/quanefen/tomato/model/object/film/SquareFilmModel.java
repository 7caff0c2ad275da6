/*
 * Maps a ShareInfoBean from the shared listing into the base model, taking the author and times
 * from the bean and building URLs from the bean's own userId.
 */
package cn.com.quanefen.tomato.model.object.film;

import cn.com.quanefen.tomato.model.bean.ShareInfoBean;

import java.io.File;

public class SquareFilmModel extends BaseFilmModel {

    public SquareFilmModel(Object obj) {
        this.obj = obj;
    }

    @Override
    protected void doMapModel() {
        ShareInfoBean bean = (ShareInfoBean) obj;
        super.setVideoName(bean.filmName);
        // The create time comes from addTime, while the bean's make time is kept separately
        // through setfilmMakeTime.
        super.setCreateTime(bean.addTime);
        super.setAuthorName(bean.nickName);
        super.setfilmMakeTime(bean.filmMakeTime);
        String filmUrl = "http://media.example/v1/storage/" + bean.userId + File.separator + "film/" + bean.filmId + ".mp4";
        super.setFilmUrl(filmUrl);
        // The cover uses the _s.jpg variant, so film f1 gives a path ending in
        // filmElement/f1_s.jpg, whereas MyFilmModel uses f1.jpg.
        String bgUrl = "http://media.example/v1/storage/" + bean.userId + File.separator + "filmElement/" + bean.filmId + "_s.jpg";
        super.setBgUrl(bgUrl);
        super.setShareVideoUrl(shareVideoUrl + bean.filmId);
    }
}
