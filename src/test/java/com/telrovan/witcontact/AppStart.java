package com.telrovan.witcontact;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: launches the launcher activity as Android would, follows the activities it starts
 * until the first screen that waits for the user, and prints that screen's class and visible texts.
 * Run it with {@code mvn -q test -Dtest=AppStart}.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(WitcontactMainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent next;
		while (screen.isFinishing() && (next = nextStarted()) != null) {
			screen = launch(next);
		}
		waitFor(() -> true);
		assertNotNull(screen);
		System.out.println("screen: " + screen.getClass().getName());
		for (String text : texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
