/*
 * A checked HTTP exception type; its setStackTrace override only delegates upward.
 */
package com.renvafen.util;

import org.apache.http.HttpException;

public class NetWorkException extends HttpException
{
	@Override
	public void setStackTrace(StackTraceElement[] stack)
	{
		super.setStackTrace(stack);
	}
}
