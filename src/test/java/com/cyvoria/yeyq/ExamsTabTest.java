/*
 * Robolectric tests of the coach's exams tab, reached by logging in through AppHost and tapping
 * the third tab. On that tab a month calendar marks exam days, tapping a day opens an exam or the
 * day's list, the + button adds an exam, and a list row's result button opens reporting. setUp
 * waits for the month's list and moves the calendar to the month of the seeded exam E03, five days
 * from today, so each test starts on that month. Child screens are driven by following the intent
 * a screen starts and then handing the finished child's result back with back, so a child must
 * finish before its parent sees the choice. Toast counts taken before an action tell a new message
 * from an earlier one with the same text.
 */
package com.cyvoria.yeyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyvoria.yeyq.activity.AddExamActivity;
import com.cyvoria.yeyq.activity.AddExamStudentActivity;
import com.cyvoria.yeyq.activity.ExamListActivity;
import com.cyvoria.yeyq.activity.ListKemuActivity;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.activity.UploadExamActivity;
import com.cyvoria.yeyq.controller.AddExamController;
import com.cyvoria.yeyq.widget.KCalendar;
import com.wheelview.WheelView;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The exams tab (calendar, add/edit an exam, choose its students, report results). */
@RunWith(RobolectricTestRunner.class)
public class ExamsTabTest {
	private final AppHost host = new AppHost();
	private static final LocalDate E03 = LocalDate.now().plusDays(5); // seeded 科目二 exam e03, not reported
	private MainActivity main;
	private View tab;
	private KCalendar cal;
	/**
	 * A temp file that the fake MediaStore provider creates on insert and names in its query
	 * answer; tearDown deletes it.
	 */
	private final File photo = new File(System.getProperty("java.io.tmpdir"), "exam-camera.jpg");

	@Before
	public void setUp() throws Exception {
		host.start();
		// Grants the app the camera permission before login, for the photo steps in the reporting
		// tests.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		main = host.loginAsCoach();
		main.findViewById(R.id.main_tab3).performClick();
		// The fragment with tag "4" is the one shown after tapping main_tab3; its root view holds
		// the calendar and the exam list.
		tab = main.getSupportFragmentManager().findFragmentByTag("4").getView();
		cal = (KCalendar) tab.findViewById(R.id.popupwindow_calendar);
		// The list adapter is set only after the month's exams arrive from the server.
		AppHost.waitFor(() -> list().getAdapter() != null);
		// E03 can fall in next month: on the 28th of a 30-day month, for example, today plus five
		// days is the 3rd of the next one, so the calendar is flipped forward once and the test
		// waits for its exams.
		if (cal.getCalendarMonth() != E03.getMonthValue()) flip(R.id.iv_right, true);
	}

	@After
	public void tearDown() {
		host.stop();
		photo.delete();
		// EXAMLIST is a static field and outlives a single Robolectric test, so it is reset after
		// each test.
		AddExamController.EXAMLIST = false;
	}

