/*
 * Builds ActivitySocialCreate and checks what it posts under bbs/topic/insert: the text block, an
 * album image sent to image/upload, and the board id from the chooser it opens. post answers the
 * chooser, presses send, waits until the insert arrives and the screen finishes, and returns the
 * posted data array. Photos serves as the MediaStore provider and hands back one row holding a
 * temp file's path, so the album screen has one picture to pick. The camera test creates the file
 * at the output path the camera intent names, then checks that the image is uploaded exactly once.
 */
package com.ixbelor.shanshanpendi.bbs.ui.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a topic: the first text, an image from the album and the chosen board reach the server, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySocialCreateTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // TestBackend.start turns the single quotes into double ones, so this is the answer to
        // every image upload.
        backend = TestBackend.start("{'image/upload':{'url':'http://img.example/walk.png'}}");
    }

    private JSONArray post(ActivitySocialCreate screen) throws Exception {
        screen.findViewById(R.id.div_choosesocial).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ActivityChooseBoard.class.getName(), chooser.getComponent().getClassName());
        // Hands back the same extras ActivityChooseBoard returns, without running that screen.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("moduleBoradid", "b1").putExtra("moduleBoradname", "康复交流"));
        screen.findViewById(R.id.textViewadd).performClick();
        // Waits for both the request and the close, so finishing the screen is part of what each
        // test checks.
        TestBackend.until(() -> TestBackend.last("bbs/topic/insert") != null && screen.isFinishing());
        assertEquals("b1", TestBackend.last("bbs/topic/insert").get("boardid"));
        // The data parameter is a JSON array of content blocks in screen order; the tests read the
        // text block at index 0 and the picture at index 1.
        return new JSONArray(TestBackend.last("bbs/topic/insert").get("data"));
    }


    @Test
    public void postsTheFirstTextToTheChosenBoard() throws Exception {
        ActivitySocialCreate screen = Robolectric.buildActivity(ActivitySocialCreate.class).setup().get();
        ((EditText) screen.findViewById(R.id.picture_andtext)).setText("今天走了一万步");
        screen.findViewById(R.id.textViewadd).performClick();
        // Sending before a board is chosen is refused with a toast.
        assertEquals("请选择社区", ShadowToast.getTextOfLatestToast());
        JSONObject first = post(screen).getJSONObject(0);
        assertEquals("word", first.getString("contenttype"));
        assertEquals("今天走了一万步", first.getString("content"));
    }

    @Test
    public void anImagePickedInTheAlbumIsUploadedAndPosted() throws Exception {
        // Static because Robolectric creates the provider instance, not the test.
        Photos.path = File.createTempFile("walk", ".png").getPath();
        // Registering Photos under MediaStore.AUTHORITY makes the album's media queries reach it.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        ActivityController<ActivitySocialCreate> controller = Robolectric.buildActivity(ActivitySocialCreate.class).setup();
        ActivitySocialCreate screen = controller.get();
        ((EditText) screen.findViewById(R.id.picture_andtext)).setText("散步");
        screen.findViewById(R.id.add_album).performClick();
        ActivityAlbum album = Robolectric.buildActivity(ActivityAlbum.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.gv_album);
        // Selects the only picture, the single row Photos returns.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        album.findViewById(R.id.btn_album_ok).performClick();
        assertTrue(album.isFinishing());

        // Cycles the screen through onPause and onResume, as returning from the album would.
        controller.pause().resume();
        LinearLayout blocks = (LinearLayout) screen.findViewById(R.id.addview);
        // Waits until the picture block is added to the content area.
        TestBackend.until(() -> blocks.findViewById(R.id.social_add_head) != null);
        JSONObject picture = post(screen).getJSONObject(1);
        assertEquals("picture", picture.getString("contenttype"));
        assertEquals("http://img.example/walk.png", picture.getString("picurl"));
    }

    @Test
    public void aCameraPictureIsUploadedOnce() throws Exception {
        ActivitySocialCreate screen = Robolectric.buildActivity(ActivitySocialCreate.class).setup().get();
        screen.findViewById(R.id.add_camera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The camera would write to the path in EXTRA_OUTPUT, so the test creates an empty file
        // there before answering.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        photo.createNewFile();
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        LinearLayout blocks = (LinearLayout) screen.findViewById(R.id.addview);
        TestBackend.until(() -> blocks.findViewById(R.id.social_add_head) != null);
        // Exactly one upload: handling the camera result once must not send the picture twice.
        assertEquals(1, backend.requests("image/upload").size());
    }

    /** The device's pictures: one photo. */
    public static class Photos extends ContentProvider {
        /**
         * Set by the test before the provider is registered; every query returns this single path.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns follow the requested projection, so the one value lands in the first
            // requested column.
            MatrixCursor photos = new MatrixCursor(projection);
            photos.addRow(new Object[]{path});
            return photos;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
