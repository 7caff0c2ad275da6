// Stand-in for the JPush SDK: the outcome of setting an alias (responseCode 0 = set).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
