/*
 * Groups square film entries under one date label, in an entry list that starts empty.
 */
package cn.com.quanefen.tomato.model.bean.success;

import java.util.ArrayList;

public class squareTypeGroup {
    /**
     * date : 2016年4月
     * squareTypeContent :
     */
    public String date;
    public ArrayList<squareTypeContent> squareTypeContent  = new ArrayList<>();
    
}
