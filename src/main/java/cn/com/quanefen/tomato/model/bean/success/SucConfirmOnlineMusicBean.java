/*
 * Carries a reply's result code, message and the music entries found by search, in public fields
 * named after the keys in the sample below.
 */
package cn.com.quanefen.tomato.model.bean.success;

import cn.com.quanefen.tomato.model.bean.FilmMusicBySearchBean;

import java.util.ArrayList;

public class SucConfirmOnlineMusicBean {

    /**
     * result : 200
     * message : success
     * filmMusicBySearch : [{"musicId":"20","musicAlbum":"土豪我们做朋友","musicName":"土豪我们做朋友","singer":"国民老公唱新歌","filmMusicLength":"07:31","filmMusicPicUrl":"http://cdn.example/musicIcon%2Faps.jpg","musicSourceBasePath":"http://203.0.113.1:8100/wyl/","filter":"这是一首非常好听的歌啦啦啦啦啦啦啦啦啦啦啦啦啦啦啦啦啦啦啦啦啦啦啦啦"}]
     */
    public int result;
    public String message;
    /**
     * Nothing here creates this list, so it stays null until assigned.
     */
    public ArrayList<FilmMusicBySearchBean> filmMusicBySearch;
}
