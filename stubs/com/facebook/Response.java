// Stand-in for the Facebook SDK's Response: a reply without error.
package com.facebook;

public class Response {
	public Object getError() {
		return null;
	}
}
