/*
 * Robolectric tests drive the coach's training tab end to end through AppHost. Each test starts
 * the host, logs in as a coach, switches to the second main tab and waits for the period grid, and
 * the host is stopped afterwards. The tests tap rows built straight from the grid's adapter and
 * follow each screen the app starts. The helpers play a child screen's result and the return to
 * the main screen by hand. Requests are peeked before their child screen is followed, so
 * giveResult can answer the same intent.
 */
package com.cyvoria.yeyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvoria.yeyq.activity.AddTrainActivity;
import com.cyvoria.yeyq.activity.ListKemuActivity;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.activity.SearchRTrainActivity;
import com.cyvoria.yeyq.activity.StudentDetailActivity;
import com.cyvoria.yeyq.activity.TrainMsgActivity;
import com.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;

/** The training tab (练车安排). Row 0 is today, row 1 tomorrow (seed slots a01..a04). */
@RunWith(RobolectricTestRunner.class)
public class TrainingTabTest {
	/**
	 * A fresh host per test; its server is also stopped mid-test in
	 * chooseStudentsBySearchAddsThemToSlot to cut the app off from its data.
	 */
	private final AppHost host = new AppHost();
	private MainActivity main;

	@Before public void setUp() throws Exception {
		host.start();
		main = host.loginAsCoach();
		main.findViewById(R.id.main_tab2).performClick();
		// The tab's fragment and its list come up later than the click, so grid() stays null until
		// then and setup polls for an adapter.
		AppHost.waitFor(() -> grid() != null && grid().getAdapter() != null);
	}

	@After public void tearDown() { host.stop(); }

