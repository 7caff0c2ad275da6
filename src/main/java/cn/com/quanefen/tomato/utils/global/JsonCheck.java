/*
 * Validates a film's stored element JSON against its template's JSON, repairing or flagging the
 * database so the two agree. checkFilmElementsJsonIsValid checks the leader, main-body and end
 * sections in that order. Surplus entries are removed by re-serializing with Gson, writing through
 * DBUtil.updateFilmElementJson and reparsing. Per-element checks go to checkTextJson and
 * checkPhotoOrVideoJson, which call updateDBElementAndFilmInvalid to write -1 for the failing
 * element and the film. All methods share the static jsonValid flag: the entry method resets it
 * and the helpers only ever clear it, so the final return tells whether any check failed during
 * the run.
 */
package cn.com.quanefen.tomato.utils.global;

import android.content.Context;
import android.text.TextUtils;

import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.ElementBean;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.FilmElementJsonBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateElementJsonBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateLeaderPhotoInfoBean;
import cn.com.quanefen.tomato.utils.log.AppLog;

import com.google.gson.Gson;

public class JsonCheck {

    private final static String TAG = "JsonCheck";    //log tag


    /**
     * Shared result of the current run. It is set to true only at the start of
     * checkFilmElementsJsonIsValid and only ever set to false afterwards, so any helper that
     * returns it reports every failure so far, not just its own element's.
     */
    private static boolean jsonValid = true;          //默认是有效的

