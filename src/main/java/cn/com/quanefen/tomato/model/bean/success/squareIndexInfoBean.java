/*
 * Holds the square index reply: one banner wrapper and a list of typed sections, each section
 * carrying its own film entries as the sample shows.
 */
package cn.com.quanefen.tomato.model.bean.success;

import java.util.ArrayList;

public class squareIndexInfoBean {
    /**
     * squareBanner :
     * squareType : [{"squareTypeId":"1","squareTypeName":"最新作品","squareTypeContent":[{"orderId":"20","filmId":"33","nickName":"sb","playCount":"5","filmName":"我不是真的我","filmDesc":"哦啦啦啦里","filmLength":"20","userVIP":"5"},{"orderId":"21","filmId":"34","nickName":"sb","playCount":"6","filmName":"我不是沉默","filmDesc":"我是真的","filmLength":"6","userVIP":"5"}]},{"squareTypeId":"2","squareTypeName":"热门作品","squareTypeContent":[{"orderId":"21","filmId":"34","nickName":"sb","playCount":"6","filmName":"我不是沉","filmDesc":"我是真的","filmLength":"6","userVIP":"5"},{"orderId":"22","filmId":"35","nickName":"sf","playCount":"8","filmName":"我不是erre","filmDesc":"我是fdf","filmLength":"8","userVIP":"5"}]},{"squareTypeId":"3","squareTypeName":"明星作品","squareTypeContent":[]}]
     */
    public squareBannerBean squareBanner;
    /**
     * This list starts empty, but the banner wrapper above stays null until assigned. So the
     * banner needs a null check before use, while the list needs one only if it is reassigned.
     */
    public ArrayList<squareTypeBean> squareType = new ArrayList<>();
}