	@Test
	public void gridShowsPeriodsByStatusAndAvatarOpensStudent() throws Exception {
		assertEquals(4, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
		View row = row(1);
		assertEquals("科目二", text(row, R.id.item_tab_1_class));
		assertEquals("还可约3人", text(row, R.id.item_tab_1_class_num));
		assertEquals("请假", text(row, R.id.item_tab_2));
		assertEquals("不可约", text(row, R.id.item_tab_3));
		// today's closed morning look doesn't stay with the view when it shows tomorrow
		assertNull(grid().getAdapter().getView(1, row(0), grid()).findViewById(R.id.rel_tab1).getBackground());
		GridView avatars = (GridView) row.findViewById(R.id.gridview1);
		// A null view with position 0 taps the first avatar, which is expected to be student s05.
		avatars.performItemClick(null, 0, 0);
		final StudentDetailActivity detail = AppHost.follow(main, StudentDetailActivity.class);
		assertEquals("s05", detail.getIntent().getStringExtra("userid"));
		// The detail screen loads the student's phone after opening, hence the wait.
		AppHost.waitFor(() -> AppHost.texts(detail).contains("13900000015"));
	}

	@Test
	public void bookingNoticesCountListAndAcknowledge() throws Exception {
		// The badge count arrives after the tab loads, so the test waits for 3 before opening the
		// notices.
		AppHost.waitFor(() -> "3".equals(text(main.getWindow().getDecorView(), R.id.main_car_num)));
		main.getSupportFragmentManager().findFragmentByTag("3").getView().findViewById(R.id.rel_msg).performClick();
		final TrainMsgActivity msgs = AppHost.follow(main, TrainMsgActivity.class);
		final RecyclerView list = (RecyclerView) msgs.findViewById(R.id.rec_listview);
		AppHost.waitFor(() -> list.getChildCount() == 3);
		assertTrue(AppHost.texts(msgs).containsAll(Arrays.asList("杨帆", "黄丽", "郑浩")));
		View ack = list.getChildAt(0).findViewById(R.id.zhidao);
		ack.performClick();
		ack.performClick(); // a quick second tap: its answer takes no other notice along
		// The acknowledge answer comes back on another thread; the sleep lets it arrive and idle
		// runs what it posted, so exactly one of the 3 notices goes, leaving 2.
		Thread.sleep(500);
		AppHost.idle();
		assertEquals(2, list.getAdapter().getItemCount());
		msgs.finish();
		// The badge only refreshes when the main screen resumes, so it drops to 2 only after
		// returnToMain.
		returnToMain();
		AppHost.waitFor(() -> "2".equals(text(main.getWindow().getDecorView(), R.id.main_car_num)));
	}

	@Test
	public void arrangeFreeSlotWithSubjectAndTimeShowsInGrid() throws Exception {
		row(1).findViewById(R.id.item_tab_3).performClick();
		AddTrainActivity add = AppHost.follow(main, AddTrainActivity.class);
		assertEquals("不限", text(add.getWindow().getDecorView(), R.id.tv_class));
		add.findViewById(R.id.tv_class).performClick();
		// The request must be peeked before following the child screen, because giveResult needs
		// that same intent to deliver the answer.
		Intent ask = shadowOf(add).peekNextStartedActivity();
		ListKemuActivity kemu = AppHost.follow(add, ListKemuActivity.class);
		assertEquals(Arrays.asList("不限", "科目二", "科目三"), rows(kemu, R.id.listview));
		ListView kl = (ListView) kemu.findViewById(R.id.listview);
		// Index 2 of [不限, 科目二, 科目三] is 科目三.
		kl.performItemClick(kl.getChildAt(2), 2, 2);
		giveResult(add, ask, kemu);
		assertEquals("科目三", text(add.getWindow().getDecorView(), R.id.tv_class));
		// Half-hour indices: 36 × 30 min = 18:00 and 40 × 30 min = 20:00, giving the label
		// "18:00-20:00".
		pickTime(add, 36, 40);
		assertEquals("18:00-20:00", text(add.getWindow().getDecorView(), R.id.tv_end_time));
		save(add);
		// Saving is asynchronous, so the grid is polled until tomorrow's third period shows the
		// new subject and 4 free places.
		AppHost.waitFor(() -> "科目三".equals(text(row(1), R.id.item_tab_3_class))
				&& "还可约4人".equals(text(row(1), R.id.item_tab_3_class_num)));
	}

	@Test
	public void chooseStudentsBySearchAddsThemToSlot() throws Exception {
		row(1).findViewById(R.id.rel_tab1).performClick();
		final AddTrainActivity add = AppHost.follow(main, AddTrainActivity.class);
		// Tomorrow's first period already holds one student (s05), loaded after the screen opens.
		AppHost.waitFor(() -> "已选1人".equals(add.getmTvStuNum().getText().toString()));
		add.findViewById(R.id.tv_stu_num).performClick();
		Intent ask = shadowOf(add).peekNextStartedActivity();
		final SearchRTrainActivity search = AppHost.follow(add, SearchRTrainActivity.class);
		AppHost.waitFor(() -> AppHost.texts(search).contains("陈静"));
		assertTrue(AppHost.texts(search).containsAll(Arrays.asList("科目二学员", "刘洋", "杨帆")));
		search.getmEtSearch().setText("陈");
		AppHost.idle();
		// Typing 陈 filters the list at once after idle, so 刘洋 disappears.
		assertFalse(AppHost.texts(search).contains("刘洋"));
		// Builds the first group view and then the first row of its nested list directly from the
		// adapters, without layout, to reach 陈静's row.
		View inner = ((ListView) search.getmListView().getAdapter().getView(0, null, search.getmListView())
				.findViewById(R.id.listview)).getAdapter().getView(0, null, null);
		assertEquals("陈静", text(inner, R.id.item_name));
		inner.findViewById(R.id.click).performClick();
		search.findViewById(R.id.title_right_text).performClick();
		giveResult(add, ask, search);
		// The one student already there plus 陈静 gives 2.
		assertEquals("已选2人", add.getmTvStuNum().getText().toString());
		save(add);
		// The free count goes from 3 to 2 and the avatar grid now holds both students.
		AppHost.waitFor(() -> "还可约2人".equals(text(row(1), R.id.item_tab_1_class_num)));
		GridView avatars = (GridView) row(1).findViewById(R.id.gridview1);
		assertEquals(2, avatars.getAdapter().getCount());

		host.server.stop(); // without the class list, typing and confirming still work
		row(1).findViewById(R.id.rel_tab1).performClick();
		AddTrainActivity again = AppHost.follow(main, AddTrainActivity.class);
		again.findViewById(R.id.tv_stu_num).performClick();
		SearchRTrainActivity none = AppHost.follow(again, SearchRTrainActivity.class);
		none.getmEtSearch().setText("陈");
		none.findViewById(R.id.title_right_text).performClick();
		assertTrue(none.isFinishing());
	}

	@Test
	public void slotRulesRefusePastPeriodsMissingSubjectAndBackwardTimes() throws Exception {
		// today's 上午 (a01) closes from 08:00
		row(0).findViewById(R.id.rel_tab1).performClick();
		// Depends on the device clock: at 09:15 past is true and the tap must start nothing; at
		// 07:30 it must open a screen.
		boolean past = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 8;
		assertEquals(past, shadowOf(main).peekNextStartedActivity() == null);
		// Takes the possible started intent off the queue, so the later follow doesn't pick up the
		// a01 screen.
		shadowOf(main).getNextStartedActivity();
		// a free slot: no subject yet, so no students can be chosen
		row(1).findViewById(R.id.item_tab_3).performClick();
		AddTrainActivity add = AppHost.follow(main, AddTrainActivity.class);
		add.findViewById(R.id.tv_stu_num).performClick();
		assertEquals("请选择科目", AppHost.lastToast());
		assertNull(shadowOf(add).peekNextStartedActivity());
		String before = text(add.getWindow().getDecorView(), R.id.tv_end_time);
		// Start 40 (20:00) after end 36 (18:00) is refused with a toast and leaves the label
		// unchanged.
		pickTime(add, 40, 36);
		assertEquals("开始时间应早与结束时间", AppHost.lastToast());
		assertEquals(before, text(add.getWindow().getDecorView(), R.id.tv_end_time));
	}

	// ---- helpers

	private ListView grid() {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
		// finds page 0.
		Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
		// Null while the fragment or its view isn't created yet, which is what setup's wait polls
		// for.
		return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.list_list);
	}

