/*
 * Holds a reply that carries only a result code and a message; it has getters but no setters.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 通用返回Bean(只有结果码和提示信息)
 */
public class GeneralBean {
    /**
     * result : 1
     * message : success
     */
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
