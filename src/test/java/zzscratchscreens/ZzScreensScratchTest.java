package zzscratchscreens;

// TEMPORARY scratch smoke test of the screens helper; deleted after use.
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.*;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.*;

@RunWith(RobolectricTestRunner.class)
public class ZzScreensScratchTest {
    static server.StubServer srv;

    @BeforeClass public static void up() throws Exception {
        srv = server.StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + srv.port());
    }
    @AfterClass public static void down() { srv.stop(); }

    static void pump(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30); }
    }

    void loginSp() throws Exception {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"));
        SharedPreferencesUtil.getInstance().putString("user_info", seed.getJSONArray("coaches").getJSONObject(0).toJSONString());
        SharedPreferencesUtil.getInstance().putString("token", "t");
        SharedPreferencesUtil.getInstance().putBoolean("login_state", true);
    }

    @Test public void guide() throws Exception {
        GuidePageActivity a = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        ViewPager vp = (ViewPager) a.findViewById(R.id.viewpager);
        assertEquals(4, vp.getAdapter().getCount());
        for (int i = 1; i < 4; i++) { vp.setCurrentItem(i, false); pump(50); }
        assertEquals(3, vp.getCurrentItem());
        ((ViewPager) vp).getChildAt(0).getRootView();
        // click the page shown
        for (int i = 0; i < vp.getChildCount(); i++) vp.getChildAt(i).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("GUIDE next: " + next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test public void login() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.getmEtPhome().setText("13800000000");
        a.findViewById(R.id.requese_code).performClick();
        pump(1500);
        String code = srv.lastCode("13800000000");
        System.out.println("LOGIN code " + code + " tv=" + a.getmTvCode().getText());
        a.getmEtCode().setText(code);
        a.findViewById(R.id.btn_login).performClick();
        pump(1500);
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("LOGIN next: " + next + " state=" + SharedPreferencesUtil.getInstance().getBoolean("login_state", false));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test public void main() throws Exception {
        loginSp();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        pump(3000);
        System.out.println("MAIN fragments: " + a.getSupportFragmentManager().getFragments());
        TextView stu = (TextView) a.findViewById(R.id.main_stu_num), car = (TextView) a.findViewById(R.id.main_car_num);
        System.out.println("MAIN badges stu=" + stu.getVisibility() + ":" + stu.getText() + " car=" + car.getVisibility() + ":" + car.getText());
        a.findViewById(R.id.main_tab2).performClick(); pump(300);
        a.findViewById(R.id.main_tab3).performClick(); pump(300);
        a.findViewById(R.id.main_tab4).performClick(); pump(300);
        System.out.println("MAIN setting hidden? " + a.getSupportFragmentManager().findFragmentByTag("5").isHidden() + " student hidden? " + a.getSupportFragmentManager().findFragmentByTag("2").isHidden());
        a.findViewById(R.id.main_tab1).performClick(); pump(300);
        a.refStuList(); pump(1500);
        ListView lv = (ListView) a.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.vp_view).getRootView().findViewById(R.id.refresh_list);
        System.out.println("MAIN student list count=" + (lv == null ? null : lv.getAdapter().getCount()));
        // picture result 150 -> refreshHead
        Path tmp = Files.createTempFile("head", ".jpg"); Files.write(tmp, new byte[]{1,2,3});
        Intent data = new Intent().putExtra("image", tmp.toString());
        shadowOf(a).receiveResult(new Intent(a, ClipImageActivity()), android.app.Activity.RESULT_OK, data);
        pump(1500);
        System.out.println("MAIN toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
    static Class<?> ClipImageActivity() { return com.lantenex.xiangce.ClipImageActivity.class; }

    @Test public void examList() throws Exception {
        loginSp();
        JSONArray arr = new JSONArray();
        for (int i = 0; i < 2; i++) { JSONObject e = new JSONObject(); e.put("exam_id", "e" + i); e.put("subject", "2"); e.put("status", 0); e.put("exam_yard_name", "考场名字很长" + i); e.put("start_time", "2030-01-02:上午"); e.put("end_time", "2030-01-02:下午"); e.put("students", new JSONArray()); arr.add(e); }
        Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ExamListActivity.class).putExtra("key", arr.toJSONString()).putExtra("data", "2030-01-02");
        ExamListActivity a = Robolectric.buildActivity(ExamListActivity.class, in).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.listview);
        System.out.println("EXAMLIST title=" + a.getmTvTitle().getText() + " count=" + lv.getAdapter().getCount());
        assertEquals(2, lv.getAdapter().getCount());
    }

    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"张三", "138 0000 1111"});
            c.addRow(new Object[]{"李四", "139-0000-2222"});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test public void mailList() throws Exception {
        loginSp();
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        MailListActivity a = Robolectric.buildActivity(MailListActivity.class).setup().get();
        pump(1500);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rec_listview);
        System.out.println("MAIL count=" + rv.getAdapter().getItemCount() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        a.getmEtSearch().setText("李");
        System.out.println("MAIL filtered=" + rv.getAdapter().getItemCount() + " clean=" + a.findViewById(R.id.iv_drawright).getVisibility());
        a.findViewById(R.id.iv_drawright).performClick();
        System.out.println("MAIL cleared=" + rv.getAdapter().getItemCount() + " text='" + a.getmEtSearch().getText() + "'");
        // course popup + add
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); rv.layout(0,0,1080,1920);
        View row = rv.getChildAt(0);
        System.out.println("MAIL row0 " + ((TextView) row.findViewById(R.id.mail_name)).getText());
        row.findViewById(R.id.add_mail).performClick();
        pump(300);
        android.widget.PopupWindow pw = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) pw.getContentView().findViewById(R.id.listview);
        System.out.println("MAIL courses=" + lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        pump(1500);
        System.out.println("MAIL after add toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " sp mail=" + SharedPreferencesUtil.getInstance().getString("mail", ""));
        a.findViewById(R.id.title_image_left_back).performClick();
        assertTrue(a.isFinishing());
    }
}
