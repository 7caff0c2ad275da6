/*
 * Describes one film in detail: its identity, maker, review state, purchase status, share links,
 * and nested reward, like and comment summaries. Most values are strings, including numeric ones
 * such as filmLength; only filmTemplateScore, purchStatus and shareImageId are ints.
 * copyFilmDetailInfo builds a new instance from the flat fields only.
 */
package cn.com.quanefen.tomato.model.bean.success;

public class filmDetailInfo {

    /**
     * filmId : 5
     * filmName :
     * filmMakeTime : 2016-03-03 09:33:33
     * filmLength : 89
     * filmTemplateId : 2
     * userId : 1
     * nickName : 用户帐号
     * filmDesc :
     * checkResult : 3
     * checkResultName : 待完善
     * checkDesc :
     * isDeleted : 0
     * userVIP : 2
     * serviceActionName : 豪华高清定制服务
     * purchStatus : 3
     * rewardInfo : {"rewardCount":70,"rewardArray":[{"rewardId":"1","nickName":"用户帐号666666666","userVIP":72,"rewardMoney":50,"addTime":"2016-04-21 13:40:12"},{"rewardId":"2","nickName":"用户帐号666666666","userVIP":80,"rewardMoney":80,"addTime":"2016-03-29 13:10:12"}]}
     * likeInfo : {"likeCount":"2","likeArray":[{"likeId":"1","userId":"62","nickName":"用户帐号55555","userVIP":70},{"likeId":"2","userId":"69","nickName":"用户帐号66666","userVIP":60}]}
     * commentInfo : {"commentCount":"2","commentArray":[{"userId":"1","nickName":"用户帐号","userVIP":0,"commentId":"1","commentTime":"2016-03-29 13:10:12","commentContent":"又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠"},{"userId":"1","nickName":"用户帐号","userVIP":0,"commentId":"2","commentTime":"2016-03-29 13:10:12","commentContent":"又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠"},{"userId":"1","nickName":"用户帐号","userVIP":0,"commentId":"3","commentTime":"2016-04-11 13:10:12","commentContent":"珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠"},{"userId":"1","nickName":"用户帐号","userVIP":0,"commentId":"4","commentTime":"2016-04-11 13:10:12","commentContent":"珍珠珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又"},{"userId":"1","nickName":"用户帐号","userVIP":0,"commentId":"5","commentTime":"2016-04-11 13:10:12","commentContent":"珍珠又珍珠又珍珠又珍珠珍珠又珍珠又珍珠又珍珠珍珠又珍珠又珍珠又珍珠"},{"userId":"1","nickName":"用户帐号","userVIP":0,"commentId":"6","commentTime":"2016-04-11 13:10:12","commentContent":"珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍与人"},{"userId":"1","nickName":"用户帐号","userVIP":0,"commentId":"7","commentTime":"2016-04-11 13:10:12","commentContent":"珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠搜都"},{"userId":"1","nickName":"用户帐号","userVIP":0,"commentId":"8","commentTime":"2016-04-11 13:10:12","commentContent":"珍珠珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又"},{"userId":"1","nickName":"用户帐号","userVIP":0,"commentId":"9","commentTime":"2016-04-11 13:10:12","commentContent":"珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠又珍珠娃儿能又珍珠娃儿能"},{"userId":"1","nickName":"用户帐号","userVIP":0,"commentId":"10","commentTime":"2016-04-11 13:10:12","commentContent":"珍第哦破我就v瑞尔问我而又珍珠而我也委婉我无语"}]}
     * shareImageId : 12
     * shareImageUrl: "http://******.jpg",    //封面图
     * shareVideoUrl: "http://******.mp4", //视频路径
     * shareContent: "http://******.html",  //分享的url
     */
    public String filmId;
    public String filmName;
    public String filmMakeTime;
    public String filmLength;
    public String filmTemplateId;
    public String userId;
    public String nickName;
    public String filmDesc;
    /**
     * checkResult holds the review code, and checkResultName holds the text shown for it.
     */
    public String checkResult;
    public String checkResultName;
    public String checkDesc;
    public String serviceActionName;
    public String isDeleted;
    public String userVIP;
    /**
     * This is an int, unlike most film attributes here, so it reads 0 when unset instead of null.
     */
    public int filmTemplateScore;
    public int purchStatus;            //支付状态 0不显示 其他为显示
    /**
     * These three nested objects stay null until assigned, although each one's inner list starts
     * empty; check the object for null before reaching its list.
     */
    public rewardInfo rewardInfo;
    public likeInfo likeInfo;
    public commentInfo commentInfo;

    /**
     * Unlike the other ids, this one is an int, so an unset value reads 0 rather than null.
     */
    public int shareImageId;
    public String shareImageUrl;
    public String shareVideoUrl;
    public String shareContent;

    public String bgUrl;

    public String isLike;

    public String partner;

    /**
     * Builds a new instance by copying field references one at a time. Strings are immutable, so
     * the shared text cannot change under either object. checkResultName, partner, rewardInfo,
     * likeInfo and commentInfo are not copied and stay null in the result. A field added to the
     * class must also be added here by hand, or the copy will not carry it.
     */
    public filmDetailInfo copyFilmDetailInfo() {
        filmDetailInfo obj = new filmDetailInfo();
        obj.isLike = this.isLike;
        obj.filmId = this.filmId;
        obj.filmName = this.filmName;
        obj.filmMakeTime = this.filmMakeTime;
        obj.filmLength = this.filmLength;
        obj.filmTemplateId = this.filmTemplateId;
        obj.userId = this.userId;
        obj.nickName = this.nickName;
        obj.filmDesc = this.filmDesc;
        obj.checkResult = this.checkResult;
        obj.checkDesc = this.checkDesc;
        obj.isDeleted = this.isDeleted;
        obj.userVIP = this.userVIP;
        obj.serviceActionName = this.serviceActionName;
        obj.filmTemplateScore = this.filmTemplateScore;
        obj.purchStatus = this.purchStatus;
        obj.shareImageId = this.shareImageId;
        obj.shareImageUrl = this.shareImageUrl;
        obj.shareVideoUrl = this.shareVideoUrl;
        obj.shareContent = this.shareContent;
        obj.bgUrl = this.bgUrl;
        return obj;
    }

}
