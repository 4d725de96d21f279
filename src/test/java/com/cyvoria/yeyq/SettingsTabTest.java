/*
 * Drives the main screen's settings tab under Robolectric. Each test starts from a coach logged in
 * through an AppHost that setUp starts and tearDown stops. The helpers open the tab and find views
 * inside the fragment tagged "5". They also tap popup items and stand in for the gallery, camera
 * and crop screens by answering the activity's result requests by hand. Assertions check both what
 * the screens show and the "user_info" JSON stored through SharedPreferencesUtil, so each change
 * is checked as shown and as kept. The version test stops the host and starts it again with an
 * edited seed file.
 */
package com.cyvoria.yeyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.activity.CommentActivity;
import com.cyvoria.yeyq.activity.CommentListActivity;
import com.cyvoria.yeyq.activity.FeedBackActivity;
import com.cyvoria.yeyq.activity.LoginActivity;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.activity.PersonalDataActivity;
import com.cyvoria.yeyq.activity.PersonalDataEditActivity;
import com.cyvoria.yeyq.activity.RegisterNextActivity;
import com.cyvoria.yeyq.activity.SplashActivity;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.wxapi.WXEntryActivity;
import com.lantenex.xiangce.ClipImageActivity;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.wheelview.WheelView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The settings tab of MainActivity, the profile, head photo, comments, feedback and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
	/**
	 * JUnit builds a new test instance for every test method, so each test gets its own AppHost
	 * and no host state carries over from the previous test.
	 */
	private final AppHost host = new AppHost();

	/**
	 * Runs before every test; a test that needs different server data stops this host first and
	 * starts it again, as the version test does.
	 */
	@Before public void setUp() throws Exception { host.start(); }
	@After public void tearDown() { host.stop(); }

	// ---- helpers

	/** Logs in and opens the settings tab; returns the main screen. */
	private MainActivity settingsTab() throws Exception {
		// The fourth tab is clicked and the looper is idled before returning, so the settings
		// fragment is attached by the time tab() looks it up.
		MainActivity main = host.loginAsCoach();
		main.findViewById(R.id.main_tab4).performClick();
		AppHost.idle();
		return main;
	}

	private static View tab(MainActivity main, int id) {
		// Looking the id up inside the fragment tagged "5" rather than in the whole activity picks
		// the settings tab's view even when another tab uses the same id; if the tab was never
		// opened, the fragment lookup gives null and this throws.
		return main.getSupportFragmentManager().findFragmentByTag("5").getView().findViewById(id);
	}

	private static String text(View v) {
		// The cast fails with ClassCastException if the id belongs to a view that is not a
		// TextView, and that shows up as a test error rather than a failed assertion.
		return ((TextView) v).getText().toString();
	}

	/** Opens the profile from the settings tab and waits until it shows this text. */
	private static PersonalDataActivity openProfile(MainActivity main, String shown) throws Exception {
		// The profile fills in after it is created, so the given text is waited for instead of
		// being read straight away.
		tab(main, R.id.lay_user_info).performClick();
		PersonalDataActivity profile = AppHost.follow(main, PersonalDataActivity.class);
		AppHost.waitFor(() -> AppHost.texts(profile).contains(shown));
		return profile;
	}

	/** Taps the item with this text in the popup shown last. */
	private static void tapPopup(String label) {
		// Checking isShowing makes sure a label is never tapped in a popup that has already been
		// closed.
		PopupWindow p = AppHost.latestPopup();
		assertTrue(p.isShowing());
		AppHost.find(p.getContentView(), label).performClick();
		AppHost.idle();
	}

	/** A small picture on the device, as a gallery or camera would leave it. */
	private static Uri picture() throws Exception {
		// The nanoTime suffix gives every picture its own file in the cache directory, so two
		// pictures made in one run never overwrite each other.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
		// A 40 by 30 RGB image with one red pixel at (5,5) is enough for the app to decode it and
		// for the crop screen to write a non-empty file.
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		img.setRGB(5, 5, 0xff0000);
		javax.imageio.ImageIO.write(img, "png", f);
		return Uri.fromFile(f);
	}

	/** Answers the activity's last request for a result, then runs the crop screen it opens and hands its answer back to the activity. */
	private static void pickAndCrop(Activity a, Uri picked, boolean camera) throws Exception {
		// getNextStartedActivity takes the request off the queue, so later checks on started
		// activities do not see it again.
		Intent req = shadowOf(a).getNextStartedActivity();
		assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, req.getAction());
		// A camera result carries no data intent, because the picture has already been written to
		// the EXTRA_OUTPUT uri; a gallery result carries the picked uri as its data.
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, camera ? null : new Intent().setData(picked));
		ClipImageActivity clip = AppHost.follow(a, ClipImageActivity.class);
		// The crop screen was started for a result, so its request intent is kept here and the
		// crop's answer is routed back to the activity at the end.
		Intent clipReq = shadowOf(a).getNextStartedActivityForResult().intent;
		AppHost.idle();
		// Tapping ok should make the crop screen finish with a file path in the "image" extra; the
		// next checks confirm that it finished and that the file is not empty.
		clip.findViewById(R.id.ok).performClick();
		assertTrue(clip.isFinishing());
		Intent out = shadowOf(clip).getResultIntent();
		assertTrue(new File(out.getStringExtra("image")).length() > 0);
		// The crop's own result code is passed on rather than RESULT_OK, so whatever the crop
		// screen decided is what the activity receives.
		shadowOf(a).receiveResult(clipReq, shadowOf(clip).getResultCode(), out);
	}

	/**
	 * Reads back the coach JSON the app stored, as opposed to what the screen shows, so tests can
	 * check that a change was kept.
	 */
	private static JSONObject storedCoach() {
		return JSON.parseObject(SharedPreferencesUtil.getInstance().getString("user_info", ""));
	}

	// ---- tests

	@Test
	public void overviewShowsCoachAndUnreadBadge() throws Exception {
		MainActivity main = settingsTab();
		assertEquals("王建国", text(tab(main, R.id.tv_caoch_name)));
		assertEquals(AppHost.COACH_PHONE, text(tab(main, R.id.tv_caoch_phone)));
		// The unread count arrives after the tab opens, so the badge is waited for before its
		// value of 3 is checked.
		AppHost.waitFor(() -> tab(main, R.id.comment_number).getVisibility() == View.VISIBLE);
		assertEquals("3", text(tab(main, R.id.comment_number)));
		// The version row is filled in once the version check has stored "new_version_info", so
		// that key is waited for first.
		AppHost.waitFor(() -> SharedPreferencesUtil.getInstance().getString("new_version_info", "").length() > 0);
		assertEquals("V1.1.3", text(tab(main, R.id.tv_version)));
		// With the default seed the server reports no newer version, so no alert dialog may
		// appear.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog()); // no newer version: nothing offered
	}

	/**
	 * Starts the host with a seed whose version is newer and checks the update offer at start, the
	 * marker on the version row and the download of the install package.
	 */
	@Test
	public void newerVersionIsOfferedAtStartShownAndDownloaded() throws Exception {
		// The running host has to be stopped first so that it starts again and reads the edited
		// seed.
		host.stop();
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), "UTF-8"));
		// fluentPut returns the same "version" object, so VersionName is set on it too; both
		// fields are raised so the server reports an update.
		seed.getJSONObject("version").fluentPut("VersionCode", 6).put("VersionName", "1.1.4");
		File seedFile = File.createTempFile("seed", ".json");
		Files.write(seedFile.toPath(), seed.toJSONString().getBytes("UTF-8"));
		System.setProperty("stub.seed", seedFile.getPath());
		// The property is cleared in finally, so later tests start the host on the default seed
		// even if this start throws.
		try { host.start(); } finally { System.clearProperty("stub.seed"); }
		MainActivity main = settingsTab();
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本 V1.1.4", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Once the first offer is dismissed, the row must show the new-version label and its
		// marker image.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertEquals("发现新版本", text(tab(main, R.id.tv_version)));
		assertEquals(View.VISIBLE, tab(main, R.id.imv_version).getVisibility());

		tab(main, R.id.lay_version).performClick();
		android.app.AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The message of the offer comes straight from the seed's VersionContent, so the server
		// text is shown unchanged.
		assertEquals(seed.getJSONObject("version").getString("VersionContent"), shadowOf(offer).getMessage().toString());
		offer.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// The download runs in the background, so the install intent is waited for; it must carry
		// the package-archive MIME type and point to a non-empty file.
		AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	/**
	 * The principal's phone from the stored coach data is dialled with ACTION_CALL; without it the
	 * app shows a toast and starts nothing.
	 */
	@Test
	public void principalIsDialledOrMissingIsToasted() throws Exception {
		MainActivity main = settingsTab();
		tab(main, R.id.tv_tel).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());

		JSONObject c = storedCoach();
		// The "schoolmaster" entry is removed from the stored JSON before a new MainActivity is
		// built, so the new screen reads the changed data when it is created.
		c.remove("schoolmaster");
		SharedPreferencesUtil.getInstance().putString("user_info", c.toJSONString());
		MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
		later.findViewById(R.id.main_tab4).performClick();
		AppHost.idle();
		tab(later, R.id.tv_tel).performClick();
		assertEquals("暂无校长电话", AppHost.lastToast());
		// Null here shows that the tap on the missing number started no activity at all, not even
		// a dialler with an empty number.
		assertEquals(null, shadowOf(later).getNextStartedActivity());
	}

	/**
	 * Edits the name through the edit screen: an empty value is refused with a toast, a new value
	 * is saved and shown, and a new profile screen shows it too.
	 */
	@Test
	public void profileFieldIsEditedAndSaved() throws Exception {
		MainActivity main = settingsTab();
		PersonalDataActivity profile = openProfile(main, "王建国");
		assertTrue(AppHost.texts(profile).containsAll(java.util.Arrays.asList("上地训练场", "大众捷达", "普通教练")));

		profile.findViewById(R.id.lay_name).performClick();
		PersonalDataEditActivity edit = AppHost.follow(profile, PersonalDataEditActivity.class);
		// The edit screen was started for a result; Robolectric delivers no result by itself, so
		// the request is kept and answered by hand further down.
		Intent editReq = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("王建国", text(edit.findViewById(R.id.et_value)));
		((TextView) edit.findViewById(R.id.et_value)).setText("");
		edit.findViewById(R.id.title_right_text).performClick();
		assertEquals("请输入姓名", AppHost.lastToast());
		((TextView) edit.findViewById(R.id.et_value)).setText("王建军");
		edit.findViewById(R.id.title_right_text).performClick();
		// Saving finishes the screen only after its request completes, so isFinishing is waited
		// for.
		AppHost.waitFor(edit::isFinishing);
		shadowOf(profile).receiveResult(editReq, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertTrue(AppHost.texts(profile).contains("王建军"));

		// A profile screen built fresh for the same phone must show the new name after it loads,
		// which proves the edit was kept beyond the first screen.
		Intent again = new Intent(main, PersonalDataActivity.class).putExtra("phone", AppHost.COACH_PHONE);
		PersonalDataActivity later = Robolectric.buildActivity(PersonalDataActivity.class, again).setup().get();
		AppHost.waitFor(() -> AppHost.texts(later).contains("王建军"));
	}

	/**
	 * An identity number of 10 digits is refused with a toast and the edit screen stays open.
	 */
	@Test
	public void idNumberOfWrongLengthIsRefused() throws Exception {
		MainActivity main = settingsTab();
		PersonalDataActivity profile = openProfile(main, "王建国");
		profile.findViewById(R.id.lay_id_card).performClick();
		PersonalDataEditActivity edit = AppHost.follow(profile, PersonalDataEditActivity.class);
		((TextView) edit.findViewById(R.id.et_value)).setText("1101011982");
		edit.findViewById(R.id.title_right_text).performClick();
		assertEquals("请输入15或者18位身份证号码", AppHost.lastToast());
		assertFalse(edit.isFinishing());
	}

	/**
	 * Picking another city drops the training site, a new login keeps the stored site id empty,
	 * and only a site of the new city can then be saved.
	 */
	@Test
	public void cityChangeDropsTheSiteUntilOneOfTheNewCityIsPicked() throws Exception {
		MainActivity main = settingsTab();
		PersonalDataActivity profile = openProfile(main, "上地训练场");
		profile.findViewById(R.id.lay_city).performClick();
		AppHost.waitFor(() -> AppHost.latestPopup() != null);
		final PopupWindow cities = AppHost.latestPopup();
		// Swiping the city wheel up moves the choice off the current city before ok is tapped.
		AppHost.swipeUp((WheelView) cities.getContentView().findViewById(R.id.lay_start));
		// The toast count is taken before the tap so that nextToast reads the toast this tap shows
		// and not an earlier one.
		int toasts = ShadowToast.shownToastCount();
		cities.getContentView().findViewById(R.id.ok).performClick();
		assertEquals("修改成功", AppHost.nextToast(toasts));
		assertTrue(AppHost.texts(profile).contains("石家庄市"));
		assertFalse(AppHost.texts(profile).contains("上地训练场"));

		// The stored trainAddrId is checked after a new login, so the empty value comes back from
		// the server rather than from the old local copy.
		main = host.loginAsCoach(); // a fresh login brings no site of the old city back
		assertEquals("", storedCoach().getString("trainAddrId"));
		main.findViewById(R.id.main_tab4).performClick();
		AppHost.idle();
		PersonalDataActivity again = openProfile(main, "石家庄市");
		again.findViewById(R.id.lay_training_site).performClick();
		// Waiting for a popup other than the city popup makes sure the site picker is read and not
		// the old wheel.
		AppHost.waitFor(() -> AppHost.latestPopup() != cities);
		View sites = AppHost.latestPopup().getContentView();
		AppHost.idle();
		// below the wheels, the row for a site that isn't listed keeps its room and calls support
		View support = sites.findViewById(R.id.btn_click);
		assertTrue(support.getHeight() > 0 && sites.findViewById(R.id.lay_start).getHeight() > 0);
		support.performClick();
		assertEquals("tel:4000601217", shadowOf(again).getNextStartedActivity().getDataString());
		toasts = ShadowToast.shownToastCount();
		// Ok with the wheel left untouched saves the first listed site, which is stored under the
		// id "g0301".
		sites.findViewById(R.id.ok).performClick();
		assertEquals("修改成功", AppHost.nextToast(toasts));
		assertTrue(AppHost.texts(again).contains("长安区训练场"));
		assertEquals("g0301", storedCoach().getString("trainAddrId"));

		again.findViewById(R.id.lay_training_site).performClick(); // the city's other school lists no site yet
		// The content views are compared rather than the popups, so either a new window or new
		// content counts as the new picker.
		AppHost.waitFor(() -> AppHost.latestPopup().getContentView() != sites);
		View none = AppHost.latestPopup().getContentView();
		AppHost.idle();
		AppHost.swipeUp((WheelView) none.findViewById(R.id.lay_start));
		none.findViewById(R.id.ok).performClick();
		// For a school with no sites, ok leaves the picker open and the stored site id stays as it
		// was.
		assertTrue(AppHost.latestPopup().isShowing());
		assertEquals("g0301", storedCoach().getString("trainAddrId"));
	}

	/**
	 * Replaces the first credential photo from the gallery; this screen takes the pick with no
	 * crop step, uploads it, and returns the coach JSON in the "data" extra.
	 */
	@Test
	public void credentialPhotoIsReplaced() throws Exception {
		MainActivity main = settingsTab();
		PersonalDataActivity profile = openProfile(main, "王建国");
		profile.findViewById(R.id.lay_authentication).performClick();
		RegisterNextActivity photos = AppHost.follow(profile, RegisterNextActivity.class);
		Intent req = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("资质认证", text(photos.findViewById(R.id.title_text)));
		String before = storedCoach().getString("coachIdPic");

		photos.findViewById(R.id.btn_image1).performClick();
		tapPopup("从相册选择");
		Intent pick = shadowOf(photos).getNextStartedActivity();
		shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
		photos.findViewById(R.id.btn_next).performClick();
		AppHost.waitFor(photos::isFinishing);
		String after = JSON.parseObject(shadowOf(photos).getResultIntent().getStringExtra("data")).getString("coachIdPic");
		assertNotEquals(before, after);
		// The stored path contains "/files/up" only after the upload has replaced the photo.
		assertTrue(after.contains("/files/up"));
		shadowOf(profile).receiveResult(req, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
	}

	/**
	 * Native graphics mode lets the crop screen decode and draw the picture as a real bitmap,
	 * which the crop step needs here.
	 */
	@Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void headPhotoFromSettingsTabIsCroppedAndUploaded() throws Exception {
		MainActivity main = settingsTab();
		String before = storedCoach().getString("headPic");
		tab(main, R.id.image_head).performClick();
		tapPopup("从相册选择");
		// The toast count is taken before picking, so the success toast read later comes from the
		// upload that follows the crop.
		int toasts = ShadowToast.shownToastCount();
		pickAndCrop(main, picture(), false);
		assertEquals("头像修改成功", AppHost.nextToast(toasts));
		assertNotEquals(before, storedCoach().getString("headPic"));
		assertTrue(storedCoach().getString("headPic").contains("/files/up"));
	}

	/**
	 * From the profile the camera path is used, so the picture must already be in place before the
	 * result is answered.
	 */
	@Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void headPhotoFromProfileCameraIsUploaded() throws Exception {
		MainActivity main = settingsTab();
		PersonalDataActivity profile = openProfile(main, "王建国");
		profile.findViewById(R.id.lay_head).performClick();
		tapPopup("拍照");
		// peekNextStartedActivity leaves the camera request queued, so pickAndCrop can still take
		// it; the uri read here is where a camera would save the photo.
		Uri out = shadowOf(profile).peekNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writing the picture into the output uri does what the camera app would do before
		// returning.
		Files.copy(new File(picture().getPath()).toPath(), profile.getContentResolver().openOutputStream(out));
		int toasts = ShadowToast.shownToastCount();
		pickAndCrop(profile, out, true);
		assertEquals("头像修改成功", AppHost.nextToast(toasts));
		assertTrue(storedCoach().getString("headPic").contains("/files/up"));
	}

	/**
	 * Checks the comment statistics shown on the tabs and the paging of the full list, which loads
	 * 10 items first and then 2 more.
	 */
	@Test
	public void commentStatisticsAndPagedList() throws Exception {
		MainActivity main = settingsTab();
		tab(main, R.id.rel_comment).performClick();
		// LocalActivityManager launches through ActivityThread; the host's package manager knows no SDK sandbox, so its check is off
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(FeatureFlags.class.getClassLoader(),
				new Class<?>[] {FeatureFlags.class}, (proxy, m, args) -> m.getReturnType() == boolean.class ? false : null));
		// The flag proxy has to be in place before the comment screen starts its child list
		// activities, which happens during this step.
		CommentActivity comments = AppHost.follow(main, CommentActivity.class);
		AppHost.waitFor(() -> !text(comments.findViewById(R.id.tv_scale_text)).isEmpty());
		assertEquals("全部(12)", text(comments.findViewById(R.id.tab_rb_1)));
		assertEquals("好评(8)", text(comments.findViewById(R.id.tab_rb_2)));
		assertEquals("中评(2)", text(comments.findViewById(R.id.tab_rb_3)));
		assertEquals("差评(2)", text(comments.findViewById(R.id.tab_rb_4)));
		// 8 good comments out of 12 gives 66.7%, which is shown as 67%.
		assertEquals("67%", text(comments.findViewById(R.id.tv_scale_text)));

		// The tab lists run as child activities of the comment screen's activity manager, keyed
		// "1" to "4"; "1" is the full list.
		CommentListActivity all = (CommentListActivity) comments.getManager().getActivity("1");
		AppHost.waitFor(() -> all.mAdapter.getItemCount() == 10);
		// Scrolling to the tenth item asks for the next page, which adds the remaining 2 comments
		// for 12 in all.
		all.recyclerView.scrollToPosition(9);
		AppHost.waitFor(() -> all.mAdapter.getItemCount() == 12);
		// A refresh drops the loaded pages and reloads 10 items, and the scroll after it checks
		// that paging still works.
		all.onRefresh();
		AppHost.waitFor(() -> all.mAdapter.getItemCount() == 10);
		all.recyclerView.scrollToPosition(9);
		AppHost.waitFor(() -> all.mAdapter.getItemCount() == 12);

		CommentListActivity bad = (CommentListActivity) comments.getManager().getActivity("4");
		// The list keyed "4" holds only the 2 bad comments that its tab title counts.
		AppHost.waitFor(() -> bad.mAdapter.getItemCount() == 2);
	}

	@Test
	public void feedbackIsSentAndEmptyTextRefused() throws Exception {
		MainActivity main = settingsTab();
		tab(main, R.id.tv_feed).performClick();
		FeedBackActivity feedback = AppHost.follow(main, FeedBackActivity.class);
		// Sending with empty text is refused with a toast before any request is made.
		feedback.findViewById(R.id.btn_ok).performClick();
		assertEquals("请填写您的宝贵意见", AppHost.lastToast());
		((TextView) feedback.findViewById(R.id.et_comment)).setText("约车希望能提前一周");
		int toasts = ShadowToast.shownToastCount();
		feedback.findViewById(R.id.btn_ok).performClick();
		assertEquals("反馈成功，谢谢您的意见", AppHost.nextToast(toasts));
		// The success toast is read through the count taken before the tap, and the screen must
		// finish after a successful send.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void logOutClosesEveryScreenAndLaterStartsAtLogin() throws Exception {
		// Marking the guide as seen makes the splash lead to login instead of the guide.
		SharedPreferencesUtil.getInstance().putBoolean("is_fast", true); // the guide was seen before
		MainActivity main = settingsTab();
		// A second screen is opened first, so the test can check that logging out finishes it as
		// well and not just the main screen.
		tab(main, R.id.tv_feed).performClick();
		FeedBackActivity feedback = AppHost.follow(main, FeedBackActivity.class);
		tab(main, R.id.login_out).performClick();
		assertTrue(main.isFinishing());
		assertTrue(feedback.isFinishing());
		AppHost.follow(main, LoginActivity.class);
		assertFalse(SharedPreferencesUtil.getInstance().getBoolean("login_state", true));
		// The default "x" shows that the token was stored as empty rather than left unset, and the
		// default true shows that login_state was stored as false.
		assertEquals("", SharedPreferencesUtil.getInstance().getString("token", "x"));

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Moving the clock on 3000 ms lets the splash delay run out so that it starts its next
		// screen.
		AppHost.advance(3000);
		AppHost.follow(splash, LoginActivity.class);
	}

	/**
	 * An entry intent with a command type of 3 must start the splash screen and then finish
	 * itself.
	 */
	@Test
	public void weChatEntryOpensTheApp() throws Exception {
		Intent fromWeChat = new Intent().putExtra("_wxapi_command_type", 3);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
		AppHost.follow(entry, SplashActivity.class);
		assertTrue(entry.isFinishing());
	}
}
