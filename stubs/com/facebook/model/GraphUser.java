// Stand-in for the Facebook SDK's GraphUser: the signed-in user's id, first name and e-mail.
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

public class GraphUser {
	private final Map<String, Object> datos = new HashMap<String, Object>();

	public GraphUser(String id, String firstName, String email) {
		datos.put("id", id);
		datos.put("first_name", firstName);
		datos.put("email", email);
	}

	public String getId() {
		return (String) datos.get("id");
	}

	public String getFirstName() {
		return (String) datos.get("first_name");
	}

	public Map<String, Object> asMap() {
		return datos;
	}
}
