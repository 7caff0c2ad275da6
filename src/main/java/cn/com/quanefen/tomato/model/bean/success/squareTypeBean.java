/*
 * Describes one square section by id and name, holding its film entries in a list that starts
 * empty.
 */
package cn.com.quanefen.tomato.model.bean.success;

import java.util.ArrayList;

public class squareTypeBean {
    /**
     * squareTypeId : 1
     * squareTypeName : 最新作品
     * squareTypeContent : [{"orderId":"20","filmId":"33","nickName":"sb","playCount":"5","filmName":"我不是真的我","filmDesc":"哦啦啦啦里","filmLength":"20","userVIP":"5"},{"orderId":"21","filmId":"34","nickName":"sb","playCount":"6","filmName":"我不是沉默","filmDesc":"我是真的","filmLength":"6","userVIP":"5"}]
     */
    public String squareTypeId;
    public String squareTypeName;
    /**
     * The same entry type is used by the date groups in squareTypeGroup, so a change to it affects
     * both.
     */
    public ArrayList<squareTypeContent> squareTypeContent = new ArrayList<>();
}
