package com.ixbelor.shanshanpendi;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixbelor.shanshanpendi.core.BaseUrlManager;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import server.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as its host would, against the backend stand-in (README "Start the app").
 * <p>
 * Brings up {@link BackendStandIn} on 127.0.0.1 with the data file {@code -Ddata} (default
 * stubs/server/sample.json), points {@code BaseUrlManager.HOST} at it, then lets Robolectric create the
 * Application the manifest names and starts the manifest's launcher activity. It runs the main looper
 * until the app is idle, follows every activity the app starts or finishes, and for each screen prints
 * its class and visible texts and writes a PNG to target/screens/. Then it runs the user steps of
 * {@code -Dsteps} (separated by ';'; default "wait 6000"):
 * <pre>
 *   type ID TEXT      type TEXT into the view with id name ID
 *   tap ID|TEXT       tap the shown view with id name ID, else the one whose text is TEXT
 *   tap ID|TEXT at X% [Y%]  a finger lands on that view X% across (and Y% down, default 50%) and lifts
 *   back              press the back key
 *   swipe DIRECTION   draw a finger across the screen: left, right, up or down
 *   wait MS           let MS milliseconds pass (clock and looper)
 *   shot [NAME]       print the screen and write a PNG
 *   start ACTIVITY [--es KEY TEXT] [--ei KEY INT] [--el KEY LONG] [--ez KEY BOOL] [-d URI]
 *                     start an activity of the manifest (full name, ".relative" or simple name) as
 *                     a notification or "am start" does; as the first step it replaces the launcher
 * </pre>
 * It is the host's part only: it touches none of the app's fields but HOST and calls none of its
 * methods; Android's own entry points (lifecycle, key and click dispatch, activity and permission
 * results, service connections, web page callbacks) are what it drives. As a device does, it plays
 * every media source the app sets (3 s each), gives each SurfaceView its surface, runs the services
 * the app starts or binds, loads the pages its WebViews are given, lets the user allow the
 * permissions the app asks for, and sends plain-http calls to other hosts through the stand-in as the
 * network's proxy. A data file's "social.user" entry is the user who signs in with a social account
 * (handed to the UMShareAPI stand-in); without it the user cancels.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi",
        shadows = {AppStart.DeviceVideoView.class, AppStart.DeviceServices.class, AppStart.DeviceWebView.class})
public class AppStart {

    private static final int MEDIA_MS = 3000;
    /** tap ID|TEXT at X% [Y%]: a finger lands at that point of the view (Y% default 50%). */
    private static final Pattern TAP_AT = Pattern.compile("(.+?)\\s+at\\s+(\\d+(?:\\.\\d+)?)%(?:\\s+(\\d+(?:\\.\\d+)?)%)?");

    /** The device's VideoView: the framework's own code, playing through MediaPlayer, instead of Robolectric's fake. */
    @Implements(VideoView.class)
    public static class DeviceVideoView extends ShadowSurfaceView {
    }

