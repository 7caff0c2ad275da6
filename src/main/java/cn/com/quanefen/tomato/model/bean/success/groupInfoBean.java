/*
 * Describes one service group: its package name, package flag, service id, and the list of
 * services it contains.
 */
package cn.com.quanefen.tomato.model.bean.success;

import java.util.ArrayList;

public class groupInfoBean {
    /**
     * packageName : 基础服务及热门服务
     * isPackage : 0
     * serviceId : 0
     *  serviceInfo :
     */

    public String packageName;
    public String isPackage;
    public String serviceId;
    public ArrayList<serviceInfoBean> serviceInfo;


}
