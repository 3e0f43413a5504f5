package com.allebex.ogapp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import server.ServidorApi;

/**
 * Starts the API stand-in (stubs/server) once per test run, outside Robolectric's sandboxes, at the
 * port of the app's url_server string; the pom hands this listener to surefire.
 */
public class IniciarServidor extends RunListener {
	/**
	 * Static, so every instance of this listener in the JVM sees that the server is already
	 * running.
	 */
	private static boolean iniciado;

	@Override
	public synchronized void testRunStarted(Description description) throws Exception {
		if (!iniciado) {
			String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), "UTF-8");
			// The port comes from strings.xml, so the server and the app always agree. If the
			// entry is missing, group(1) throws and the run stops.
			Matcher url = Pattern.compile("url_server\">http://localhost:(\\d+)/").matcher(strings);
			url.find();
			ServidorApi.iniciar(Integer.parseInt(url.group(1)), new File("stubs/server"));
			iniciado = true;
		}
	}
}
