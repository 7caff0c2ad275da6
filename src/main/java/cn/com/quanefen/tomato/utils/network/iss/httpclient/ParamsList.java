/*
 * Holds a request's parameters of four kinds in one list through the Parameter base class. Code
 * that reads the list must check each element's class to know which value field it has.
 */
package cn.com.quanefen.tomato.utils.network.iss.httpclient;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 请求参数容器: 字符串参数、请求头、输入流及文件参数
 */
public class ParamsList extends ArrayList<ParamsList.Parameter> {

    private static final long serialVersionUID = 1L;

    /**
     * 参数基类
     */
    public static abstract class Parameter {
        public String name;

        public Parameter(String name) {
            this.name = name;
        }
    }

    /**
     * 字符串参数, 按参数名排序(签名时使用)
     */
    public static class StringParameter extends Parameter implements Comparable<StringParameter> {
        public String value;

        public StringParameter(String name, String value) {
            super(name);
            this.value = value;
        }

        @Override
        public int compareTo(StringParameter another) {
            // Orders by name alone with String.compareTo, which is case-sensitive and compares
            // char values, so "B" sorts before "a". Two parameters with equal names compare as 0
            // whatever their values, and a null name throws.
            return name.compareTo(another.name);
        }
    }

    /**
     * 请求头参数
     */
    public static class HeaderParameter extends Parameter {
        public String value;

        public HeaderParameter(String name, String value) {
            super(name);
            this.value = value;
        }
    }

    /**
     * 输入流参数(multipart)
     */
    public static class InputStreamParameter extends Parameter {
        public String fileName;
        /**
         * The stream is only held here, never read or closed; whoever consumes the list owns it.
         */
        public InputStream value;

        public InputStreamParameter(String name, String fileName, InputStream value) {
            super(name);
            this.fileName = fileName;
            this.value = value;
        }
    }

    /**
     * 文件参数(multipart)
     */
    public static class FileParameter extends Parameter {
        public File value;

        public FileParameter(String name, File value) {
            super(name);
            this.value = value;
        }
    }
}
