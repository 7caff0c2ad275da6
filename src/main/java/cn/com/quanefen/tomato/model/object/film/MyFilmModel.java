/*
 * Maps a FilmBean for the signed-in user's own works into the base model fields, building the
 * video and cover URLs from user and film ids.
 */
package cn.com.quanefen.tomato.model.object.film;

import android.util.Log;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.utils.config.AppConstant;

import java.io.File;

/**
 * 个人作品影片数据
 */
public class MyFilmModel extends BaseFilmModel {
    private static final String TAG = "MyFilmModel";

    public MyFilmModel(Object obj) {
        this.obj = obj;
    }

    @Override
    public void doMapModel() {
        FilmBean bean = (FilmBean) obj;
        super.setVideoName(bean.filmName);
        super.setCreateTime(bean.filmMakeTime);
        // The author is the current user's stored nickname, read through the context set by
        // instanceOf, not a field of the bean.
        super.setAuthorName(UserInfoUtils.getNickName(context));
        String filmUrl = "http://media.example/v1/storage/" + bean.userId
                + File.separator + "film/" + bean.filmId + ".mp4";
        Log.e(TAG, filmUrl);
        super.setFilmUrl(filmUrl);

        // The cover path uses AppConstant.currentUserId rather than bean.userId; film id f1 gives
        // a path ending in filmElement/f1.jpg.
        String bgUrl = "http://media.example/v1/storage/" + AppConstant.currentUserId + File.separator + "filmElement/" + bean.filmId + ".jpg";
        super.setBgUrl(bgUrl);
        super.setFilmId(bean.filmId);
        super.setShareImageId(R.drawable.applogo);
        super.setShareImageUrl(bgUrl);
        // Appends the film id to the inherited base share address, for example base plus f1.
        super.setShareVideoUrl(shareVideoUrl + bean.filmId);
    }
}
