package com.jaltatia.moca.stu;

import static org.junit.Assert.assertEquals;

import com.jaltatia.moca.stu.activity.MocaCommonActivity;
import com.jaltatia.moca.stu.activity.guide.NewFeatureActivity;
import com.jaltatia.moca.stu.activity.login.LoginActivity;

import org.junit.Test;

public class LaunchTest extends AppTestCase {

	@Test
	public void firstLaunchShowsTheGuideAndLaterOnesTheLogin() throws Exception {
		launch();
		follow(NewFeatureActivity.class);
		launch();
		follow(LoginActivity.class);
	}
}