    /**
     * Returns true without checking when buildStatus is above 0 or no template JSON exists for
     * filmTemplateId. Some failures return false at once: missing leader elements, too few leader
     * elements, or missing body elements. Per-element failures are recorded and checking
     * continues. Trimming surplus entries is a repair and leaves the result unchanged.
     */
    public static boolean checkFilmElementsJsonIsValid(Context ctx, FilmBean filmBean){
        // Reset is required because the static flag still holds the previous film's outcome.
        jsonValid = true;

        try {
            if( filmBean != null && filmBean.buildStatus > 0 )
                return jsonValid;

            FilmTemplateElementJsonBean filmTemplateJsonBean = AppGlobal.getFilmTemplateElementJsonBeanById(ctx, filmBean.filmTemplateId);
            if( filmTemplateJsonBean == null )
                return jsonValid;

            // Every repair below rewrites filmElementJson and reparses it, so later sections read
            // exactly what was persisted.
            FilmElementJsonBean filmElementJsonBean = filmBean.parseFilmElementJsonBean( filmBean.filmElementJson );


            // Leader checks run only when openingInfoEnable is exactly "1". A missing openingInfo
            // or any other value takes the else branch, which strips leader elements instead.
            if( filmTemplateJsonBean.openingInfo != null && filmTemplateJsonBean.openingInfo.openingInfoEnable.equals("1") ){
                //[1] 检查片头
                if( filmElementJsonBean.leaderElements == null || filmElementJsonBean.leaderElements.size() <= 0 ){
                    AppLog.e(TAG, "[检查片头] 模板json有片头 filmElementJson中没有片头 -> film标记为损坏");
                    DBUtil.updateFilmBuildStatusAndIsFinished(ctx, filmBean.filmId, String.valueOf(-1), "0");
                    jsonValid=false;
                    return jsonValid;
                }



                //[2] 检查片头素材数量json格式
                final int filmTemplateOpeningElementSize = filmTemplateJsonBean.openingInfo.leaderPhotoInfo.size();
                // The template's leaderPhotoInfo list defines the expected slot count, and film
                // leader elements are matched to those slots by index.
                final int filmOpeningElementSize = filmElementJsonBean.leaderElements.size();

                //模板片头素材数量多于filmElementJson中片头数量 -> 损坏
                if(filmTemplateOpeningElementSize > filmOpeningElementSize){
                    AppLog.e(TAG, "[检查片头] 模板json片头素材数量 > filmElementJson中片头数量");

                    // Every leader element present is marked invalid, not only the ones that would
                    // map to a slot.
                    for(int i=0;i<filmElementJsonBean.leaderElements.size();i++){
                        //标记所有的片头素材为不可用
                        DBUtil.updateFilmElementInvalid(ctx, filmElementJsonBean.leaderElements.get(i).eid, String.valueOf(-1));
                    }

                    //标记 Film 为损坏
                    DBUtil.updateFilmBuildStatusAndIsFinished(ctx, filmBean.filmId, String.valueOf(-1), "0");
                    jsonValid=false;
                    return jsonValid;
                }
                //filmTemplateOpeningElementSize < filmOpeningElementSize 时删除多余的片头素材
                if(filmTemplateOpeningElementSize != filmOpeningElementSize){
                    AppLog.e(TAG, "[检查片头] 模板json片头素材数量 < filmElementJson中片头数量");
                    // Removes repeatedly at the same index because each removal shifts later items
                    // left. With 2 template slots and 5 film elements it runs three times at index
                    // 2, keeping elements 0 and 1.
                    for(int i=0;i<filmOpeningElementSize - filmTemplateOpeningElementSize;i++){
                        filmElementJsonBean.leaderElements.remove( filmTemplateOpeningElementSize );
                    }

                    //重新写入到数据库中
                    filmBean.filmElementJson = new Gson().toJson(filmElementJsonBean);
                    // Persisting keeps the trimmed list for later runs; jsonValid is not touched
                    // because this counts as a repair.
                    DBUtil.updateFilmElementJson(ctx, filmBean.filmId, filmBean.filmElementJson);

                    //重新转换
                    filmElementJsonBean = filmBean.parseFilmElementJsonBean( filmBean.filmElementJson );
                }



                //[3] 检查片头素材类型数据格式
                for(int i=0;i<filmTemplateOpeningElementSize;i++){
                    // After trimming, both lists have the template's length, so get(i) on the film
                    // list stays in range.
                    FilmTemplateLeaderPhotoInfoBean templateObj = filmTemplateJsonBean.openingInfo.leaderPhotoInfo.get(i);
                    ElementBean obj = filmElementJsonBean.leaderElements.get(i);

                    //如果文字片头
                    if( templateObj.wordStyle.equals("3") && obj.type.equals("text") ){
                        // Style "3" expects a text element. All three extra flags are false, so
                        // only the first desc txt is required.
                        jsonValid = checkTextJson(ctx, obj, filmBean, false, false, false, "");
                    }
                    else if( (templateObj.wordStyle.equals("1") || templateObj.wordStyle.equals("2")) &&
                            (obj.type.equals("photo") || obj.type.equals("video")) ){
                        //如果图片/视频片头
                        jsonValid = checkPhotoOrVideoJson(ctx, templateObj, obj, filmBean);
                    }
                    //未知类型
                    else{
                        // An element whose type does not fit the slot's wordStyle fails, for
                        // example style "3" with a photo, or style "1" with text. The loop still
                        // checks the remaining slots.
                        AppLog.e(TAG, "[检查片头] 未知类型 i:"+i);
                        jsonValid=false;
                        updateDBElementAndFilmInvalid(ctx, filmBean, obj);
                    }
                }
            }
            else{
                //[4] 模板json没有片头 但是filmElementJson中有片头
                if( filmElementJsonBean.leaderElements != null && filmElementJsonBean.leaderElements.size() > 0 ){
                    AppLog.e(TAG, "[检查片头] 模板json没有片头 filmElementJson中有片头  删除filmElementJson中的所有片头素材");
                    // Leader elements with no enabled leader in the template are dropped as a
                    // repair, not counted as a failure.
                    filmElementJsonBean.leaderElements.clear();

                    //重新写入到数据库中
                    filmBean.filmElementJson = new Gson().toJson(filmElementJsonBean);
                    DBUtil.updateFilmElementJson(ctx, filmBean.filmId, filmBean.filmElementJson);

                    //重新转换
                    filmElementJsonBean = filmBean.parseFilmElementJsonBean( filmBean.filmElementJson );
                }
            }





            // The film JSON's filmTemplateUse, not the template, chooses between the FTU001
            // handling and the formalInfo-based handling below.
            if( filmElementJsonBean.filmTemplateUse.equals("FTU001") ) { //FTU001-视频相册
                //[5] 如果是视频相册 && 如果该模板允许输入文字
                if( filmTemplateJsonBean.common.textElementStyleType != null && filmTemplateJsonBean.common.textElementStyleType.size() > 0 ){
                    // Only the first style entry is used. Each text element's textName must equal
                    // it exactly.
                    String textStyle = filmTemplateJsonBean.common.textElementStyleType.get(0).toString();

                    if( filmElementJsonBean.elements == null || filmElementJsonBean.elements.size() <= 0 ){
                        AppLog.e(TAG, "[检查正片] 如果是视频相册 && 如果该模板允许输入文字 但是 filmElementJson中无正片素材 -> film标记为损坏");
                        DBUtil.updateFilmBuildStatusAndIsFinished(ctx, filmBean.filmId, String.valueOf(-1), "0");
                        jsonValid=false;
                        return jsonValid;
                    }

                    for(int i=0;i<filmElementJsonBean.elements.size();i++){
                        ElementBean obj = filmElementJsonBean.elements.get(i);

                        //如果文字
                        if( obj.type.equals("text") ){
                            // The return value is ignored here; failures still reach the caller
                            // through the shared flag.
                            checkTextJson(ctx, obj, filmBean, true, false, true, textStyle);
                        } else if( obj.type.equals("photo") || obj.type.equals("video") ){
                            //如果图片/视频
                            checkPhotoOrVideoJson(ctx, null, obj, filmBean);
                        }
                        //未知类型
                        else{
                            AppLog.e(TAG, "[检查正片] 未知素材类型");
                            jsonValid=false;
                            updateDBElementAndFilmInvalid(ctx, filmBean, obj);
                        }
                    }
                }
                else{
                    if( filmElementJsonBean.elements == null || filmElementJsonBean.elements.size() <= 0 ){
                        AppLog.e(TAG, "[检查正片] 如果是视频相册 && 如果该模板不允许输入文字 但是 filmElementJson中无正片素材 -> film标记为损坏");
                        DBUtil.updateFilmBuildStatusAndIsFinished(ctx, filmBean.filmId, String.valueOf(-1), "0");
                        jsonValid=false;
                        return jsonValid;
                    }



                    // This template defines no text style, so any text element is a failure
                    // outright rather than being checked.
                    for(int i=0;i<filmElementJsonBean.elements.size();i++){
                        ElementBean obj = filmElementJsonBean.elements.get(i);

                        //如果文字
                        if( obj.type.equals("text") ){
                            //该模板不允许输入文字
                            jsonValid=false;
                            updateDBElementAndFilmInvalid(ctx, filmBean, obj);
                        } else if( obj.type.equals("photo") || obj.type.equals("video") ){
                            //如果图片/视频
                            checkPhotoOrVideoJson(ctx, null, obj, filmBean);
                        }
                        //未知类型
                        else{
                            AppLog.e(TAG, "[检查正片] 未知素材类型");
                            jsonValid=false;
                            updateDBElementAndFilmInvalid(ctx, filmBean, obj);
                        }
                    }
                }
            }
            else {
                //[6] 如果非视频相册 但是filmElementJson中无正片
                if( filmTemplateJsonBean.formalInfo != null && filmTemplateJsonBean.formalInfo.formalInfoEnable.equals("1") ) {
                    // Body checks apply only when formalInfoEnable is "1". Text elements must then
                    // carry both textName and timeLength, but no style is compared.
                    if( filmElementJsonBean.elements == null || filmElementJsonBean.elements.size() <= 0 ){
                        AppLog.e(TAG, "[检查正片] 如果非视频相册 但是 filmElementJson中无正片素材 -> film标记为损坏");
                        DBUtil.updateFilmBuildStatusAndIsFinished(ctx, filmBean.filmId, String.valueOf(-1), "0");
                        jsonValid=false;
                        return jsonValid;
                    }



                    for(int i=0;i<filmElementJsonBean.elements.size();i++){
                        ElementBean obj = filmElementJsonBean.elements.get(i);

                        //如果文字
                        if( obj.type.equals("text") ){
                            //非视频相册
                            checkTextJson(ctx, obj, filmBean, true, true, false, "");
                        } else if( obj.type.equals("photo") || obj.type.equals("video") ){
                            //如果图片/视频
                            checkPhotoOrVideoJson(ctx, null, obj, filmBean);
                        }
                        //未知类型
                        else{
                            AppLog.e(TAG, "[检查正片] 未知素材类型");
                            jsonValid=false;
                            updateDBElementAndFilmInvalid(ctx, filmBean, obj);
                        }
                    }
                }
                else {
                    //[7] === 模板json没有正片 但是filmElementJson中有正片
                    if( filmElementJsonBean.elements != null && filmElementJsonBean.elements.size() > 0 ){
                        AppLog.e(TAG, "[检查正片] 如果模板json没有正片 filmElementJson中有正片 -> film标记为损坏");
                        // Only the elements are dropped and rewritten. The film is not marked and
                        // jsonValid keeps its value.
                        filmElementJsonBean.elements.clear();

                        //重新写入到数据库中
                        filmBean.filmElementJson = new Gson().toJson(filmElementJsonBean);
                        DBUtil.updateFilmElementJson(ctx, filmBean.filmId, filmBean.filmElementJson);

                        //重新转换
                        filmElementJsonBean = filmBean.parseFilmElementJsonBean( filmBean.filmElementJson );
                    }
                }
            }




            // End checks run only when the template has endInfo. The film's endElements is
            // dereferenced directly, so if it is absent the exception goes to the outer catch.
            if( filmTemplateJsonBean.endInfo != null ){
                //[8] === 结束部分检查 --- 商标 ========================
                if( filmTemplateJsonBean.endInfo.userLogoInfo != null && !TextUtils.isEmpty(filmTemplateJsonBean.endInfo.userLogoInfo.userLogoStatus) ){
                    //[8.1] 如果模板可以自定义商标 && 必选 但是 filmElementJson中没有商标素材 -> 标记商标为损坏
                    if( filmTemplateJsonBean.endInfo.userLogoInfo.userLogoStatus.equals("2") ) {
                        // Status "2" makes the logo required. A missing list, an empty list or a
                        // blank eid on the first entry all count as a failure.
                        if( filmElementJsonBean.endElements.userLogoInfo == null || filmElementJsonBean.endElements.userLogoInfo.size() <= 0 || TextUtils.isEmpty(filmElementJsonBean.endElements.userLogoInfo.get(0).eid) ){
                            AppLog.e(TAG, "[检查片尾] 如果模板可以自定义商标 && 必选 但是 filmElementJson中没有商标素材 -> 标记商标为损坏");
                            jsonValid=false;
                            updateDBElementAndFilmInvalid(ctx, filmBean, filmElementJsonBean.endElements.userLogoInfo.get(0));
                        }
                    }


                    //状态为1时不做处理
                    else if( filmTemplateJsonBean.endInfo.userLogoInfo.userLogoStatus.equals("1") ){
                    }


                    //[8.2] 如果模板不可以自定义商标 但是filmElementJson中有商标素材 -> 删除filmElementJson中的商标素材
                    else if( filmTemplateJsonBean.endInfo.userLogoInfo.userLogoStatus.equals("0") ){
                        // Status "0" forbids a logo: a first entry with an eid is removed as a
                        // repair. Status "1", or any value other than "0" and "2", leaves the logo
                        // untouched.
                        if( filmElementJsonBean.endElements.userLogoInfo != null && filmElementJsonBean.endElements.userLogoInfo.size() > 0 &&  !TextUtils.isEmpty(filmElementJsonBean.endElements.userLogoInfo.get(0).eid)){
                            AppLog.e(TAG, "[检查片尾] 如果模板不可以自定义商标 但是filmElementJson中有商标素材 -> 删除filmElementJson中的商标素材");
                            filmElementJsonBean.endElements.userLogoInfo.clear();

                            //重新写入到数据库中
                            filmBean.filmElementJson = new Gson().toJson(filmElementJsonBean);
                            DBUtil.updateFilmElementJson(ctx, filmBean.filmId, filmBean.filmElementJson);

                            //重新转换
                            filmElementJsonBean = filmBean.parseFilmElementJsonBean( filmBean.filmElementJson );
                        }
                    }
                }
                else{

                    //如果模板不可以自定义商标 但是filmElementJson中有商标素材 -> 删除filmElementJson中的商标素材
                    if( filmElementJsonBean.endElements.userLogoInfo != null && filmElementJsonBean.endElements.userLogoInfo.size() > 0 && !TextUtils.isEmpty(filmElementJsonBean.endElements.userLogoInfo.get(0).eid)){
                        // The same removal applies when the template has no userLogoInfo or its
                        // status is empty.
                        AppLog.e(TAG, "[检查片尾] 如果模板不可以自定义商标 但是filmElementJson中有商标素材 -> 删除filmElementJson中的商标素材");
                        filmElementJsonBean.endElements.userLogoInfo.clear();

                        //重新写入到数据库中
                        filmBean.filmElementJson = new Gson().toJson(filmElementJsonBean);
                        DBUtil.updateFilmElementJson(ctx, filmBean.filmId, filmBean.filmElementJson);

                        //重新转换
                        filmElementJsonBean = filmBean.parseFilmElementJsonBean( filmBean.filmElementJson );
                    }
                }
                //=======================================================




                //[9] === 结束部分检查 --- 影片封面 ====================
                if( filmElementJsonBean.endElements.filmCoverInfo != null && filmElementJsonBean.endElements.filmCoverInfo.size() > 0 && !TextUtils.isEmpty(filmElementJsonBean.endElements.filmCoverInfo.get(0).eid) ) {
                    // Only the first cover entry is checked, and only when its eid is non-blank.
                    // No template slot is passed, so only the size and video-length rules apply.
                    ElementBean obj = filmElementJsonBean.endElements.filmCoverInfo.get(0);
                    checkPhotoOrVideoJson(ctx, null, obj, filmBean);
                }
                //=======================================================




                try {
                    //[10] === 结束部分检查 --- 影片名称 ====================

                    //[10.1] 如果有影片名称信息
                    if( filmTemplateJsonBean.endInfo.endFilmNameInfo != null && !TextUtils.isEmpty(filmTemplateJsonBean.endInfo.endFilmNameInfo.endNameStatus)) {
                        //[10.2] 如果模板不需要影片名称 但是filmElementJson中有影片名称
                        if (filmTemplateJsonBean.endInfo.endFilmNameInfo.endNameStatus.equals("0") && filmElementJsonBean.endElements.endFilmNameInfo != null && filmElementJsonBean.endElements.endFilmNameInfo.size() > 0 && !TextUtils.isEmpty(filmElementJsonBean.endElements.endFilmNameInfo.get(0).txt)) {
                            //删除影片名称
                            filmElementJsonBean.endElements.endFilmNameInfo.clear();

                            //重新写入到数据库中
                            filmBean.filmElementJson = new Gson().toJson(filmElementJsonBean);
                            // The name is removed only when endNameStatus is "0" and the first
                            // name entry has txt. The surrounding try swallows any exception, so
                            // film-name problems never mark the film damaged.
                            DBUtil.updateFilmElementJson(ctx, filmBean.filmId, filmBean.filmElementJson);

                            //解析
                            filmElementJsonBean = filmBean.parseFilmElementJsonBean(filmBean.filmElementJson);
                        }
                    }
                    //=======================================================
                }
                catch (Exception e){}
            }
        }
        catch (Exception e){
            e.printStackTrace();
            AppLog.e(TAG, "[JsonCheck] 未知错误 -> film标记为损坏");
            // Any exception from the sections lands here, such as a missing list dereferenced or a
            // failed reparse. The film is marked damaged and false is returned.
            DBUtil.updateFilmBuildStatusAndIsFinished(ctx, filmBean.filmId, String.valueOf(-1), "0");
            jsonValid=false;
        }


        return jsonValid;
    }








