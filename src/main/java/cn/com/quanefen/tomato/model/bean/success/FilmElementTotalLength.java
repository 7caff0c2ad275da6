/*
 * Holds two integer lengths for film elements, a vip total and a normal total, each behind a plain
 * getter and setter; both read 0 until their setter is called.
 */
package cn.com.quanefen.tomato.model.bean.success;

/**
 * 影片元素总时长Bean
 */
public class FilmElementTotalLength {
    private int vipTotalLength;
    private int normalTotalLength;

    public int getVipTotalLength() {
        return vipTotalLength;
    }

    public int getNormalTotalLength() {
        return normalTotalLength;
    }

    public void setNormalTotalLength(int normalTotalLength) {
        this.normalTotalLength = normalTotalLength;
    }

    public void setVipTotalLength(int vipTotalLength) {
        this.vipTotalLength = vipTotalLength;
    }
}
