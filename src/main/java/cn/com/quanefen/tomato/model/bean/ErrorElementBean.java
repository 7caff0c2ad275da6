/*
 * Pairs a film element id with an integer reupload flag.
 */
package cn.com.quanefen.tomato.model.bean;

public class ErrorElementBean {

    public int needReupload;

    public String filmElementId;
}
