/*
 * Kept at runtime, so code can read each annotated field's platformName through reflection while
 * the app runs.
 */
package cn.com.quanefen.tomato.ui.common.share.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注分享平台控制器字段对应的平台名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Platform {
	String platformName();
}
