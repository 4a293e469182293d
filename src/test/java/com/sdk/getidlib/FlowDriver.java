package com.sdk.getidlib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.otaliastudios.cameraview.CameraStandIn;
import com.otaliastudios.cameraview.CameraView;
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverListener;
import com.sdk.getidlib.config.GetIDSDK;
import com.sdk.getidlib.model.app.auth.AuthInterface;
import com.sdk.getidlib.model.app.auth.Key;
import com.sdk.getidlib.model.app.document.DocumentEnum;
import com.sdk.getidlib.model.entity.events.GetIDApplication;
import com.sdk.getidlib.model.entity.events.GetIDError;
import com.sdk.getidlib.stubs.ApiServerStandIn;
import com.sdk.getidlib.ui.activity.GetIdActivity;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.imageio.ImageIO;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the host app and its user: starts a flow against the server stand-in, keeps the events the
 * listener gets, and taps, types and takes pictures on the screens as they show.
 */
public final class FlowDriver implements BroadcastReceiverListener, Closeable {

    public static final String KEY = "sdk-key";
    /**
     * How long until() and await() wait in real time before failing with the screen and the
     * events.
     */
    private static final long TIMEOUT_MILLIS = 15000;

    public final ApiServerStandIn server;
    /**
     * Listener events in the order they came: "start", "cancel", "fail <error>", "complete
     * <application id>".
     */
    public final List<String> events = new ArrayList<>();
    public final Application app = RuntimeEnvironment.getApplication();
    public GetIdActivity activity;
    /** The host's profile data for the next start. */
    public Map<String, String> profile;
    private ActivityController<GetIdActivity> controller;
    /**
     * Held in a static field so the logger, and the level set on it, is not dropped by the garbage
     * collector.
     */
    private static final Logger HTTP_LOG = Logger.getLogger("okhttp3.OkHttpClient");
    private final boolean print;
    /**
     * The last screen reported, so that each screen is printed once.
     */
    private Fragment shown;

    public FlowDriver(boolean print) throws Exception {
        this.print = print;
        // Keeps the HTTP client's per-request logging out of the test output.
        HTTP_LOG.setLevel(Level.WARNING);
        server = new ApiServerStandIn(KEY);
        // Granted up front so no screen stops on a permission request; denyPermission answers a
        // request explicitly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public FlowDriver() throws Exception {
        this(false);
    }

    /** Starts a flow with the SDK key, as a host app does, and opens the activity it asks for. */
    public FlowDriver start(String flow) {
        return start(new Key(KEY, null), flow, null, null);
    }

    public FlowDriver start(AuthInterface auth, String flow, String locale, Map<String, List<DocumentEnum>> acceptable) {
        // The driver is the listener, so every flow event lands in events.
        new GetIDSDK().startVerificationFlow(app, server.url(), auth, flow, null, locale, profile, acceptable, this);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // If the SDK started no activity, activity and controller keep their earlier values, null
        // on the first start.
        if (intent != null) {
            // setup() takes the activity through create, start and resume so that its first screen
            // attaches.
            controller = Robolectric.buildActivity(GetIdActivity.class, intent).setup();
            activity = controller.get();
        }
        return this;
    }

