package tmputilcheck;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.DateTools;
import com.cyvoria.yeyq.widget.CustomTextWatcher;
import com.cyvoria.yeyq.widget.FormNormal;
import com.cyvoria.yeyq.widget.KCalendar;
import com.sun.net.httpserver.HttpServer;
import com.wheelview.OnWheelScrollListener;
import com.wheelview.WheelView;
import com.wheelview.adapter.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilHelperCheckTest {

    @Test
    public void encoding() {
        String e = CommonUtil.encode("教练abc");
        assertEquals(java.util.Base64.getEncoder().encodeToString("教练abc".getBytes(java.nio.charset.StandardCharsets.UTF_8)), e);
        assertEquals("教练abc", CommonUtil.fromtoJson(e));
        assertNull(CommonUtil.fromtoJson(""));
        assertNull(CommonUtil.encode(null));
        assertTrue(CommonUtil.isMobileNO("13812345678"));
        assertFalse(CommonUtil.isMobileNO("1381234567"));
        assertTrue(CommonUtil.isNetWorkPath("https://x/y.png"));
    }

    @Test
    public void dates() throws Exception {
        assertEquals(1, DateTools.compare_date("2024-03-05", "2024-03-04"));
        assertEquals(-1, DateTools.compare_date("2024-03-03", "2024-03-04"));
        assertEquals("03-05", DateTools.updateDate("2024-03-05"));
        assertEquals("03-05:1", DateTools.updateDate("2024-03-05:1"));
        assertEquals("周二", DateTools.data2week("2024-03-05"));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        List<Date> l = DateTools.dateSplit(f.parse("2024-02-28"), f.parse("2024-03-01"));
        assertEquals(3, l.size());
        assertEquals("03月05日", DateTools.getDateFormat("2024-03-05", "yyyy-MM-dd", "MM月dd日"));
    }

    @Test
    public void widgets() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        KCalendar k = new KCalendar(a, null);
        k.showCalendar(2024, 3);
        assertEquals("2024-02-25", k.getDate(0, 0));
        assertEquals("2024-03-01", k.getDate(0, 5));
        final int[] changed = new int[2];
        k.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
            public void onCalendarDateChanged(int y, int m) { changed[0] = y; changed[1] = m; }
        });
        k.lastMonth(); k.lastMonth(); k.lastMonth();
        assertEquals(2023, changed[0]); assertEquals(12, changed[1]);
        k.addMarks("2023-12-05", android.R.drawable.btn_default);
        assertTrue(k.hasMarked("2023-12-05"));
        k.removeAllMarks();
        assertFalse(k.hasMarked("2023-12-05"));

        EditText et = new EditText(a);
        et.addTextChangedListener(new CustomTextWatcher(2));
        et.setText("12-34x X");
        assertEquals("1234xX", et.getText().toString());

        FormNormal fn = new FormNormal(a, null);
        fn.setText("abc");
        assertEquals("abc", fn.getText());

        WheelView w = new WheelView(a, null);
        NumericWheelAdapter ad = new NumericWheelAdapter(a, 1, 12, "%02d");
        ad.setLabel("月");
        w.setViewAdapter(ad);
        w.setVisibleItems(5);
        w.setCurrentItem(3);
        final int[] fin = new int[2];
        w.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) { fin[0]++; }
            public void onScrollingFinished(WheelView wheel) { fin[1]++; }
        });
        w.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        w.layout(0, 0, 300, w.getMeasuredHeight());
        assertTrue(w.getMeasuredHeight() > 0);
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 10; i++)
            w.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, 200 - i * 20, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 0, 0));
        for (int i = 0; i < 200; i++) { w.computeScroll(); ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS); }
        System.out.println("wheel item after drag: " + w.getCurrentItem() + " started=" + fin[0] + " finished=" + fin[1]);
        assertTrue(w.getCurrentItem() > 3);
        assertEquals(1, fin[0]); assertEquals(1, fin[1]);
    }

    @Test
    public void post() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final AtomicReference<String> body = new AtomicReference<>();
        final AtomicReference<String> ct = new AtomicReference<>();
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            body.set(new String(in.readAllBytes(), "UTF-8"));
            ct.set(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] r = CommonUtil.encode("{\"resultCode\":0}").getBytes();
            ex.sendResponseHeaders(200, r.length);
            OutputStream o = ex.getResponseBody(); o.write(r); o.close();
        });
        server.start();
        org.xutils.x.Ext.init(org.robolectric.RuntimeEnvironment.getApplication());
        Map<String, Object> m = new HashMap<>();
        m.put("a", CommonUtil.encode("x"));
        m.put("n", null);
        final AtomicReference<String> res = new AtomicReference<>();
        XUtil.Post("http://127.0.0.1:" + server.getAddress().getPort() + "/p", m, new XCallBack.MyCallBack<String>() {
            @Override public void onSuccess(String result) { super.onSuccess(result); res.set(result); }
            @Override public void onError(Throwable ex, boolean b) { super.onError(ex, b); res.set("ERR " + ex); }
        });
        for (int i = 0; i < 100 && res.get() == null; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        server.stop(0);
        System.out.println("ct=" + ct.get() + " body=" + body.get() + " res=" + res.get());
        assertEquals("{\"resultCode\":0}", CommonUtil.fromtoJson(res.get()));
        assertEquals("a=eA%3D%3D", body.get());
    }
}
