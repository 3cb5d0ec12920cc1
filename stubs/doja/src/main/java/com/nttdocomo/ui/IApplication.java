// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

public abstract class IApplication {
	private static IApplication current;
	String[] args = new String[0];
	String sourceURL;
	boolean terminated;

	protected IApplication() {
		current = this;
	}

	public abstract void start();

	public static IApplication getCurrentApp() {
		return current;
	}

	public String[] getArgs() {
		return args;
	}

	public String getSourceURL() {
		return sourceURL;
	}

	/** Ends the launcher that runs this application; the JVM goes on. */
	public void terminate() {
		terminated = true;
	}
}
