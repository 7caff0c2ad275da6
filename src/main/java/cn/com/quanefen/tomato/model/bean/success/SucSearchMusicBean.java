package cn.com.quanefen.tomato.model.bean.success;

import java.util.ArrayList;

/**
 * 搜索网络音乐成功的Bean
 */
public class SucSearchMusicBean {

    /**
     * result : 200
     * message : success
     * music : [{"musicId":"androd类库和命令","musicAlbum":"调试工具 高级 加密 编写混淆","musicName":"编写混淆文件","singer":"用户信息","filmMusicLength":"编写混淆文件—","filmMusicPicUrl":"图片地址","isSelected":true,"isPlaying":true}]
     */
    public int result;
    public String message;
    /**
     * Has no initializer, so it stays null until assigned; check it before iterating.
     */
    public ArrayList<MusicBean> music;

    /**
     * This is a non-static inner class, so every instance holds a reference to an enclosing
     * SucSearchMusicBean.
     */
    public class MusicBean {
        /**
         * musicId : androd类库和命令
         * musicAlbum : 调试工具 高级 加密 编写混淆
         * musicName : 编写混淆文件
         * singer : 用户信息
         * filmMusicLength : 编写混淆文件—
         * filmMusicPicUrl : 图片地址
         * isSelected : true
         * isPlaying : true
         */

        public String musicId;   //id
        public String musicAlbum;
        public String musicName;
        public String singer;
        public String filmMusicLength;
        public String filmMusicPicUrl;
        /**
         * Both flags read false when they are not set.
         */
        public boolean isSelected;
        public boolean isPlaying;
    }
}
