/*
 * Carries either a task's content or its error message and cause. It can only be built through the
 * two factories, because the constructor is private. The isError flag, not a null content, tells
 * the two cases apart, since a normal result may hold null.
 */
package cn.com.quanefen.tomato.task.common;

/**
 * 异步任务的结果: 正常结果的内容, 或错误信息和异常
 */
public class AsyncTaskResult<T> {

	private final T content;
	private final String errorMsg;
	private final Throwable throwable;
	private final boolean isError;

	private AsyncTaskResult(T content, String errorMsg, Throwable throwable, boolean isError) {
		this.content = content;
		this.errorMsg = errorMsg;
		this.throwable = throwable;
		this.isError = isError;
	}

	public static <T> AsyncTaskResult<T> createNormalResult(T content) {
		return new AsyncTaskResult<T>(content, null, null, false);
	}

	public static <T> AsyncTaskResult<T> createErrorResult(String errorMsg, Throwable throwable) {
		return new AsyncTaskResult<T>(null, errorMsg, throwable, true);
	}

	public boolean isError() {
		return isError;
	}

	public T getContent() {
		return content;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
