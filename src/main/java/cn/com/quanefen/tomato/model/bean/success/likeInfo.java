/*
 * Pairs a like count, kept as text, with a list of like entries that starts empty.
 */
package cn.com.quanefen.tomato.model.bean.success;

import java.util.ArrayList;

public class likeInfo {
    /**
     * likeCount : 2
     * likeArray :
     */
    public String likeCount;
    public ArrayList<likeInfoArray> likeArray = new ArrayList<>();
}