    /**
     * Writes -1 for the element by eid, and writes build status -1 with finished "0" for the film.
     * It runs once per failed check, so an element failing several checks gets repeated identical
     * updates.
     */
    private static void updateDBElementAndFilmInvalid(Context ctx, FilmBean filmBean, ElementBean obj) {
        DBUtil.updateFilmElementInvalid(ctx, obj.eid, String.valueOf(-1));
        DBUtil.updateFilmBuildStatusAndIsFinished(ctx, filmBean.filmId, String.valueOf(-1), "0");
    }

    /**
     * Only the first desc entry is examined. The three flags add the textName, timeLength and
     * style-match checks. These checks after the txt test are independent, so one element can fail
     * several of them.
     */
    private static boolean checkTextJson(Context ctx, ElementBean obj, FilmBean filmBean, boolean needCheckTextName, boolean needCheckTimeLength, boolean needCheckTextStyle, String textStyle) {
        try {
            if( obj.desc == null || obj.desc.size() <= 0 || TextUtils.isEmpty(obj.desc.get(0).txt) ){
                AppLog.e(TAG, "[TEXT素材检查] 却少desc eid:" + obj.eid);
                jsonValid=false;
                updateDBElementAndFilmInvalid(ctx, filmBean, obj);
            }
            else {
                if( needCheckTextName && TextUtils.isEmpty(obj.desc.get(0).textName) ){
                    AppLog.e(TAG, "[TEXT素材检查] 却少TextName eid:" + obj.eid);
                    jsonValid=false;
                    updateDBElementAndFilmInvalid(ctx, filmBean, obj);
                }


                //检查时长
                if( needCheckTimeLength && TextUtils.isEmpty(obj.desc.get(0).timeLength) ){
                    AppLog.e(TAG, "[TEXT素材检查] 却少TimeLength eid:" + obj.eid);
                    jsonValid=false;
                    updateDBElementAndFilmInvalid(ctx, filmBean, obj);
                }

                // A null textName throws here, and the catch below marks the element and film
                // invalid the same way.
                if( needCheckTextStyle && !obj.desc.get(0).textName.equals(textStyle) ){
                    AppLog.e(TAG, "[TEXT素材检查] 却少textStyle eid:" + obj.eid);
                    jsonValid=false;
                    updateDBElementAndFilmInvalid(ctx, filmBean, obj);
                }
            }
        }
        catch (Exception e){
            AppLog.e(TAG, "[素材检查] 未知错误");
            jsonValid=false;
            updateDBElementAndFilmInvalid(ctx, filmBean, obj);
        }
        // Returns the shared flag, so it is false if any earlier check in this run failed, even if
        // this element passed.
        return jsonValid;
    }










