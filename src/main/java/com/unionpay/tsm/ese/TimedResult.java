/*
 * Lets callers wait, with a time unit, for an asynchronous result of type T.
 */
package com.unionpay.tsm.ese;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public abstract interface TimedResult<T> {

	public abstract T get2(TimeUnit unit) throws IOException, ExecutionException;
}
