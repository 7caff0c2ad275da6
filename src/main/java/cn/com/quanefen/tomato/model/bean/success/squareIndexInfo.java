/*
 * Wraps a list of square type groups that starts empty rather than null.
 */
package cn.com.quanefen.tomato.model.bean.success;

import java.util.ArrayList;

public class squareIndexInfo {
    /**
     * squareTypeGroup :
     */
    public ArrayList<squareTypeGroup> squareTypeGroup = new ArrayList<>();
}
