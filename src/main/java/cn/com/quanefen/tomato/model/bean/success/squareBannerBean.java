/*
 * Wraps the list of square banner entries, which starts empty rather than null.
 */
package cn.com.quanefen.tomato.model.bean.success;

import java.util.ArrayList;

public class squareBannerBean {
    /**
     * squareBannerContent :
     */
    public ArrayList<squareBannerContent> squareBannerContent = new ArrayList<>();
}