    /**
     * The device's activity manager for the app's own services: a service the app starts or binds is created
     * (and started) on the main thread, and each binding gets the binder of its onBind, as on Android. A binding
     * without BIND_AUTO_CREATE waits until the service is started. Other services go to Robolectric's record.
     */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class DeviceServices extends ShadowContextImpl {
        /** The app's services that run, by class name. */
        private static final Map<String, RunningService> running = new HashMap<>();
        private static final Map<ServiceConnection, RunningService> connections = Collections.synchronizedMap(new HashMap<ServiceConnection, RunningService>());

        @Implementation
        protected ComponentName startService(final Intent intent) {
            final RunningService s = appService(intent);
            if (s == null) {
                return super.startService(intent);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    s.start(intent);
                }
            });
            return s.component;
        }

        @Implementation
        protected boolean bindService(final Intent intent, final ServiceConnection connection, final int flags) {
            final RunningService s = appService(intent);
            if (s == null) {
                return super.bindService(intent, connection, flags);
            }
            connections.put(connection, s);
            post(new Runnable() {
                @Override
                public void run() {
                    s.bind(intent, connection, flags);
                }
            });
            return true;
        }

        @Implementation
        protected void unbindService(final ServiceConnection connection) {
            final RunningService s = connections.remove(connection);
            if (s == null) {
                super.unbindService(connection);
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    s.unbind(connection);
                }
            });
        }

        @Implementation
        protected boolean stopService(final Intent intent) {
            final RunningService s = appService(intent);
            if (s == null) {
                return super.stopService(intent);
            }
            boolean wasStarted = s.started;
            post(new Runnable() {
                @Override
                public void run() {
                    s.stop();
                }
            });
            return wasStarted;
        }

        private static RunningService appService(Intent intent) {
            Context app = RuntimeEnvironment.getApplication();
            ComponentName c = intent.getComponent();
            if (c == null) {
                ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
                c = ri == null || ri.serviceInfo == null ? null : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
            }
            if (c == null || !app.getPackageName().equals(c.getPackageName())) {
                return null;
            }
            synchronized (running) {
                RunningService s = running.get(c.getClassName());
                if (s == null) {
                    s = new RunningService(c);
                    running.put(c.getClassName(), s);
                }
                return s;
            }
        }
    }

    /** One service of the app: created when first started or bound with BIND_AUTO_CREATE, destroyed when stopped and unbound. */
    private static class RunningService {
        final ComponentName component;
        ServiceController<? extends Service> controller;
        boolean started;
        int startId;
        IBinder binder;
        final List<ServiceConnection> bound = new ArrayList<>();
        final List<ServiceConnection> waiting = new ArrayList<>();

        RunningService(ComponentName component) {
            this.component = component;
        }

        private void create(Intent intent) {
            if (controller != null) {
                return;
            }
            try {
                Class<? extends Service> cls = Class.forName(component.getClassName(), true, AppStart.class.getClassLoader()).asSubclass(Service.class);
                say("service created: " + component.getClassName());
                controller = Robolectric.buildService(cls, intent);
                controller.create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("service not in the build: " + component.getClassName(), e);
            }
        }

        void start(Intent intent) {
            create(intent);
            started = true;
            controller.withIntent(intent).startCommand(0, ++startId);
            for (ServiceConnection c : new ArrayList<>(waiting)) {
                waiting.remove(c);
                connect(intent, c);
            }
        }

        void bind(Intent intent, ServiceConnection connection, int flags) {
            if (DeviceServices.connections.get(connection) != this) {
                return; // unbound before Android got to it
            }
            if (controller == null && (flags & Context.BIND_AUTO_CREATE) == 0) {
                waiting.add(connection);
                return;
            }
            create(intent);
            connect(intent, connection);
        }

        private void connect(Intent intent, ServiceConnection connection) {
            if (bound.isEmpty() && binder == null) {
                binder = controller.get().onBind(intent);
            }
            bound.add(connection);
            if (binder != null) {
                connection.onServiceConnected(component, binder);
            } else {
                connection.onNullBinding(component);
            }
        }

        void unbind(ServiceConnection connection) {
            waiting.remove(connection);
            if (bound.remove(connection) && bound.isEmpty() && controller != null) {
                controller.unbind();
                binder = null;
                if (!started) {
                    destroy();
                }
            }
        }

        void stop() {
            started = false;
            if (bound.isEmpty() && controller != null) {
                destroy();
            }
        }

        private void destroy() {
            say("service destroyed: " + component.getClassName());
            controller.destroy();
            controller = null;
        }
    }

    /**
     * The device's WebView: a page the app loads is fetched (http through the network, so the backend stand-in
     * sees it; file:///android_asset/ from the app's assets) and the app's WebViewClient gets onPageStarted and
     * onPageFinished, its WebChromeClient the progress and the page's title, on the main thread.
     */
    @Implements(WebView.class)
    public static class DeviceWebView extends ShadowWebView {
        private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        @RealObject
        private WebView view;
        private String title;

        @Implementation
        @Override
        protected void loadUrl(final String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            if (url == null || url.startsWith("javascript:")) {
                return; // a script runs in the shown page: no page loads
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWebViewClient() != null) {
                        getWebViewClient().onPageStarted(view, url, null);
                    }
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String page;
                    try {
                        page = fetch(url);
                    } catch (Exception e) {
                        say("web page not loaded: " + url + " (" + e + ")");
                        page = "";
                    }
                    Matcher m = TITLE.matcher(page);
                    final String pageTitle = m.find() ? m.group(1).trim() : url;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            title = pageTitle;
                            WebChromeClient chrome = getWebChromeClient();
                            if (chrome != null) {
                                chrome.onProgressChanged(view, 100);
                                chrome.onReceivedTitle(view, pageTitle);
                            }
                            WebViewClient client = getWebViewClient();
                            if (client != null) {
                                client.onPageFinished(view, url);
                            }
                        }
                    });
                }
            }, "webview-load").start();
        }

        @Implementation
        @Override
        protected String getTitle() {
            return title;
        }

        private static String fetch(String url) throws Exception {
            String assets = "file:///android_asset/";
            InputStream in;
            if (url.startsWith(assets)) {
                in = RuntimeEnvironment.getApplication().getAssets().open(url.substring(assets.length()));
            } else {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
            }
            try (InputStream body = in) {
                return body == null ? "" : new String(readAll(body), StandardCharsets.UTF_8);
            }
        }
    }

    /** Runs r on the main thread, as Android's own calls into the app come. */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** One activity on the back stack. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Screen caller;
        int requestCode = -1;
        /** The last permission request the user answered. */
        ShadowActivity.PermissionsRequest permissions;
        final Set<SurfaceHolder> surfaces = Collections.newSetFromMap(new IdentityHashMap<SurfaceHolder, Boolean>());
    }

    private final List<Screen> stack = new ArrayList<>();
    private final File screens = new File("target/screens");
    private Application app;
    private Screen shown;
    private int shots;
    private int toasts;
    private Dialog dialogShown;
    /** The outside screen (gallery, camera, crop) the app last started for a result. */
    private ShadowActivity.IntentForResult outside;
    private Screen outsideCaller;
    private Bitmap display;
    private final StartDevices devices = new StartDevices();
    /** A throw that ended one of the app's other threads, and that thread's name: the start stops on it as on the main thread's. */
    private static volatile Throwable thrown;
    private static volatile String thrownOn;

    @Test
    public void start() throws Exception {
        String data = System.getProperty("data", "stubs/server/sample.json");
        String steps = System.getProperty("steps", "wait 6000");
        screens.mkdirs();
        for (File f : screens.listFiles()) {
            f.delete();
        }
        ShadowLog.stream = new PrintStream(new FileOutputStream(new File(screens, "log.txt")), true, "UTF-8");
        // a device's card is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackendStandIn server = BackendStandIn.fromFile(data);
        server.start(0);
        // the network: plain-http calls to other hosts go out through the stand-in, as through a proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*");
        // the display: frames come at the clock's vsync, so an endless animation moves only as time passes
        ShadowChoreographer.setPaused(true);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            thrownOn = t.getName();
            thrown = e;
        });
        try {
            BaseUrlManager.HOST = server.host();
            say("backend stand-in: http://" + server.host() + "/ with " + data);
            socialUser(data);
            app = RuntimeEnvironment.getApplication();
            say("application: " + app.getClass().getName());
            registerMedia();
            List<String> list = new ArrayList<>();
            for (String s : steps.split("[;\n]")) {
                if (!s.trim().isEmpty()) {
                    list.add(s.trim());
                }
            }
            if (list.isEmpty() || !list.get(0).startsWith("start ")) {
                Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                if (launch == null) {
                    say("the manifest names no launcher activity");
                } else {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    open(launch, null, -1);
                }
            }
            settle(500);
            for (String step : list) {
                say("> " + step);
                step(step);
                settle(500);
            }
        } catch (Exception | Error e) {
            say("stopped by " + e);
            e.printStackTrace(System.out);
            throw e;
        } finally {
            say("requests the backend stand-in got:");
            for (BackendStandIn.Request r : server.requests()) {
                say("  " + r);
            }
            devices.report();
            server.stop();
        }
    }

    // ---- steps

    private void step(String step) throws Exception {
        String[] w = step.split("\\s+", 3);
        switch (w[0]) {
            case "type": {
                View v = viewById(w[1]);
                if (v == null) {
                    say("  no view with id " + w[1]);
                } else {
                    v.requestFocus();
                    ((TextView) v).setText(w.length > 2 ? w[2] : "");
                }
                break;
            }
            case "tap": {
                String what = step.substring(4).trim();
                Matcher at = TAP_AT.matcher(what);
                boolean atPoint = at.matches();
                if (atPoint) {
                    what = at.group(1);
                }
                View v = viewById(what);
                if (v == null) {
                    v = viewByText(what);
                }
                if (v == null) {
                    say("  nothing shown with id or text " + what);
                } else if (atPoint) {
                    touch(v, Float.parseFloat(at.group(2)) / 100, at.group(3) == null ? 0.5f : Float.parseFloat(at.group(3)) / 100);
                } else {
                    tap(v);
                }
                break;
            }
            case "back": {
                Dialog d = dialog();
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                if (d != null) {
                    d.dispatchKeyEvent(down);
                    d.dispatchKeyEvent(up);
                } else if (!stack.isEmpty()) {
                    top().activity.dispatchKeyEvent(down);
                    top().activity.dispatchKeyEvent(up);
                }
                break;
            }
            case "swipe":
                swipe(w[1]);
                break;
            case "wait":
                pass(Long.parseLong(w[1]));
                break;
            case "shot":
                shot(w.length > 1 ? w[1] : null);
                break;
            case "start":
                open(amStart(step.substring(6).trim()), null, -1);
                break;
            case "pick":
                pick(new File(step.substring(5).trim()));
                break;
            case "im": {
                // the IM server delivers a text message from another account (a person, or a member of group TO),
                // with the user data its sender put on it (--es KEY VALUE)
                String[] parts = step.split("\\s+--es\\s+");
                String[] m = parts[0].split("\\s+", 4);
                ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
                if (parts.length > 1) {
                    JSONObject userData = new JSONObject();
                    for (int i = 1; i < parts.length; i++) {
                        String[] kv = parts[i].split("\\s+", 2);
                        userData.put(kv[0], kv.length > 1 ? kv[1] : "");
                    }
                    msg.setUserData(userData.toString());
                }
                msg.setForm(m[1]);
                msg.setTo(m[2]);
                msg.setDirection(ECMessage.Direction.RECEIVE);
                msg.setMsgTime(System.currentTimeMillis()); // the time the server took it
                msg.setBody(new ECTextMessageBody(m.length > 3 ? m[3] : ""));
                ECDevice.deliver(msg);
                break;
            }
            case "push":
                say(PushServer.push(app, step.substring(4).trim()));
                break;
            case "notification":
                say(PushServer.open(app, step.substring(12).trim()));
                break;
            case "bluetooth":
            case "device":
            case "play":
                devices.step(step);
                break;
            default:
                say("  unknown step: " + w[0]);
        }
    }

    /** A finger drawn across the middle of the screen (left: from right to left), in 100 ms. */
    private void swipe(String direction) throws Exception {
        List<View> roots = roots();
        if (roots.isEmpty()) {
            return;
        }
        View root = roots.get(0);
        float w = root.getWidth(), h = root.getHeight();
        float x0 = w / 2, y0 = h / 2, x1 = x0, y1 = y0;
        switch (direction) {
            case "left": x0 = w * 0.8f; x1 = w * 0.2f; break;
            case "right": x0 = w * 0.2f; x1 = w * 0.8f; break;
            case "up": y0 = h * 0.7f; y1 = h * 0.3f; break;
            case "down": y0 = h * 0.3f; y1 = h * 0.7f; break;
            default: throw new IllegalArgumentException("swipe left, right, up or down");
        }
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        pass(500);
    }

    /** Lets ms pass on the clock in steps of 100 ms (frames given on the way count), the app's background work keeping pace. */
    private void pass(long ms) throws Exception {
        long until = SystemClock.uptimeMillis() + ms;
        for (long now; (now = SystemClock.uptimeMillis()) < until && !stack.isEmpty(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Math.min(100, until - now), TimeUnit.MILLISECONDS);
            frame();
            settle(40);
        }
    }

    /**
     * Draws the top screen as the display does each frame, so scrolls (a pager moving to a tapped tab) end; as on a
     * phone, the frame first lays out what waits for it (work just done may have changed a list under its rows).
     */
    private void frame() {
        View root = stack.isEmpty() ? null : top().activity.getWindow().getDecorView();
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        if (root.isLayoutRequested()) {
            layOut(root, root.getWidth(), root.getHeight());
        }
        if (display == null || display.getWidth() != root.getWidth() || display.getHeight() != root.getHeight()) {
            display = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        draw(root, new Canvas(display));
    }

    /**
     * Draws a window as its ViewRootImpl draws a frame: at the frame's time, now, which is the drawing time its views'
     * animations run by (here no ViewRootImpl draws, so without it a View animation stays at its first frame).
     */
    private static void draw(View window, Canvas canvas) {
        Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        }
        window.draw(canvas);
    }

    /** Measures and lays out a window's root at w x h, as the window manager does before the window is drawn. */
    private static void layOut(View root, int w, int h) {
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }

    /** An intent as "am start" builds it. */
    private Intent amStart(String args) throws Exception {
        String[] a = args.split("\\s+");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(app, manifestActivity(a[0])));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (int i = 1; i < a.length; i++) {
            switch (a[i]) {
                case "--es":
                    intent.putExtra(a[++i], a[++i]);
                    break;
                case "--ei":
                    intent.putExtra(a[++i], Integer.parseInt(a[++i]));
                    break;
                case "--el":
                    intent.putExtra(a[++i], Long.parseLong(a[++i]));
                    break;
                case "--ez":
                    intent.putExtra(a[++i], Boolean.parseBoolean(a[++i]));
                    break;
                case "-d":
                    intent.setData(Uri.parse(a[++i]));
                    break;
                default:
                    throw new IllegalArgumentException("start: unknown option " + a[i]);
            }
        }
        return intent;
    }

    private String manifestActivity(String name) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
        for (ActivityInfo a : info.activities == null ? new ActivityInfo[0] : info.activities) {
            if (a.name.equals(name) || a.name.equals(app.getPackageName() + name) || a.name.endsWith("." + name)) {
                return a.name;
            }
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }

    // ---- the activity stack

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    private void open(Intent intent, Screen caller, int requestCode) throws Exception {
        ComponentName component = intent.getComponent();
        ActivityInfo info = null;
        if (component == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || ri.activityInfo == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
                say("started outside the app: " + intent);
                if (requestCode >= 0) {
                    outside = new ShadowActivity.IntentForResult(intent, requestCode, null);
                    outsideCaller = caller;
                }
                return;
            }
            info = ri.activityInfo;
            component = new ComponentName(info.packageName, info.name);
        } else {
            try {
                info = app.getPackageManager().getActivityInfo(component, 0);
            } catch (PackageManager.NameNotFoundException e) {
                say("started, not in the manifest: " + intent);
                return;
            }
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName(), true, getClass().getClassLoader()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            say("started, not in the build: " + component.getClassName());
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(top(), false);
            }
        }
        boolean single = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || single;
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || single || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.activity.getClass().getName().equals(component.getClassName())) {
                continue;
            }
            if (clearTop || (singleTop && i == stack.size() - 1)) {
                while (stack.size() > i + 1) {
                    close(top(), false);
                }
                if (singleTop) {
                    s.controller.newIntent(intent);
                    s.controller.restart().resume().topActivityResumed(true);
                    return;
                }
                close(s, false);
            }
            break;
        }
        if (!stack.isEmpty()) {
            Screen below = top();
            below.controller.pause();
            hideSurfaces(below);
            below.controller.stop();
        }
        intent.setComponent(component);
        Screen s = new Screen();
        s.caller = caller;
        s.requestCode = requestCode;
        stack.add(s);
        say("started: " + cls.getName() + (requestCode >= 0 ? " for result " + requestCode : ""));
        s.controller = Robolectric.buildActivity(cls, intent);
        s.activity = s.controller.get();
        // only the first screen is the task's root: back on the others finishes them through their own finish()
        shadowOf(s.activity).setIsTaskRoot(stack.size() == 1);
        s.controller.setup();
    }

    /**
     * The device's gallery, camera or crop screen that the app started for a result hands back the picture FILE:
     * written through the content resolver to the EXTRA_OUTPUT the app named (a file: or a content: address), if
     * any, as a camera app does, and given as the result's data (a picture on the device's storage, as a gallery's are).
     */
    private void pick(File picture) throws Exception {
        if (outside == null || !stack.contains(outsideCaller)) {
            say("  no outside screen waits for a result");
            return;
        }
        File storage = Environment.getExternalStorageDirectory();
        if (!picture.getCanonicalPath().startsWith(storage.getCanonicalPath() + File.separator)) {
            File onDevice = new File(new File(storage, Environment.DIRECTORY_PICTURES), picture.getName());
            onDevice.getParentFile().mkdirs();
            Files.copy(picture.toPath(), onDevice.toPath(), StandardCopyOption.REPLACE_EXISTING);
            picture = onDevice;
        }
        Uri out = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out != null) {
            try (OutputStream written = app.getContentResolver().openOutputStream(out)) {
                Files.copy(picture.toPath(), written);
            }
        }
        ShadowActivity.IntentForResult answered = outside;
        outside = null;
        shadowOf(outsideCaller.activity).internalCallDispatchActivityResult(null, answered.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture.getAbsoluteFile())));
    }

    /** Takes a finishing activity off the stack; its caller gets its result, as Android delivers it. */
    private void close(Screen s, boolean resumeBelow) {
        boolean wasTop = !stack.isEmpty() && top() == s;
        stack.remove(s);
        if (!s.activity.isFinishing()) {
            s.activity.finish();
        }
        s.controller.pause();
        hideSurfaces(s);
        if (s.requestCode >= 0 && stack.contains(s.caller)) {
            ShadowActivity result = shadowOf(s.activity);
            shadowOf(s.caller.activity).internalCallDispatchActivityResult(null, s.requestCode, result.getResultCode(), result.getResultIntent());
        }
        if (wasTop && resumeBelow && !stack.isEmpty()) {
            top().controller.restart().resume().topActivityResumed(true);
        }
        s.controller.stop().destroy();
    }

    /**
     * Runs the main looper until the app is idle: no task due and no work in flight for quietMs. Work that changed
     * a shown window's layout gets the frame that follows it (layout, drawing) a frame's time later, as on a device;
     * work that only redraws (an animation going on by itself, a beat) waits for the clock that steps move, so a
     * settle moves the clock by those frames alone.
     */
    private void settle(long quietMs) throws Exception {
        long quiet = System.currentTimeMillis();
        long end = quiet + 30000;
        boolean frameDue = layoutRequested() || waitsForFrame();
        while (System.currentTimeMillis() < end) {
            if (thrown != null) {
                say("thrown on the app's thread " + thrownOn + ":");
                if (thrown instanceof Error) {
                    throw (Error) thrown;
                }
                throw thrown instanceof Exception ? (Exception) thrown : new RuntimeException(thrown);
            }
            boolean changed = follow();
            if (!shadowOf(Looper.getMainLooper()).isIdle() || changed) {
                shadowOf(Looper.getMainLooper()).idle();
                frameDue = layoutRequested() || waitsForFrame();
                if (changed || frameDue) {
                    quiet = System.currentTimeMillis();
                }
                continue;
            }
            if (frameDue) {
                frameDue = false;
                shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
                continue;
            }
            if (System.currentTimeMillis() - quiet >= quietMs) {
                break;
            }
            Thread.sleep(10);
        }
        report();
    }

    /** Whether a window a tap can reach waits to be laid out. */
    private boolean layoutRequested() {
        for (View root : roots()) {
            if (root.isLayoutRequested()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether work that is due waits behind a frame's barrier (a redraw the app asked for holds the main thread's
     * other messages until its frame is drawn, which a device does within a frame's time).
     */
    private static boolean waitsForFrame() {
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        if (m == null || m.getTarget() != null) {
            return false;
        }
        for (m = ReflectionHelpers.getField(m, "next"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            if (m.getWhen() <= SystemClock.uptimeMillis()) {
                return true;
            }
        }
        return false;
    }

    /** Follows the activities the app started or finished. */
    private boolean follow() throws Exception {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            open(next.intent, stack.isEmpty() ? null : top(), next.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i < stack.size() && stack.get(i).activity.isFinishing()) {
                close(stack.get(i), true);
                changed = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            changed |= i < stack.size() && allowPermissions(stack.get(i));
        }
        if (!stack.isEmpty()) {
            changed |= showSurfaces(top());
        }
        changed |= devices.tick();
        return changed;
    }

    // ---- the device: media and surfaces

    /** Every data source the app gives a MediaPlayer (a raw resource, a file, an http stream) is media the device plays. */
    private void registerMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0);
            }
        });
    }

    /** The social platform's user who signs in (the data file's "social.user"); without one the user cancels. */
    private static void socialUser(String data) throws Exception {
        JsonElement user = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8))
                .getAsJsonObject().get("social.user");
        if (user == null || !user.isJsonObject()) {
            return;
        }
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : user.getAsJsonObject().entrySet()) {
            fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        UMShareAPI.setAuthorizedUser(fields);
        say("social sign-in authorises: " + fields);
    }

    /** The user allows the permissions a screen asks for; the answer comes back as Android delivers it. */
    private boolean allowPermissions(Screen s) {
        ShadowActivity.PermissionsRequest asked = shadowOf(s.activity).getLastRequestedPermission();
        if (asked == null || asked == s.permissions) {
            return false;
        }
        s.permissions = asked;
        say("  the user allows " + String.join(", ", asked.requestedPermissions));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length]; // PERMISSION_GRANTED is 0
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(s.activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, answer);
        return true;
    }

    /** Gives each shown SurfaceView its surface, as the window manager does. */
    private boolean showSurfaces(Screen s) {
        List<SurfaceView> views = new ArrayList<>();
        collect(s.activity.getWindow().getDecorView(), SurfaceView.class, views);
        boolean changed = false;
        for (SurfaceView v : views) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(v).getFakeSurfaceHolder();
            if (!v.isShown() || v.getWidth() == 0 || s.surfaces.contains(holder)) {
                continue;
            }
            s.surfaces.add(holder);
            for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
                cb.surfaceCreated(holder);
                cb.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            }
            changed = true;
        }
        return changed;
    }

    private void hideSurfaces(Screen s) {
        for (SurfaceHolder holder : s.surfaces) {
            for (SurfaceHolder.Callback cb : new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())) {
                cb.surfaceDestroyed(holder);
            }
        }
        s.surfaces.clear();
    }

    // ---- finding and tapping views

    /** Whether a window of context c shows over the top screen: it is the top activity's, or no activity's. */
    private boolean onTop(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return !(c instanceof Activity) || !stack.isEmpty() && c == top().activity;
    }

    /** The popup windows shown over the top screen, the latest first. */
    private List<View> popups() {
        List<View> popups = new ArrayList<>();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).getClass().getName().startsWith("android.widget.PopupWindow") && windows.get(i).isShown() && onTop(windows.get(i).getContext())) {
                popups.add(windows.get(i));
            }
        }
        return popups;
    }

    /** The dialogs still showing over the top screen, the earliest first. */
    private List<Dialog> dialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && onTop(d.getContext())) {
                dialogs.add(d);
            }
        }
        return dialogs;
    }

    /** The topmost dialog still showing over the top screen, or null. */
    private Dialog dialog() {
        List<Dialog> shown = dialogs();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** The windows a tap can reach: the popups and dialogs still showing over the top screen, topmost first, then the screen. */
    private List<View> roots() {
        List<View> dialogs = new ArrayList<>();
        for (Dialog d : dialogs()) {
            dialogs.add(d.getWindow().getDecorView());
        }
        List<View> popups = popups();
        List<View> roots = new ArrayList<>();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (popups.contains(windows.get(i)) || dialogs.contains(windows.get(i)) && windows.get(i).isShown()) {
                roots.add(windows.get(i));
            }
        }
        if (!stack.isEmpty()) {
            roots.add(top().activity.getWindow().getDecorView());
        }
        return roots;
    }

    private View viewById(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            return null;
        }
        for (View root : roots()) {
            List<View> views = new ArrayList<>();
            collect(root, View.class, views);
            for (View v : views) {
                if (v.getId() == id && visible(v)) {
                    return v;
                }
            }
        }
        return null;
    }

    private View viewByText(String text) {
        for (View root : roots()) {
            List<TextView> views = new ArrayList<>();
            collect(root, TextView.class, views);
            for (TextView v : views) {
                if (visible(v) && text.equals(v.getText().toString().trim())) {
                    return v;
                }
            }
            for (TextView v : views) {
                if (visible(v) && v.getText().toString().contains(text)) {
                    return v;
                }
            }
        }
        return null;
    }

    /** A finger lands at fx, fy of v's bounds (fractions across and down) and lifts there: down and up at that point of its window. */
    private static void touch(View v, float fx, float fy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() * fx, y = at[1] + v.getHeight() * fy;
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A tap reaches the nearest clickable view, or the list row it lies in; where neither is, it does nothing, as a finger does. */
    private void tap(View v) {
        for (View cur = v; cur != null; ) {
            ViewParent parent = cur.getParent();
            if (cur.isClickable() || cur.isLongClickable() && cur == v) {
                if (!cur.isEnabled()) {
                    say("  not enabled: the tap does nothing");
                    return;
                }
                cur.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int pos = list.getPositionForView(cur);
                list.performItemClick(cur, pos, list.getItemIdAtPosition(pos));
                return;
            }
            cur = parent instanceof View ? (View) parent : null;
        }
        say("  not clickable: the tap does nothing");
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), type, out);
            }
        }
    }

    private static boolean visible(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    // ---- what the screen shows

    /** Prints a screen that came up, a dialog that opened and a toast that was shown. */
    private void report() throws Exception {
        Screen now = stack.isEmpty() ? null : top();
        Dialog dialog = dialog();
        if (now != shown || dialog != dialogShown) {
            shown = now;
            dialogShown = dialog;
            if (now != null) {
                shot(null);
            } else {
                say("the app has no screen left");
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void shot(String name) throws Exception {
        if (stack.isEmpty()) {
            say("no screen");
            return;
        }
        Activity a = top().activity;
        List<String> texts = new ArrayList<>();
        texts(a.getWindow().getDecorView(), texts);
        Dialog d = dialog();
        List<String> dialogTexts = new ArrayList<>();
        if (d != null) {
            texts(d.getWindow().getDecorView(), dialogTexts);
        }
        String file = String.format("%02d-%s.png", ++shots, name != null ? name : a.getClass().getSimpleName());
        png(a, d, new File(screens, file));
        say("screen: " + a.getClass().getName());
        say("  texts: " + String.join(" | ", texts));
        if (d != null) {
            say("  dialog " + d.getClass().getName() + ": " + String.join(" | ", dialogTexts));
        }
        for (View popup : popups()) {
            List<String> popupTexts = new ArrayList<>();
            texts(popup, popupTexts);
            say("  popup: " + String.join(" | ", popupTexts));
        }
        say("  png: " + new File(screens, file).getPath());
    }

    private static void texts(View v, List<String> out) {
        if (!visible(v)) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            if (s.isEmpty() && t.getHint() != null && t.getHint().length() > 0) {
                s = "[" + t.getHint() + "]";
            }
            if (!s.isEmpty()) {
                out.add(s.replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }

    private void png(Activity a, Dialog d, File file) throws Exception {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        View root = a.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : dm.widthPixels;
        int h = root.getHeight() > 0 ? root.getHeight() : dm.heightPixels;
        if (root.getWidth() == 0 || root.isLayoutRequested()) {
            layOut(root, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(root, canvas);
        // the windows over the screen, as the window manager stacks them: the dialog dims what lies under it; each shows
        // where its window's gravity and x, y put it (moved onto the display, as the window manager does unless the
        // window may leave it)
        List<View> popups = popups();
        Rect screen = new Rect(0, 0, w, h);
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            boolean dialog = d != null && d.getWindow() != null && window == d.getWindow().getDecorView();
            if (!dialog && !popups.contains(window) || window.getWidth() == 0) {
                continue;
            }
            Rect place = new Rect();
            if (dialog) {
                canvas.drawColor(0x99000000);
            }
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), screen, lp.x, lp.y, place, View.LAYOUT_DIRECTION_LTR);
            if ((lp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) {
                Gravity.applyDisplay(lp.gravity, screen, place, View.LAYOUT_DIRECTION_LTR); // kept on the display
            }
            canvas.save();
            canvas.translate(place.left, place.top);
            draw(window, canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void say(String s) {
        System.out.println(s);
        ShadowLog.stream.println("[start] " + s);
    }
}
