/*
 * Runs the main screen's students tab against the AppHost server, with one tab and one pager page
 * for each stage. The helpers find rows by walking view trees for a visible text under a given id
 * and climbing up to the list child. They find pager pages by the tag FragmentPagerAdapter gives
 * them and start a refresh by calling the page's controller directly. A fake contacts provider
 * supplies the address book. The tests cover stage counts, new-student notices, search, stage
 * moves, adding contacts, details, unbinding, training records and a failing request.
 */
package com.cyvoria.yeyq;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvoria.yeyq.activity.CurrentActivity;
import com.cyvoria.yeyq.activity.MailListActivity;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.activity.SearchActivity;
import com.cyvoria.yeyq.activity.StuMsgActivity;
import com.cyvoria.yeyq.activity.StudentDetailActivity;
import com.cyvoria.yeyq.fragment.Class1Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's students tab. A tall screen lets every row lay out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StudentsTabTest {
	private final AppHost host = new AppHost();

	@Before public void setUp() throws Exception { host.start(); }
	@After public void tearDown() { host.stop(); }

	/**
	 * The tab titles hold the stage counts, and the pages list each stage's students in the order
	 * checked here.
	 */
	@Test
	public void listsStudentsByStageWithCounts() throws Exception {
		MainActivity main = openTab();
		assertEquals("[科一\n(1), 科二\n(3), 科三\n(2), 科四\n(1)]", titles(main).toString());
		assertEquals("[李明]", names(page(main, 0)).toString());
		assertEquals("[刘洋, 杨帆, 陈静]", names(page(main, 1)).toString());
		// 陈静 is on a VIP course; 刘洋 has a mock-exam date and is active
		assertEquals("[true, false, false]", marks(row(page(main, 1), "陈静")));
		assertEquals("[false, true, true]", marks(row(page(main, 1), "刘洋")));
	}

	/** Which of the VIP, mock-exam and active marks a row shows with a picture. */
	private static String marks(View row) {
		List<Boolean> out = new ArrayList<Boolean>();
		// A mark counts only if its view is visible and has a drawable, so a view that is visible
		// but empty reads as false.
		for (int id : new int[]{R.id.iv_vips, R.id.iv_moni, R.id.iv_login}) {
			android.widget.ImageView v = (android.widget.ImageView) row.findViewById(id);
			out.add(v.getVisibility() == View.VISIBLE && v.getDrawable() != null);
		}
		return out.toString();
	}

	@Test
	public void acceptedNewStudentShowsInLists() throws Exception {
		MainActivity main = openTab();
		AppHost.waitFor(() -> main.findViewById(R.id.main_stu_num).getVisibility() == View.VISIBLE);
		// The notice badge shows 2, one for each pending notice listed below.
		assertEquals("2", text(main, R.id.main_stu_num));
		main.findViewById(R.id.rel_msg).performClick();
		final StuMsgActivity msg = AppHost.follow(main, StuMsgActivity.class);
		AppHost.waitFor(() -> names(msg.findViewById(R.id.rec_listview)).size() == 2);
		assertTrue(AppHost.texts(msg).containsAll(asList("接受", "拒绝")));
		RecyclerView notices = (RecyclerView) msg.findViewById(R.id.rec_listview);
		// The view holder of position 1 is bound again for position 0; the check that follows
		// shows that binding the first row sets bottom_lin visible even on a view first bound for
		// another row.
		RecyclerView.ViewHolder last = notices.findViewHolderForAdapterPosition(1);
		notices.getAdapter().onBindViewHolder(last, 0); // the last row's view, reused for the first
		assertEquals(View.VISIBLE, last.itemView.findViewById(R.id.bottom_lin).getVisibility());
		View accept = row(msg.findViewById(R.id.rec_listview), "张伟").findViewById(R.id.zhidao);
		accept.performClick();
		accept.performClick(); // a quick second tap: its answer takes no other notice along
		// The pause and idle let both answers to the two taps arrive before the remaining notices
		// are read.
		Thread.sleep(500);
		AppHost.idle();
		assertEquals(asList("郑浩"), names(msg.findViewById(R.id.rec_listview)));
		row(msg.findViewById(R.id.rec_listview), "郑浩").findViewById(R.id.call_phone).performClick();
		AppHost.waitFor(() -> names(msg.findViewById(R.id.rec_listview)).isEmpty());
		// After both notices are answered, a refresh of the first page must show the accepted
		// student, raise its count to 2, and show the refused one on none of the 4 pages.
		pullToRefresh(main, 0);
		AppHost.waitFor(() -> names(page(main, 0)).size() == 2 && titles(main).get(0).equals("科一\n(2)"));
		assertTrue(names(page(main, 0)).contains("张伟"));
		for (int i = 0; i < 4; i++) assertFalse(names(page(main, i)).contains("郑浩"));
	}

	/**
	 * A name with no match shows the empty-result message and hides the list; the clear icon
	 * empties the field and then hides itself.
	 */
	@Test
	public void searchFindsByNameOrShowsNone() throws Exception {
		MainActivity main = openTab();
		main.findViewById(R.id.tv_open_search).performClick();
		final SearchActivity search = AppHost.follow(main, SearchActivity.class);
		final View results = search.findViewById(R.id.listview);
		search.getmEtSearch().setText("无此人");
		AppHost.waitFor(() -> search.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
		assertTrue(AppHost.texts(search).contains("没有找到相关学员"));
		assertEquals(View.GONE, results.getVisibility());
		search.findViewById(R.id.iv_drawright).performClick();
		assertEquals("", search.getmEtSearch().getText().toString());
		assertEquals(View.GONE, search.findViewById(R.id.iv_drawright).getVisibility());

		// the stage switch on a found row works here too (its popup once needed the main screen)
		search.getmEtSearch().setText("陈");
		// A single-character query matches one student, whose stage is changed from the popup
		// right on the search screen.
		AppHost.waitFor(() -> names(results).equals(asList("陈静")) && results.getVisibility() == View.VISIBLE);
		assertEquals("科目二", text(results, R.id.tv_class_name));
		int toasts = ShadowToast.shownToastCount();
		row(results, "陈静").findViewById(R.id.zhidao).performClick();
		pick(popupTexts(), "科目三");
		assertEquals("设置成功", AppHost.nextToast(toasts));
		search.getmEtSearch().setText("陈静");
		// Searching again reads the stage from the server, so the new stage shows that the change
		// was saved.
		AppHost.waitFor(() -> "科目三".equals(text(results, R.id.tv_class_name)));
	}

	@Test
	public void movingStudentToAnotherStageRefreshesTabs() throws Exception {
		MainActivity main = openTab();
		int toasts = ShadowToast.shownToastCount();
		row(page(main, 0), "李明").findViewById(R.id.zhidao).performClick();
		List<TextView> choices = popupTexts();
		assertEquals(4, choices.size()); // is_active 0: all four subjects
		pick(choices, "科目二");
		assertEquals("设置成功", AppHost.nextToast(toasts));
		AppHost.waitFor(() -> titles(main).get(1).equals("科二\n(4)") && names(page(main, 1)).contains("李明"));
		assertEquals("科一\n(0)", titles(main).get(0));
		assertEquals("暂无学员", text(page(main, 0), R.id.error_tv));
	}

	@Test
	public void addsContactAsStudentButNotAnotherCoachs() throws Exception {
		Contacts.rows = new Object[][]{{"王芳", "139-1111-2222"},
				{"钱进", "13900000022"}}; // s12, another coach's student
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

		MainActivity main = openTab();
		main.findViewById(R.id.iv_add).performClick();
		final MailListActivity mail = AppHost.follow(main, MailListActivity.class);
		final View rows = mail.findViewById(R.id.rec_listview);
		AppHost.waitFor(() -> names(rows, R.id.mail_name).size() == 2);
		mail.getmEtSearch().setText("王");
		AppHost.waitFor(() -> names(rows, R.id.mail_name).equals(asList("王芳")));
		// The phone is stored with dashes but shown with digits only.
		assertEquals("手机: 13911112222", text(rows, R.id.mail_phone));
		mail.findViewById(R.id.iv_drawright).performClick();
		AppHost.waitFor(() -> names(rows, R.id.mail_name).size() == 2);
		assertEquals(View.GONE, mail.findViewById(R.id.iv_drawright).getVisibility());

		// The other coach's student is tried first and must stay addable, while the second contact
		// becomes a student and has its add button hidden.
		addWithFirstCourse(row(rows, "钱进"));
		addWithFirstCourse(row(rows, "王芳"));
		AppHost.waitFor(() -> row(rows, "王芳").findViewById(R.id.mail_state).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(rows, "王芳").findViewById(R.id.add_mail).getVisibility());
		assertEquals(View.VISIBLE, row(rows, "钱进").findViewById(R.id.add_mail).getVisibility());
		pullToRefresh(main, 0);
		AppHost.waitFor(() -> names(page(main, 0)).contains("王芳"));
		assertFalse(names(page(main, 0)).contains("钱进"));

		// With the server stopped the course list never arrives, so tapping add must not dim the
		// window, which keeps an alpha of 1.
		host.server.stop(); // with no course list to offer, the add button leaves the screen undimmed
		main.findViewById(R.id.iv_add).performClick();
		final MailListActivity offline = AppHost.follow(main, MailListActivity.class);
		AppHost.waitFor(() -> names(offline.findViewById(R.id.rec_listview), R.id.mail_name).size() == 2);
		row(offline.findViewById(R.id.rec_listview), "钱进").findViewById(R.id.add_mail).performClick();
		assertEquals(1f, offline.getWindow().getAttributes().alpha, 0f);
	}

	@Test
	public void studentDetailShowsRecordAndCalls() throws Exception {
		MainActivity main = openTab();
		StudentDetailActivity detail = openDetail(main, 1, "刘洋");
		assertEquals("s03", detail.getIntent().getStringExtra("userid"));
		assertEquals("13900000013", text(detail, R.id.tv_phone));
		assertEquals("C1手动档普通班", text(detail, R.id.tv_class));
		assertTrue(text(detail, R.id.tv_time_moni).matches("\\d{4}-\\d\\d-\\d\\d")); // model_time
		assertEquals(View.GONE, detail.findViewById(R.id.jiechu).getVisibility()); // is_active 1
		detail.findViewById(R.id.tv_phone).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000013", call.getDataString());
	}

	@Test
	public void unbindingRemovesStudentFromLists() throws Exception {
		MainActivity main = openTab();
		StudentDetailActivity detail = openDetail(main, 0, "李明");
		int toasts = ShadowToast.shownToastCount();
		detail.findViewById(R.id.jiechu).performClick();
		assertEquals("解除成功", AppHost.nextToast(toasts));
		assertTrue(detail.isFinishing());
		pullToRefresh(main, 0);
		AppHost.waitFor(() -> "暂无学员".equals(text(page(main, 0), R.id.error_tv)) && titles(main).get(0).equals("科一\n(0)"));
	}

	@Test
	public void trainingRecordMarksNoShowAfterConfirm() throws Exception {
		MainActivity main = openTab();
		StudentDetailActivity detail = openDetail(main, 1, "刘洋");
		final CurrentActivity record = openRecord(detail);
		assertEquals("[已预约, 爽约, 已培训, 已培训]", names(record.findViewById(R.id.current_list), R.id.item_state).toString());
		View state = row(record.findViewById(R.id.current_list), "爽约", R.id.item_state).findViewById(R.id.item_state);

		state.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认该学员已经爽约了吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 点错了: nothing sent
		state.performClick();
		int toasts = ShadowToast.shownToastCount();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("已标记爽约", AppHost.nextToast(toasts));
		assertEquals("[已预约, 已爽约, 已培训, 已培训]", names(record.findViewById(R.id.current_list), R.id.item_state).toString());
		CurrentActivity again = openRecord(detail);
		assertEquals("[已预约, 已爽约, 已培训, 已培训]", names(again.findViewById(R.id.current_list), R.id.item_state).toString());
	}

	@Test
	public void failedCourseRequestToastsInsteadOfCrashing() throws Exception {
		MainActivity main = openTab();
		// The proxy port is set only after the tab has loaded, so the login succeeds and the
		// course request made by the contacts screen fails.
		System.setProperty("http.proxyPort", "1"); // nothing listens there: every request fails
		int toasts = ShadowToast.shownToastCount();
		main.findViewById(R.id.iv_add).performClick();
		AppHost.follow(main, MailListActivity.class);
		assertEquals("网络异常", AppHost.nextToast(toasts));
	}

	// ------------------------------------------------------------------ helpers

	/** Stands in for the phone's contacts provider. */
	public static class Contacts extends ContentProvider {
		static Object[][] rows;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[]{"display_name", "data1"});
			for (Object[] r : rows) c.addRow(r);
			return c;
		}
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Waits until the fourth page's fragment exists and the first page shows students with a count
	 * other than 0, so every test can read any page.
	 */
	private MainActivity openTab() throws Exception {
		final MainActivity main = host.loginAsCoach();
		AppHost.waitFor(() -> page(main, 3) != null && !names(page(main, 0)).isEmpty()
				&& !titles(main).get(0).endsWith("(0)"));
		return main;
	}

	/**
	 * FragmentPagerAdapter tags each page "android:switcher:" followed by the pager id, a colon
	 * and the position; until a page is created this returns null.
	 */
	private static View page(MainActivity main, int i) {
		Class1Fragment f = (Class1Fragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_view + ":" + i);
		return f == null ? null : f.getView();
	}

	/** What a pull on the page's SwipeRefreshLayout does. */
	private static void pullToRefresh(MainActivity main, int i) {
		((Class1Fragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_view + ":" + i)).getmController().onRefresh();
	}

	private static StudentDetailActivity openDetail(MainActivity main, int page, String name) throws Exception {
		View r = row(page(main, page), name);
		// row returns the direct child of the list, so its parent is the ListView, and the click
		// uses that row's adapter position.
		ListView lv = (ListView) r.getParent();
		lv.performItemClick(r, lv.getPositionForView(r), 0);
		final StudentDetailActivity detail = AppHost.follow(main, StudentDetailActivity.class);
		AppHost.waitFor(() -> name.equals(text(detail, R.id.text_name)));
		return detail;
	}

	private static CurrentActivity openRecord(StudentDetailActivity detail) throws Exception {
		detail.findViewById(R.id.all_stu_s).performClick();
		// The record is ready once its four state rows are shown.
		final CurrentActivity record = AppHost.follow(detail, CurrentActivity.class);
		AppHost.waitFor(() -> names(record.findViewById(R.id.current_list), R.id.item_state).size() == 4);
		return record;
	}

	/**
	 * Tries to add a contact with the first of its 3 courses, then waits up to 1.5 s for the
	 * answer. If the popup is still open at that point the add counts as refused, and the popup is
	 * closed as if the user had tapped outside.
	 */
	private static void addWithFirstCourse(View mailRow) throws Exception {
		final View plus = mailRow.findViewById(R.id.add_mail);
		final PopupWindow[] pop = new PopupWindow[1];
		AppHost.waitFor(() -> { // the course list arrives after the screen opens
			plus.performClick();
			pop[0] = AppHost.latestPopup();
			return pop[0] != null && pop[0].isShowing();
		});
		final ListView courses = (ListView) pop[0].getContentView().findViewById(R.id.listview);
		AppHost.waitFor(() -> courses.getChildCount() == 3);
		assertEquals("C1手动档普通班", text(courses.getChildAt(0), R.id.tv_class_name));
		courses.performItemClick(courses.getChildAt(0), 0, 0);
		// Idles every 10 ms for 1.5 s so that answers arriving on background threads are handled.
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(10)) AppHost.idle();
		if (pop[0].isShowing()) pop[0].dismiss(); // refused: the user taps outside
	}

	/**
	 * Only direct TextView children of the popup's content view are collected; text nested deeper
	 * is missed.
	 */
	private static List<TextView> popupTexts() {
		PopupWindow pop = AppHost.latestPopup();
		assertTrue(pop.isShowing());
		List<TextView> out = new ArrayList<TextView>();
		ViewGroup g = (ViewGroup) pop.getContentView();
		for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i) instanceof TextView) out.add((TextView) g.getChildAt(i));
		return out;
	}

	/**
	 * Clicks the first choice whose text matches exactly and fails with the label in the message
	 * if none does.
	 */
	private static void pick(List<TextView> choices, String label) {
		for (TextView tv : choices) if (tv.getText().toString().equals(label)) { tv.performClick(); return; }
		throw new AssertionError("no choice " + label);
	}

	private static List<String> titles(MainActivity main) {
		TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
		List<String> out = new ArrayList<String>();
		// String.valueOf turns a tab with no text into "null" instead of throwing.
		for (int i = 0; i < tabs.getTabCount(); i++) out.add(String.valueOf(tabs.getTabAt(i).getText()));
		return out;
	}


	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Gives the first visible text with this id in depth-first order, or null when there is none.
	 */
	private static String text(View root, int id) {
		List<String> out = names(root, id);
		return out.isEmpty() ? null : out.get(0);
	}

	/** The student names shown in the rows under a view. */
	private static List<String> names(View root) {
		return names(root, R.id.item_name);
	}

	/** The texts of the visible views with this id under root, in layout order. */
	private static List<String> names(View root, int id) {
		List<String> out = new ArrayList<String>();
		collect(root, id, out);
		return out;
	}

	/**
	 * A view that is not visible is skipped along with all of its children, so rows hidden as GONE
	 * or INVISIBLE add nothing.
	 */
	private static void collect(View v, int id, List<String> out) {
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
	}

	/** The list row (a direct child of a ListView or RecyclerView) that shows this name. */
	private static View row(View root, String name) {
		// mail_name is used whenever a contact row shows the name; otherwise the student row id
		// item_name is used.
		return row(root, name, find(root, R.id.mail_name, name) != null ? R.id.mail_name : R.id.item_name);
	}

	private static View row(View root, String text, int id) {
		View v = find(root, id, text);
		if (v == null) throw new AssertionError("no row " + text);
		while (!(v.getParent() instanceof AdapterView) && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
		return v;
	}

	/**
	 * Returns the first visible TextView in depth-first order whose id matches and whose text
	 * equals the given text exactly.
	 */
	private static View find(View v, int id, String text) {
		if (v == null || v.getVisibility() != View.VISIBLE) return null;
		if (v.getId() == id && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), id, text);
				if (f != null) return f;
			}
		return null;
	}
}
