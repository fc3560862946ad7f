package com.obvizo.v2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
	@Test
	public void resourcesLoad() {
		Application app = org.robolectric.RuntimeEnvironment.getApplication();
		assertEquals("http://127.0.0.1:8089/", app.getString(com.obvizo.cantoslldm2020.R.string.base_url));
		new android.support.v7.widget.RecyclerView(app);
	}
}