	@Test
	public void calendarMarksMonthExamsAndTappedDayEditsTheExam() throws Exception {
		// gray_bg is the mark of an exam day without reported results; the reporting test expects
		// shape_round on the same day after submitting.
		assertEquals(R.drawable.gray_bg, mark(E03));
		// The list shows the exam address shortened with "...", while the edit screen shows the
		// full 丰台科目二考场.
		assertTrue(AppHost.texts(main).contains("丰台科目二..."));
		TextView month = (TextView) tab.findViewById(R.id.title_calendar_month);
		String shown = month.getText().toString();
		// The month title ends with 月, two spaces and E03's year.
		assertTrue(shown.endsWith("月  " + E03.getYear()));
		// The month after E03's is flipped to with hasExams false, so flip waits for the list to
		// change or hide rather than for new rows.
		flip(R.id.iv_right, false);
		assertFalse(shown.equals(month.getText().toString()));
		// iv_lift goes back one month; the title and the exam mark must come back unchanged.
		flip(R.id.iv_lift, true);
		assertEquals(shown, month.getText().toString());
		assertEquals(R.drawable.gray_bg, mark(E03));
		// This day has a single exam, which opens straight in the edit screen; a day with two
		// exams opens ExamListActivity instead, as the add test shows.
		day(E03).performClick();
		AddExamActivity edit = AppHost.follow(main, AddExamActivity.class);
		// The student count is filled only after the exam's details load, so waiting for 已选2人
		// means the form is complete.
		AppHost.waitFor(() -> "已选2人".equals(edit.getmTvStuNum().getText().toString()));
		assertTrue(AppHost.texts(edit).containsAll(Arrays.asList("修改考试安排", "科目二", "丰台科目二考场", "杨帆", "陈静")));
		AddExamStudentActivity pick = openStudents(edit);
		// Confirming without changes keeps the two students already chosen.
		pick.findViewById(R.id.title_right_text).performClick();
		back(edit, pick);
		assertEquals(Arrays.asList("杨帆", "陈静"), names(edit.getmListView()));
		assertEquals("保存成功", save(edit));

		// another subject needs a site of its own before the edit is saved
		chooseSubject(edit, 1);
		// Choosing 科目三 fills in its yard, 昌平科目三考场, without a pick.
		AppHost.waitFor(() -> "昌平科目三考场".equals(edit.getmTvAddress().getText().toString()));
		chooseSubject(edit, 0);
		// Back on 科目二 the address is clickable again and no yard is set, so save answers 请选择考场.
		AppHost.waitFor(() -> edit.getmTvAddress().isClickable());
		assertEquals("请选择考场", save(edit));
		// Yard 0 is the one the list then shows as 海淀科目二....
		chooseYard(edit, 0);
		assertEquals("保存成功", save(edit));
		backToTab();
		assertTrue(AppHost.texts(main).contains("海淀科目二..."));
	}

	@Test
	public void addedExamShowsOnItsDay() throws Exception {
		// Start half 0 and end half 1 on the same day keep the end after the start.
		AddExamActivity add = openAdd(0);
		chooseYard(add, 1);
		pickTime(add, R.id.tv_start_time, E03, 0);
		pickTime(add, R.id.tv_end_time, E03, 1);
		AddExamStudentActivity pick = openStudents(add);
		// Only 刘洋 is checked, so the form then shows 已选1人.
		tapRow(pick.getmListView(), "刘洋");
		pick.findViewById(R.id.title_right_text).performClick();
		back(add, pick);
		assertEquals("已选1人", add.getmTvStuNum().getText().toString());
		assertEquals("保存成功", save(add));
		// A successful save finishes the add screen.
		assertTrue(add.isFinishing());
		backToTab();
		// E03 now holds the seeded exam and the new one, so the tap opens the day's list.
		day(E03).performClick();
		ExamListActivity list = AppHost.follow(main, ExamListActivity.class);
		List<String> texts = AppHost.texts(list);
		assertTrue(texts.contains(E03.toString()));
		// Yard 1 is the same 丰台 yard as the seeded exam, so both rows read 丰台科目二....
		assertEquals(2, texts.stream().filter(t -> t.equals("丰台科目二...")).count());
	}

	@Test
	public void studentSearchFiltersBothSubjectsAndCountFollowsChecks() throws Exception {
		// 科目三 fills its own yard, so the test waits for the address instead of picking one.
		final AddExamActivity add = openAdd(1);
		AppHost.waitFor(() -> "昌平科目三考场".equals(add.getmTvAddress().getText().toString()));
		AddExamStudentActivity pick = openStudents(add);
		// Search results fill mListView2; typing 黄 leaves only 黄丽, and mNULLLin is expected to be
		// visible.
		pick.getmEtSearch().setText("黄");
		assertEquals(Arrays.asList("黄丽"), names(pick.getmListView2()));
		assertEquals(View.VISIBLE, pick.getmNULLLin().getVisibility());
		tapRow(pick.getmListView2(), "黄丽");
		// Clearing the search shows the whole list again; 黄丽's check from the filtered list
		// carries over, as the count of 1 shows after confirming.
		pick.getmEtSearch().setText("");
		assertEquals(Arrays.asList("赵磊", "黄丽"), names(pick.getmListView2())); // 郑浩's new-student notice is unanswered
		pick.findViewById(R.id.title_right_text).performClick();
		back(add, pick);
		assertEquals("已选1人", add.getmTvStuNum().getText().toString());
		// Rows on the add screen toggle on tap, so the count drops to 0 and then comes back to 1.
		tapRow(add.getmListView(), "黄丽");
		assertEquals("已选0人", add.getmTvStuNum().getText().toString());
		tapRow(add.getmListView(), "黄丽");
		assertEquals("已选1人", add.getmTvStuNum().getText().toString());
	}

