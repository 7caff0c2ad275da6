/*
 * Holds a text-to-pinyin reply in two public fields.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 文字转拼音的Bean
 */
public class SucWordsPinYinBean {
    public int result;
    public String wordsPinYin;
}