    /** Lets the app run until the screen of the given type shows. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T await(Class<T> screen) {
        // screen() is null before the activity exists, and isInstance(null) is false, so the wait
        // goes on.
        until(() -> screen.isInstance(screen()));
        return (T) screen();
    }

    /** Lets the app run, its clock going on, until the condition holds. */
    public void until(BooleanSupplier condition) {
        // The deadline is wall-clock time because run() moves the looper clock itself.
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out; screen " + screen() + ", events " + events);
            // Each round moves the app clock 50 ms, so delayed posts and animations come due.
            run(50);
        }
    }

    /** Lets the app run for the given time of its clock; a finishing activity is stopped, as the system does. */
    public void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Under Robolectric, finish() alone leaves the activity alive; the controller takes it
        // through pause, stop and destroy, and the idle runs what those post.
        if (activity != null && activity.isFinishing() && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the flag so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        }
        report();
    }

    public Fragment screen() {
        // The fragment in the activity's container, or null while there is no activity.
        return activity == null ? null : activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The toolbar's title, or null while the screen hides the toolbar. */
    public String title() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar.getVisibility() != View.VISIBLE) return null;
        // Empty when the toolbar shows without a title, so null means only that it is hidden.
        return toolbar.getTitle() == null ? "" : toolbar.getTitle().toString();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V view(int id) {
        return (V) activity.findViewById(id);
    }

    public boolean shows(int id) {
        View view = view(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void click(int id) {
        View view = view(id);
        // performClick does not check whether the view is enabled, so a click no finger could make
        // would pass silently.
        if (!view.isEnabled()) fail("disabled: " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        run(50);
    }

    /** Types into the form's fields, row by row; null leaves a row as it is. */
    public void fill(String... values) {
        RecyclerView rows = view(R.id.recyclerView);
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) continue;
            // i is the child index, which matches the row only while the rows are laid out from
            // the top.
            EditText field = rows.getChildAt(i).findViewById(R.id.eSField);
            field.setText(values[i]);
        }
        run(50);
    }

    /** Taps the drop-down field and returns the list it opens. */
    public ListView dropDown(int id) {
        click(id);
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        // The popup's content is either the list itself or a container holding it under
        // android.R.id.list.
        return content instanceof ListView ? (ListView) content : content.findViewById(android.R.id.list);
    }

    public List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        // Items are compared by their String.valueOf text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(String.valueOf(list.getAdapter().getItem(i)));
        return items;
    }

    /** Taps the drop-down field and picks the item with the given text. */
    public void pick(int id, String item) {
        ListView list = dropDown(id);
        int position = items(list).indexOf(item);
        if (position < 0) fail("no " + item + " in the drop-down");
        // With no view, the list's item click listener gets the position as both position and id.
        list.performItemClick(null, position, position);
        run(50);
    }

    /** The texts of the radio buttons in the group. */
    public List<String> choices(int groupId) {
        RadioGroup group = view(groupId);
        List<String> choices = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) choices.add(((RadioButton) group.getChildAt(i)).getText().toString());
        return choices;
    }

    /** Ticks the radio button that shows the given text. */
    public void choose(int groupId, String text) {
        RadioGroup group = view(groupId);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            // contentEquals compares against the button's CharSequence text, whether or not it is
            // styled.
            if (text.contentEquals(button.getText())) {
                button.performClick();
                run(50);
                return;
            }
        }
        // Reached only when no button shows the text.
        fail("no choice " + text);
    }

    public void back() {
        activity.onBackPressed();
        run(50);
    }

    /** Presses and releases the view, as a finger does. */
    public void touch(int id) {
        touch(view(id));
    }

    public void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events land at (1, 1); the up comes 50 ms after the down, a tap rather than a long
        // press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        run(50);
    }

    /** Taps capture and lets the camera stand-in deliver the picture the device would take. */
    public void takePicture() {
        click(R.id.btnCapture);
        CameraStandIn.deliverPicture(view(R.id.camera), jpeg(640, 480), 640, 480);
        run(50);
    }

    /** Takes a picture, waits for its preview and uses it. */
    public void usePhoto() {
        takePicture();
        // The preview shows only once the picture is processed, so it is awaited before Use photo.
        until(() -> shows(R.id.clPhotoPreview));
        click(R.id.tvUsePhoto);
    }

    /** Records until the recording ends by itself, gets the video from the camera and goes on. */
    public void recordVideo() throws IOException {
        touch(R.id.btnCapture);
        // The button shows only when the recording has ended by itself.
        until(() -> shows(R.id.btnVideoRecorded));
        deliverVideo();
        click(R.id.btnVideoRecorded);
    }

    /** Lets the camera stand-in deliver the video file a recording wrote, once it has stopped. */
    private void deliverVideo() throws IOException {
        File video = new File(app.getFilesDir(), "video.mp4");
        // The file holds JPEG bytes, not a video; the media shadow below gives it a length.
        Files.write(video.toPath(), jpeg(64, 48));
        // Registers the file with ShadowMediaPlayer as 5000 ms long with no preparation delay, so
        // a player opening it sees that duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        CameraStandIn.deliverVideo(view(R.id.camera_video_recording), video);
        run(50);
    }

    /** Answers the screen's request for a permission: the user refuses it. */
    public void denyPermission() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One DENIED per requested permission, matching the request's length.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        run(50);
    }

    /** Answers the gallery the screen opened with a picked photo. */
    public void pickFromGallery() throws IOException {
        File photo = File.createTempFile("picked", ".jpg", app.getCacheDir());
        Files.write(photo.toPath(), jpeg(640, 480));
        // The gallery intent the screen started for a result; it is answered with a file Uri of
        // the temporary JPEG.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        run(50);
    }

    /** Keeps the camera stand-in sending preview frames, 100 ms apart, until the condition holds. */
    public void lookIntoCamera(BooleanSupplier condition) {
        // An array so the lambda can move the frame time on: the first frame is at 100, and each
        // later one is 100 ms after the last.
        long[] time = {0};
        until(() -> {
            CameraView camera = view(R.id.camera);
            // The camera is looked up each round because it may appear later. The frame is sized
            // for YUV 4:2:0: 320*240*3/2 = 115200 bytes.
            if (camera != null) CameraStandIn.deliverFrame(camera, new byte[320 * 240 * 3 / 2], 320, 240, time[0] += 100);
            return condition.getAsBoolean();
        });
    }

    /** A photo of a document, encoded as the camera would. */
    public static byte[] jpeg(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.LIGHT_GRAY);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(Color.BLUE);
        // A blue rectangle over the middle three quarters; for 640×480 it spans x 80..560 and y
        // 60..420.
        graphics.fillRect(width / 8, height / 8, width * 3 / 4, height * 3 / 4);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            // Rewrapped unchecked so callers need not declare IOException.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private void report() {
        Fragment now = screen();
        // Reported only once its view exists, so the title read belongs to this screen.
        if (now != null && now != shown && now.getView() != null) {
            shown = now;
            String title = title();
            say("screen: " + now.getClass().getSimpleName() + (title == null ? " (no toolbar)" : " \"" + title + "\""));
        }
    }

    private void say(String line) {
        // Silent unless the driver was built with print set to true.
        if (print) System.out.println(line);
    }

    @Override
    public void verificationFlowStart() {
        events.add("start");
        say("event: start");
    }

    @Override
    public void verificationFlowCancel() {
        events.add("cancel");
        say("event: cancel");
    }

    @Override
    public void verificationFlowFail(GetIDError error) {
        events.add("fail " + error);
        say("event: fail " + error);
    }

    @Override
    public void verificationFlowComplete(GetIDApplication application) {
        events.add("complete " + application.getApplicationId());
        say("event: complete " + application.getApplicationId());
    }

    @Override
    public void close() throws IOException {
        GetIDSDK.Companion.close();
        server.close();
    }
}