	@Test
	public void saveRefusesMissingSubjectYardPastTimeAndNoStudents() throws Exception {
		// With -1 no subject is chosen, so save's checks can be hit one after another: subject,
		// yard, time, then students.
		AddExamActivity add = openAdd(-1);
		assertEquals("请选择科目", save(add));
		chooseSubject(add, 0);
		assertEquals("请选择考场", save(add));
		chooseYard(add, 0);
		int before = ShadowToast.shownToastCount();
		// A start on today's date in half 0 draws the 时间要往前看哦 toast.
		pickTime(add, R.id.tv_start_time, LocalDate.now(), 0);
		assertEquals("时间要往前看哦！！", AppHost.nextToast(before));
		pickTime(add, R.id.tv_start_time, E03, 1);
		before = ShadowToast.shownToastCount();
		// An end one day before the start draws the end-before-start toast; the next line sets a
		// valid end.
		pickTime(add, R.id.tv_end_time, E03.minusDays(1), 1);
		assertEquals("考试结束时间要大于开始时间哦~", AppHost.nextToast(before));
		pickTime(add, R.id.tv_end_time, E03, 1);
		assertEquals("请选择考试学员", save(add));
		// Every refused save leaves the form open.
		assertFalse(add.isFinishing());

		// the 31st, then the month moves on to February: its last day is taken
		int next = LocalDate.now().getYear() + 1;
		// Reopens the end-time picker; the year wheel's item 0 is 2016, so next - 2016 selects
		// next year.
		add.findViewById(R.id.tv_end_time).performClick();
		View p = AppHost.latestPopup().getContentView();
		AppHost.idle();
		((WheelView) p.findViewById(R.id.year)).setCurrentItem(next - 2016);
		((WheelView) p.findViewById(R.id.month)).setCurrentItem(0);
		AppHost.swipeUp((WheelView) p.findViewById(R.id.time)); // January's 31 days
		((WheelView) p.findViewById(R.id.day)).setCurrentItem(30);
		// Swiping the month wheel moves it from January to February while day item 30, the 31st,
		// is out of range, so the day falls back to February's last day.
		AppHost.swipeUp((WheelView) p.findViewById(R.id.month));
		p.findViewById(R.id.ok).performClick();
		// For a leap year the expected text is 02月29日  下午, otherwise 02月28日  下午.
		assertEquals("02月" + LocalDate.of(next, 2, 1).lengthOfMonth() + "日  下午",
				((TextView) add.findViewById(R.id.tv_end_time)).getText().toString());
	}

	@Test
	public void reportedResultsMarkTheExamReported() throws Exception {
		// e03 is reported by toggling a student, taking a photo and then submitting.
		UploadExamActivity up = openUpload();
		int before = ShadowToast.shownToastCount();
		tapToggle(up, "陈静");
		// Writes bytes into the file the provider created, as the camera would before returning
		// OK.
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		camera(up, Activity.RESULT_OK);
		// An OK result uploads the photo straight away, shown by 上传成功 before anything is
		// submitted.
		assertEquals("上传成功", AppHost.nextToast(before));
		before = ShadowToast.shownToastCount();
		up.findViewById(R.id.title_right_text).performClick();
		assertEquals("提交成功", AppHost.nextToast(before));
		assertTrue(up.isFinishing());
		backToTab();
		// After the report the day's mark changes from gray_bg to shape_round.
		assertEquals(R.drawable.shape_round, mark(E03));
	}

