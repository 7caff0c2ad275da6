/*
 * Describes one purchased service by id and name, with its choose status and change-enabled flag
 * kept as strings.
 */
package cn.com.quanefen.tomato.model.bean.success;

public class purchServiceInfoBean {

    /**
     * purchServiceId : 12
     * purchServiceName : lilibababa
     * serviceChooseStauts : 0
     * serviceChangeEnable : 0
     */
    public String purchServiceId;
    public String purchServiceName;
    public String serviceChooseStauts;
    public String serviceChangeEnable;
}
