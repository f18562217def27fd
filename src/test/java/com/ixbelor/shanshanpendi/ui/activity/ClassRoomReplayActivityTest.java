package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ClassRoomReplayActivityTest {

	@Test
	public void replayPlaysTheFirstRecordingAndTheChosenNextOne() {
		TestBackend.start("{}");
		TestBackend.signIn();
		String[] records = {"http://media/r1.mp3", "http://media/r2.mp3"};
		for (String record : records) { // the recordings as a device's decoder knows them
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		UserInfo teacher = new UserInfo();
		teacher.setUserId("D1");
		CourseInfo course = new CourseInfo();
		course.setCourseId("r4");
		course.setCourseName("腰痛的康复");
		course.setTeacher(teacher);
		course.setRecordSize("2");
		course.setRecordUrlList(records);
		course.setCourseWare(new String[]{"http://img/1.png"});
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ClassRoomReplayActivity.class).putExtra("info", course);
		ActivityController<ClassRoomReplayActivity> controller = Robolectric.buildActivity(ClassRoomReplayActivity.class, start).setup();
		ClassRoomReplayActivity replay = controller.get();
		View preparing = replay.findViewById(R.id.pb);
		TestBackend.until(() -> preparing.getVisibility() == View.GONE);

		GridView lessons = (GridView) replay.findViewById(R.id.gview);
		TextView second = (TextView) lessons.getAdapter().getView(1, null, lessons).findViewById(R.id.ItemTitle);
		assertEquals("第二节", second.getText().toString());
		second.performClick();
		TestBackend.until(() -> preparing.getVisibility() == View.VISIBLE);
		TestBackend.until(() -> preparing.getVisibility() == View.GONE);
		controller.pause().stop().destroy();
	}
}