    /**
     * The first block checks that the size fields are positive. The second block checks the
     * required caption text for leader slots and the length of video elements.
     */
    private static boolean checkPhotoOrVideoJson(Context ctx, FilmTemplateLeaderPhotoInfoBean templateLeadObj, ElementBean obj, FilmBean filmBean) {
        try {
            // The negated comparison rejects zero, negatives and NaN: "0", "-3" and "NaN" all
            // fail. Unparsable strings or null fields throw and go to the catch.
            if( !(Double.parseDouble(obj.ewidth) > 0.0) || !(Double.parseDouble(obj.eheight) > 0.0 ) || !(Double.parseDouble(obj.AdjustParam.zoomScale) > 0.0) ){
                AppLog.e(TAG, "[PHOTO/VIDEO素材检查] ewidth / eheight / zoomScale 错误 eid:" + obj.eid);
                jsonValid=false;
                updateDBElementAndFilmInvalid(ctx, filmBean, obj);
            }
        }
        catch (Exception e){
            //尺寸数据无法解析时同样按尺寸错误处理
            try {
                // A parse failure is reported as the same size error. If marking itself throws,
                // the inner catch logs, tries marking again and returns early, which skips the
                // second block.
                AppLog.e(TAG, "[PHOTO/VIDEO素材检查] ewidth / eheight / zoomScale 错误 eid:" + obj.eid);
                jsonValid=false;
                updateDBElementAndFilmInvalid(ctx, filmBean, obj);
            }
            catch (Exception e2){
                AppLog.e(TAG, "[PHOTO/VIDEO素材检查] 未知错误 eid:" + obj.eid);
                jsonValid=false;
                updateDBElementAndFilmInvalid(ctx, filmBean, obj);
                return jsonValid;
            }
        }

        try {
            // templateLeadObj is non-null only for leader slots. isWordRequire "1" then demands
            // both txt and textName on the first desc entry.
            if( templateLeadObj != null && templateLeadObj.isWordRequire != null && templateLeadObj.isWordRequire.equals("1") ) {
                if( obj.desc == null || obj.desc.size() <= 0 || TextUtils.isEmpty(obj.desc.get(0).txt) || TextUtils.isEmpty(obj.desc.get(0).textName) ){
                    AppLog.e(TAG, "[PHOTO/VIDEO素材检查] 却少必填同步文字错误 eid:" + obj.eid);
                    jsonValid=false;
                    updateDBElementAndFilmInvalid(ctx, filmBean, obj);
                }
            }

            // The video test reads suffix, not type. elength must parse to a value above 0; "0" or
            // an unparsable value fails.
            if( obj.suffix.equals("video") && !(Double.parseDouble(obj.elength) > 0.0) ) {
                AppLog.e(TAG, "[PHOTO/VIDEO素材检查] 视频时长数据错误(<=0) eid:" + obj.eid);
                jsonValid=false;
                updateDBElementAndFilmInvalid(ctx, filmBean, obj);
            }
        }
        catch (Exception e){
            AppLog.e(TAG, "[PHOTO/VIDEO素材检查] 未知错误 eid:" + obj.eid);
            jsonValid=false;
            updateDBElementAndFilmInvalid(ctx, filmBean, obj);
        }
        // Like checkTextJson, this returns the shared flag rather than this element's own result.
        return jsonValid;
    }
}
