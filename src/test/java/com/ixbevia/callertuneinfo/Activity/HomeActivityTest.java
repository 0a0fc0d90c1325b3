/*
 * Checks the app's entry path under Robolectric. It resolves the launch intent through the package
 * manager, so the manifest's launcher entry is tested as well as the class. It builds HomeActivity
 * from that intent and taps home_ringtones. It then builds the list activity from the recorded
 * intent to see it survive setup.
 */
package com.ixbevia.callertuneinfo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.ixbevia.callertuneinfo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void launcherStartsHomeWhoseButtonOpensTheRingtoneList() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        home.findViewById(R.id.home_ringtones).performClick();

        // Robolectric only records startActivity. getNextStartedActivity pops that intent, and the
        // test builds the activity itself below.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RingtoneListActivity.class.getName(), next.getComponent().getClassName());
        RingtoneListActivity list = Robolectric.buildActivity(RingtoneListActivity.class, next).setup().get();
        // False means the list did not finish itself during create, start and resume.
        assertFalse(list.isFinishing());
    }
}
