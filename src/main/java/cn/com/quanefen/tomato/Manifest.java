package cn.com.quanefen.tomato;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest { 
    /**
     * Holds the app's custom permission name as a string constant.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.com.quanefen.tomato.permission.JPUSH_MESSAGE";
    }
}
