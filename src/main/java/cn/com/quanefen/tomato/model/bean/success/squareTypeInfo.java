/*
 * Holds square type groups in a list that is empty, not null, when created.
 */
package cn.com.quanefen.tomato.model.bean.success;

import java.util.ArrayList;

public class squareTypeInfo {
    /**
     * squareTypeGroup :
     */
    public ArrayList<squareTypeGroup> squareTypeGroup = new ArrayList<>();
}