	private View row(int position) {
		ListView list = grid();
		// A null convertView makes the adapter build a new row on each call, so every read
		// reflects the current data, not the on-screen views.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static java.util.List<String> rows(Activity a, int listId) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		ListView l = (ListView) a.findViewById(listId);
		// Only rows the ListView has already laid out as children are read.
		for (int i = 0; i < l.getChildCount(); i++) out.add(((TextView) l.getChildAt(i).findViewById(R.id.tv_class_name)).getText().toString());
		return out;
	}

	/** Sets the half-hour wheels (index = half hours from 00:00) and taps 确定, as a user would. */
	private static void pickTime(Activity add, int start, int end) {
		add.findViewById(R.id.tv_end_time).performClick();
		PopupWindow pop = AppHost.latestPopup();
		((WheelView) pop.getContentView().findViewById(R.id.lay_start)).setCurrentItem(start);
		((WheelView) pop.getContentView().findViewById(R.id.lay_end)).setCurrentItem(end);
		pop.getContentView().findViewById(R.id.ok).performClick();
		// Runs what the 确定 tap posted, such as the toast or the label update.
		AppHost.idle();
	}

	/** The child screen finished: its result comes back to the screen that asked for it. */
	private static void giveResult(Activity to, Intent asked, Activity child) throws Exception {
		assertTrue(child.isFinishing());
		// Hands the child's result code and intent to the asking screen's onActivityResult,
		// matched to the request it made; the child must already be finishing.
		shadowOf(to).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppHost.idle();
	}

	/** Taps 保存; the server accepts, the screen closes and the main screen comes back. */
	private void save(Activity add) throws Exception {
		// Counting toasts first lets nextToast look only at what this tap shows.
		int toasts = ShadowToast.shownToastCount();
		add.findViewById(R.id.title_right_text).performClick();
		assertEquals("保存成功", AppHost.nextToast(toasts));
		assertTrue(add.isFinishing());
		returnToMain();
	}

	private void returnToMain() {
		// Pausing and resuming main through its own Instrumentation plays the return from a child
		// screen, whose onResume refresh the grid and badge checks rely on.
		Instrumentation system = ReflectionHelpers.getField(main, "mInstrumentation");
		system.callActivityOnPause(main);
		system.callActivityOnResume(main);
		AppHost.idle();
	}
}
