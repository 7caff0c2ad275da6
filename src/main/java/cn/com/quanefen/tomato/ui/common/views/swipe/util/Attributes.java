/*
 * Holds the Mode enum with two values, Single and Multiple.
 */
package cn.com.quanefen.tomato.ui.common.views.swipe.util;

@SuppressWarnings("ALL")
public class Attributes {
    public enum Mode {
        Single,
        Multiple
    };
}
