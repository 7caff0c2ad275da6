/*
 * Describes one selectable service by id and name, with its choose-status and change-enabled flags
 * held as strings.
 */
package cn.com.quanefen.tomato.model.bean.success;

public class serviceInfoBean {

    /**
     * serviceId : 2
     * serviceName : nametest2
     * serviceChooseStauts : 1
     * serviceChangeEnable : 0
     */
    public String serviceId;
    public String serviceName;
    public String serviceChooseStauts;
    public String serviceChangeEnable;

}
