/*
 * Pairs a comment count, kept as text, with a list of comment entries that starts empty rather
 * than null.
 */
package cn.com.quanefen.tomato.model.bean.success;

import java.util.ArrayList;

public class commentInfo {
    /**
     * commentCount : 30
     * commentArray :
     */
    public String commentCount;
    public ArrayList<commentInfoArray> commentArray = new ArrayList<>();

}
