/*
 * Stores the running Application in a static field when it is built, so getAppContext gives any
 * code the application context without being passed one.
 */
package com.galrator.birthday;

import android.app.Application;
import android.content.Context;

@SuppressWarnings("unused")
public final class App extends Application{

	private static App instance;
	
	public App() {
		instance = this;
	}
	
	public static Context getAppContext(){
		return instance.getApplicationContext();
	}
	
}
