/*
 * Abstract base for beans that are Serializable, convert to and from JSON, and are mapped to
 * database rows through the IDB interface.
 */
package cn.com.quanefen.tomato.model.bean;

import cn.com.quanefen.tomato.database.sqlite.IDB;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Bean的基类
 */
public abstract class BaseBean<T> implements Serializable, IDB<T> {

	private static final long serialVersionUID = 5990672132624172041L;

	public abstract JSONObject toJSON();

	public abstract T parseJSON(JSONObject jsonObj);
}
