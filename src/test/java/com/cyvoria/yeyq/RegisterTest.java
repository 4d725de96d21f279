/*
 * Robolectric tests of two-step coach registration against StubServer: the first screen takes
 * typed fields and wheel picks, the second takes four photos from camera or gallery, and a later
 * SMS login reads the stored coach back. Photos come back as activity results carrying a small
 * PNG, either written to the camera's output Uri or given as a file Uri from the gallery. The city
 * list is also checked to come from a month-stamped cache once the network is gone.
 */
package com.cyvoria.yeyq;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.cyvoria.yeyq.activity.LoginActivity;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.activity.RegisterFirstActivity;
import com.cyvoria.yeyq.activity.RegisterNextActivity;
import com.cyvoria.yeyq.bean.CoachInfo;
import com.cyvoria.yeyq.utils.SelectPicturePopupWindowUtils;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.widget.FormNormal;
import com.wheelview.WheelView;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * Passed to RegisterFirstActivity as the phone extra and used again for the later login, which
	 * must find the coach registered with it.
	 */
	private static final String PHONE = "13900002222";
	/** A real 1x1 PNG picture. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
	private final AppHost host = new AppHost();

	@Before public void setUp() throws Exception { host.start(); }
	@After public void tearDown() { host.stop(); }

	@Test
	public void registersInTwoStepsThenLogsIn() throws Exception {
		ActivityController<RegisterFirstActivity> ctl = Robolectric.buildActivity(RegisterFirstActivity.class,
				new Intent().putExtra("phone", PHONE)).setup();
		RegisterFirstActivity first = ctl.get();
		type(first, R.id.lay_name, "李卫东");
		type(first, R.id.lay_id_card, "110101199001011234");
		type(first, R.id.lay_home_address, "北京市朝阳区建国路1号");
		type(first, R.id.lay_car_number, "京B·C5678");
		pick(first, R.id.lay_city, 0, 0);
		pick(first, R.id.lay_training_site, 0, 1);
		pick(first, R.id.lay_car_type, 2, -1);
		assertTrue(AppHost.texts(first).containsAll(asList("北京市", "回龙观训练场", "丰田卡罗拉")));
		first.findViewById(R.id.btn_next).performClick();
		ctl.pause(); // as the system does before the next screen starts: the draft is written here
		final RegisterNextActivity next = AppHost.follow(first, RegisterNextActivity.class);
		// Only the first photo takes the camera path and the other three come from the gallery, so
		// both request codes are exercised.
		photo(next, R.id.btn_image1, true);
		photo(next, R.id.btn_image2, false);
		photo(next, R.id.btn_image3, false);
		photo(next, R.id.btn_image4, false);
		next.findViewById(R.id.btn_next).performClick();
		// Submitting waits on the server's answer, so the next screen is started only after it is
		// processed on the main looper.
		AppHost.waitFor(() -> shadowOf(next).peekNextStartedActivity() != null);
		assertEquals("李卫东", AppHost.follow(next, MainActivity.class).mCoachInfo.coachName);

		// the new coach logs in later with an SMS code: the stand-in kept the form and the four photos
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.getmEtPhome().setText(PHONE);
		login.getmTvCode().performClick();
		AppHost.waitFor(() -> host.server.lastCode(PHONE) != null);
		login.getmEtCode().setText(host.server.lastCode(PHONE));
		login.getmBtnLogin().performClick();
		AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		CoachInfo c = AppHost.follow(login, MainActivity.class).mCoachInfo;
		assertEquals(asList("北京市", "东方驾校", "回龙观训练场", "丰田卡罗拉", "京B·C5678"),
				asList(c.city, c.jxName, c.groundName, c.carBrand, c.carId));
		// All four picture fields must hold an uploaded file path, showing the server kept every
		// photo.
		for (String pic : asList(c.coachIdPic, c.idPic, c.coach_mien_pic, c.driverIdPic))
			assertTrue(pic, pic.contains("/files/up"));
	}

	@Test
	public void missingPhotoIsRefused() throws Exception {
		RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class).setup().get();
		next.findViewById(R.id.btn_next).performClick();
		// Photos are checked in order: with none the 教练证 picture is asked for first, and after one
		// the 身份证 picture.
		assertEquals("请上传教练证图片", AppHost.lastToast());
		photo(next, R.id.btn_image1, false);
		next.findViewById(R.id.btn_next).performClick();
		assertEquals("请上传身份证图片", AppHost.lastToast());
	}

	@Test
	public void siteNeedsCityAndCityListIsKeptForTheMonth() throws Exception {
		RegisterFirstActivity first = Robolectric.buildActivity(RegisterFirstActivity.class,
				new Intent().putExtra("phone", PHONE)).setup().get();
		first.findViewById(R.id.lay_training_site).performClick();
		// The site picker needs a city first, so it refuses with a toast.
		assertEquals("请先选择城市", AppHost.lastToast());
		pick(first, R.id.lay_city, 0, 0);
		System.setProperty("http.proxyPort", "1"); // no network from here on
		pick(first, R.id.lay_city, 0, 0); // this month's list comes from the cache
		// A month stamp of 13 matches no calendar month, so the cache counts as stale and the next
		// tap goes to the network, which now fails.
		SharedPreferencesUtil.getInstance().putString("city_list_time_month", "13"); // a stamp of another month
		int toasts = ShadowToast.shownToastCount();
		first.findViewById(R.id.lay_city).performClick();
		assertEquals("获取城市列表失败", AppHost.nextToast(toasts));
	}

	private static void type(Activity a, int row, String text) {
		((FormNormal) a.findViewById(row)).getTextView().setText(text);
	}

	/** Taps a picker row, waits for its wheels, turns them to the given items and taps confirm. */
	private static void pick(Activity a, int row, int start, int end) throws Exception {
		a.findViewById(row).performClick();
		// The wheels sit in a popup that may open only after data arrives, so the test waits until
		// the latest popup is showing.
		AppHost.waitFor(() -> AppHost.latestPopup() != null && AppHost.latestPopup().isShowing());
		View v = AppHost.latestPopup().getContentView();
		((WheelView) v.findViewById(R.id.lay_start)).setCurrentItem(start);
		// A negative end leaves the second wheel untouched, as the car type row does.
		if (end >= 0) ((WheelView) v.findViewById(R.id.lay_end)).setCurrentItem(end);
		v.findViewById(R.id.ok).performClick();
	}

	/** Taps an upload button, then camera or gallery in its popup; a real picture comes back as the result. */
	private static void photo(Activity a, int button, boolean camera) throws Exception {
		a.findViewById(button).performClick();
		AppHost.find(AppHost.latestPopup().getContentView(), camera ? "拍照" : "从相册选择").performClick();
		// The request code shows which source the app asked for; the same intent is answered
		// below.
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).getNextStartedActivity(); // the same request, in the list of started activities
		Intent data = null;
		if (camera) { // the camera writes the picture where the request asks
			assertEquals(SelectPicturePopupWindowUtils.REQUEST_CODE_CAMERA, req.requestCode);
			// Writing the PNG through the content resolver to the EXTRA_OUTPUT Uri does the
			// camera's work of storing the picture.
			OutputStream out = a.getContentResolver().openOutputStream(req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
			out.write(PNG);
			out.close();
		} else { // the gallery answers with a picture already on the phone
			assertEquals(SelectPicturePopupWindowUtils.REQUEST_CODE_ALBUM, req.requestCode);
			// A temp file holding the PNG, returned as a file Uri in the result data.
			File f = File.createTempFile("photo", ".png");
			Files.write(f.toPath(), PNG);
			data = new Intent().setData(Uri.fromFile(f));
		}
		// For the camera the data stays null, so the picture reaches the app only through the Uri
		// written above.
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
	}
}