	@Test
	public void cancelledPhotoUploadsNothing() throws Exception {
		UploadExamActivity up = openUpload();
		int before = ShadowToast.shownToastCount();
		tapToggle(up, "杨帆");
		// A cancelled capture leaves the photo file empty.
		camera(up, Activity.RESULT_CANCELED);
		up.findViewById(R.id.title_right_text).performClick();
		assertEquals("提交成功", AppHost.nextToast(before));
		// About half a second of idling gives a late upload answer time to show a toast; the count
		// then proves only the 提交成功 toast appeared.
		for (int i = 0; i < 25; i++) { Thread.sleep(20); AppHost.idle(); }
		assertEquals(before + 1, ShadowToast.shownToastCount());
	}

	// ------------------------------------------------------------------ helpers

	private ListView list() {
		return (ListView) tab.findViewById(R.id.class_list);
	}

	/** Taps a month arrow and waits for that month's answer (a new list, or none when the month has no exam). */
	private void flip(int arrow, boolean hasExams) throws Exception {
		// The adapter object seen before the tap tells a fresh answer from the old one.
		final Object before = list().getAdapter();
		tab.findViewById(arrow).performClick();
		// With exams, a new adapter must be set and the list must be visible; without exams,
		// either a new adapter or a hidden list counts as done.
		AppHost.waitFor(() -> hasExams ? list().getAdapter() != before && list().getVisibility() == View.VISIBLE
				: list().getAdapter() != before || list().getVisibility() != View.VISIBLE);
	}

	private ViewGroup day(LocalDate d) {
		// Searches the 6×7 grid by ISO date string; week row r is child r + 1 of the calendar and
		// day c is child c of that row.
		for (int r = 0; r < 6; r++)
			for (int c = 0; c < 7; c++)
				if (cal.getDate(r, c).equals(d.toString())) return (ViewGroup) ((ViewGroup) cal.getChildAt(r + 1)).getChildAt(c);
		throw new AssertionError("not shown: " + d);
	}

	private int mark(LocalDate d) {
		// The day cell's first child carries the mark; the result is the resource id its
		// background was created from, or 0 when it has no background.
		Drawable bg = day(d).getChildAt(0).getBackground();
		return bg == null ? 0 : shadowOf(bg).getCreatedFromResId();
	}

	/** The user comes back to the main screen: it pauses and resumes, and the tab reloads its month. */
	private void backToTab() throws Exception {
		final Object before = list().getAdapter();
		// The tab reloads its month on pause and resume, and the wait for a new adapter confirms
		// the reload has finished.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		AppHost.waitFor(() -> list().getAdapter() != before);
	}

	/** Opens a new exam with "+" and picks subject 科目二 (0) or 科目三 (1); -1 picks none. */
	private AddExamActivity openAdd(int subject) throws Exception {
		tab.findViewById(R.id.image_title_right_car).performClick();
		AddExamActivity add = AppHost.follow(main, AddExamActivity.class);
		if (subject >= 0) chooseSubject(add, subject);
		return add;
	}

	private static void chooseSubject(AddExamActivity add, int item) throws Exception {
		add.getmTvClass().performClick();
		ListKemuActivity kemu = AppHost.follow(add, ListKemuActivity.class);
		((ListView) kemu.findViewById(R.id.listview)).performItemClick(null, item, item);
		back(add, kemu);
	}

	/** Picks a 科目二 yard (two are served, so none is chosen for the user). */
	private static void chooseYard(AddExamActivity add, int item) throws Exception {
		add.getmTvAddress().performClick();
		ListKemuActivity yards = AppHost.follow(add, ListKemuActivity.class);
		final ListView yl = (ListView) yards.findViewById(R.id.listview);
		// The yard list is filled from the server, so the tap waits until both 科目二 yards are
		// loaded.
		AppHost.waitFor(() -> yl.getAdapter() != null && yl.getAdapter().getCount() == 2);
		yl.performItemClick(null, item, item);
		back(add, yards);
	}

	private static AddExamStudentActivity openStudents(AddExamActivity add) throws Exception {
		add.getmTvStuNum().performClick();
		final AddExamStudentActivity pick = AppHost.follow(add, AddExamStudentActivity.class);
		// Waits for the student list adapter, which is set when the server answers.
		AppHost.waitFor(() -> pick.getmListView2().getAdapter() != null);
		return pick;
	}

	/** Hands the finished child's result back to the screen that asked for it. */
	private static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// Robolectric does not pass results between activities on its own, so the child's result
		// code and intent are handed to the parent here.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppHost.idle();
	}

	private static void pickTime(AddExamActivity add, int field, LocalDate d, int half) {
		add.findViewById(field).performClick();
		// Wheel indices: years count from 2016, months and days from 0, and the time halves are 0
		// and 1; for example the 9th of a month is day item 8.
		View p = AppHost.latestPopup().getContentView();
		((WheelView) p.findViewById(R.id.year)).setCurrentItem(d.getYear() - 2016);
		((WheelView) p.findViewById(R.id.month)).setCurrentItem(d.getMonthValue() - 1);
		((WheelView) p.findViewById(R.id.day)).setCurrentItem(d.getDayOfMonth() - 1);
		((WheelView) p.findViewById(R.id.time)).setCurrentItem(half);
		p.findViewById(R.id.ok).performClick();
		AppHost.idle();
	}

	private static String save(AddExamActivity add) throws Exception {
		int before = ShadowToast.shownToastCount();
		add.findViewById(R.id.title_right_text).performClick();
		// Returns the text of the toast the save tap produces; a save with no toast fails on the
		// wait's timeout.
		return AppHost.nextToast(before);
	}

	private static List<String> names(ListView lv) {
		// Advancing the looper lets the ListView lay out its rows; only laid-out children are
		// read, so rows off screen are not counted.
		AppHost.advance(50); // rows are laid out
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) out.add(((TextView) lv.getChildAt(i).findViewById(R.id.name)).getText().toString());
		return out;
	}

	private static View row(ListView lv, String name) {
		AppHost.advance(50); // rows are laid out
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) return row;
		}
		throw new AssertionError("no row " + name);
	}

	private static void tapRow(ListView lv, String name) {
		// The tap target is the item_click view inside the row, not the row itself.
		row(lv, name).findViewById(R.id.item_click).performClick();
	}

	/** Opens result reporting from the 上传 button of the e03 row in the exams list. */
	private UploadExamActivity openUpload() throws Exception {
		// The phone's MediaStore: a new row points at the camera's file, still empty until a photo is taken.
		ContentProvider media = new ContentProvider() {
			public boolean onCreate() { return true; }
			public Uri insert(Uri uri, ContentValues v) {
				// Each insert recreates an empty photo file, and the new row's Uri is the given
				// Uri with "1" appended.
				try { photo.delete(); photo.createNewFile(); } catch (Exception e) { throw new RuntimeException(e); }
				return Uri.withAppendedPath(uri, "1");
			}
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				// Every query is answered with one row whose DATA column is the photo's path,
				// whatever it asks for.
				MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
				c.addRow(new Object[] {photo.getPath()});
				return c;
			}
			public String getType(Uri uri) { return "image/jpeg"; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		};
		// Registering under MediaStore.AUTHORITY makes the app's content resolver reach this
		// provider.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		AppHost.advance(50);
		for (int i = 0; i < list().getChildCount(); i++) {
			View row = list().getChildAt(i);
			// Taps the result button of the row whose address reads 丰台科目二....
			if ("丰台科目二...".equals(((TextView) row.findViewById(R.id.item_tv_address)).getText().toString()))
				row.findViewById(R.id.item_rel_result).performClick();
		}
		return AppHost.follow(main, UploadExamActivity.class);
	}

	private static void tapToggle(UploadExamActivity up, String name) {
		row(up.getmListView(), name).findViewById(R.id.mTogBtn).performClick();
		View pop = AppHost.latestPopup().getContentView();
		// window_amera in the popup leads to the capture request that camera() answers.
		pop.findViewById(R.id.window_amera).performClick();
	}

	/** The camera returns (it wrote into Constans.uri when the result is OK). */
	private static void camera(UploadExamActivity up, int resultCode) {
		android.content.Intent asked = shadowOf(up).getNextStartedActivity();
		// Checks that the app asked for image capture, then feeds back only the result code, with
		// no data.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
		shadowOf(up).receiveResult(asked, resultCode, null);
		AppHost.idle();
	}
}
