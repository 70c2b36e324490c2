/*
 * These Robolectric tests drive the profile screen against the stub back end. Each test signs up
 * through profileTab, edits fields through dialogs, then checks both the stored member row and a
 * freshly launched ProfileActivity. The static helpers share one route: a click opens a dialog,
 * dialog() returns the newest one, choose, edit and confirm act on it, and stored() reads the
 * signed-in member's row back. Photo tests register a camera activity, answer the capture or pick
 * request and then the crop request with a PNG written where the crop asked, and read image sizes
 * back from the served uploads.
 */
package com.norneto.android.talk_friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;


import com.bumptech.glide.request.Request;
import com.norneto.android.talk_friend.friend.CheckActivity;
import com.norneto.android.talk_friend.member.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stub.server.BackEnd;

/** My profile (MainActivity's tab "44"). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Signs up, opens MainActivity and its Profile tab; waits until member/view is shown. */
    static ProfileActivity profileTab(String nickname) {
        // Host.signUp gives the intent MainActivity starts with; tab index 3 shows the embedded
        // activity looked up under id "44", and the cast holds only while that tab hosts a
        // ProfileActivity.
        MainActivity main = Host.launch(MainActivity.class, Host.signUp(nickname));
        MainActivity.tabHost.setCurrentTab(3);
        ProfileActivity profile = (ProfileActivity) main.getLocalActivityManager().getActivity("44");
        // The nickname appearing in main_item_1 marks the member data as applied; returning
        // earlier would let later assertions race the load.
        Host.waitFor(() -> nickname.equals(Host.text(profile, R.id.main_item_1)));
        return profile;
    }

    static Dialog dialog() {
        // Every helper below goes through this, so each one acts on whatever dialog the last click
        // opened.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps row `which` of the latest list dialog (support or framework AlertDialog). */
    static void choose(int which) {
        Dialog d = dialog();
        // List dialogs can be either the support or the framework AlertDialog, which share no list
        // accessor, so the cast follows the runtime class; any other Dialog type fails the cast.
        ListView list = d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        // A null view still reaches the list's item listener, with position and id both set to
        // which.
        list.performItemClick(null, which, which);
        // Host.idle runs after the tap so the next step sees its effects.
        Host.idle();
    }

    /**
     * Presses the positive button; only support AlertDialogs fit this cast, so a framework dialog
     * would throw ClassCastException here.
     */
    static void confirm() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /** The i-th EditText of the latest dialog. */
    static EditText edit(int i) {
        // EditTexts are gathered depth-first in child order from the decor view, so index 0 is the
        // first field in the dialog's layout; an index past the count throws
        // IndexOutOfBoundsException.
        List<EditText> found = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), found);
        return found.get(i);
    }

    /**
     * Pre-order walk: a view is tested before its children are visited.
     */
    static void collect(View v, List<EditText> found) {
        if (v instanceof EditText) found.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), found);
        }
    }

    static Map<String, String> stored() {
        // Looks up the back end's row by the signed-in member index, so Host.myIdx must hold a
        // number or parseInt throws.
        return BackEnd.start().member(Integer.parseInt(Host.myIdx()));
    }

    @Test
    public void profileShowsMemberViewAndANewNicknameReachesTheBackEnd() {
        Host.start();
        ProfileActivity profile = profileTab("민수");
        Map<String, String> m = stored();
        // Gender, year and location are compared with the stored row, while the nation is checked
        // against a literal.
        assertEquals(m.get("gender"), Host.text(profile, R.id.main_item_2));
        assertEquals(m.get("year"), Host.text(profile, R.id.main_item_3));
        assertEquals("대한민국", Host.text(profile, R.id.main_item_4));
        assertEquals(m.get("location"), Host.text(profile, R.id.main_item_5));
        // The point line is awaited rather than asserted, because it may fill in after the member
        // fields.
        Host.waitFor(() -> Host.text(profile, R.id.my_point).equals("보유 포인트 100점"));

        // cate1 opens the nickname dialog, whose single field is edit(0).
        Host.click(profile, R.id.cate1);
        edit(0).setText("철수");
        confirm();
        Host.waitFor(() -> "철수".equals(stored().get("nickname")));
        Host.waitFor(() -> "변경되었습니다.".equals(ShadowToast.getTextOfLatestToast()));

        // A separate ProfileActivity launched outside MainActivity shows the nickname only if it
        // comes back from the back end, not from the first screen's views.
        ProfileActivity fresh = Host.launch(ProfileActivity.class, new Intent());
        Host.waitFor(() -> "철수".equals(Host.text(fresh, R.id.main_item_1)));
    }

    @Test
    public void eachEditReachesTheBackEndAndAFreshProfileShowsIt() {
        Host.start();
        ProfileActivity profile = profileTab("민수");

        Host.click(profile, R.id.cate1);
        // A nickname of spaces only is rejected with a toast; settle lets any request finish
        // before the stored nickname is checked unchanged.
        edit(0).setText("  ");
        confirm();
        assertEquals("닉네임을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        Host.settle();
        assertEquals("민수", stored().get("nickname"));

        Host.click(profile, R.id.cate6);
        edit(0).setText("안녕하세요");
        confirm();
        Host.waitFor(() -> "안녕하세요".equals(stored().get("introduce")));

        Host.click(profile, R.id.cate4);
        // Row 1 of the nation list is 일본; changing the nation resets the city label to 선택 안 함 and
        // stores an empty location.
        choose(1);
        confirm();
        assertEquals("선택 안 함", Host.text(profile, R.id.main_item_5));
        Host.waitFor(() -> "일본".equals(stored().get("country")) && "".equals(stored().get("location")));
        Host.click(profile, R.id.cate5);
        // Row 2 of 일본's city list stores 교토.
        choose(2);
        confirm();
        Host.waitFor(() -> "교토".equals(stored().get("location")));

        Host.click(profile, R.id.profile_pu);
        // Row 1 of the open-range list is shown as 친구에게만 공개 and stored as public "2".
        choose(1);
        confirm();
        Host.waitFor(() -> "2".equals(stored().get("public")));

        // The eee3 dialog has two fields: edit(0) becomes ect3, shown as title3, and edit(1)
        // becomes ect3_content, shown as text3.
        Host.click(profile.findViewById(R.id.eee3));
        edit(0).setText("취미");
        edit(1).setText("등산");
        confirm();
        Host.waitFor(() -> "등산".equals(stored().get("ect3_content")) && "취미".equals(stored().get("ect3")));

        ProfileActivity fresh = Host.launch(ProfileActivity.class, new Intent());
        Host.waitFor(() -> "안녕하세요".equals(Host.text(fresh, R.id.main_item_6)));
        assertEquals("일본", Host.text(fresh, R.id.main_item_4));
        assertEquals("교토", Host.text(fresh, R.id.main_item_5));
        assertEquals("친구에게만 공개", Host.text(fresh, R.id.profile_pu));
        assertEquals("취미", Host.text(fresh, R.id.title3));
        assertEquals("등산", Host.text(fresh, R.id.text3));
    }

    @Test
    public void eachListDialogStartsFromItsOwnChoice() {
        Host.start();
        ProfileActivity profile = profileTab("민수");
        // 대만 is the 8th nation; its city list has 6 entries, the open range list 3
        Host.click(profile, R.id.cate4);
        choose(7);
        confirm();
        Host.click(profile, R.id.cate5);
        // Confirming with no tap keeps the dialog's preselected row; nation row 7 lies past both
        // the 6 cities and the 3 ranges, so each list must keep its own checked index.
        confirm();
        assertEquals("타이베이", Host.text(profile, R.id.main_item_5));
        Host.waitFor(() -> "타이베이".equals(stored().get("location")));
        Host.click(profile, R.id.profile_pu);
        confirm();
        assertEquals("전체 공개", Host.text(profile, R.id.profile_pu));
        Host.click(profile, R.id.cate4);
        confirm();
        // Reopened, the nation dialog still starts at row 7, so confirming keeps 대만.
        assertEquals("대만", Host.text(profile, R.id.main_item_4));
    }

    @Test
    public void failedRequestsAreNotToldAsChangesAndStillCloseTheLoadingDialog() {
        BackEnd backEnd = Host.start();
        ProfileActivity profile = profileTab("민수");
        // Once the nickname path is marked failing, the request must end without the success
        // toast.
        backEnd.fail("member/update_nickname");
        Host.click(profile, R.id.cate1);
        edit(0).setText("철수");
        confirm();
        Host.settle();
        assertNotEquals("변경되었습니다.", ShadowToast.getTextOfLatestToast());

        backEnd.fail("member/view_img");
        ProfileActivity noAlbum = Host.launch(ProfileActivity.class, new Intent());
        // The loading dialog is captured right after launch and must close even though
        // member/view_img fails; the member fields still load.
        Dialog loading = dialog();
        Host.waitFor(() -> !loading.isShowing());
        assertEquals("민수", Host.text(noAlbum, R.id.main_item_1));

        // With member/view failing as well, the loading dialog still has to close.
        backEnd.fail("member/view");
        Host.launch(ProfileActivity.class, new Intent());
        Dialog again = dialog();
        Host.waitFor(() -> !again.isShowing());
    }

    /** The device has a camera app (the code asks the package manager before it starts the camera or the gallery). */
    static void camera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Only the capture intent gets a match; as the method comment says, that one lookup also
        // gates the gallery path.
        shadowOf(Host.context().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * Discards the activity's started intents in order until one carries the wanted action; a null
     * action is handled because equals is called on action.
     */
    static Intent next(Activity activity, String action) {
        Intent intent = Host.started(activity);
        while (!action.equals(intent.getAction())) intent = Host.started(activity);
        return intent;
    }

    /**
     * Picks "사진 촬영" (0) or "앨범에서 선택" (1) in the open photo menu and answers as the camera / gallery and the
     * crop app do: the crop writes a w x h PNG to its EXTRA_OUTPUT.
     */
    static void photo(Activity activity, int item, int w, int h) throws Exception {
        choose(item);
        // Item 0 answers a capture request and item 1 a pick request; a capture returns RESULT_OK
        // with no data, while a pick returns a content Uri for the chosen image.
        Intent request = next(activity, item == 0 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                item == 0 ? null : new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = next(activity, "com.android.camera.action.CROP");
        // The crop's EXTRA_OUTPUT decides where the test writes the image that the app reads after
        // the result.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // file_paths.xml: content://<app>.fileprovider/talk_img/<name> is files/TALK_IMG/<name>
        File file = "file".equals(out.getScheme()) ? new File(out.getPath())
                : new File(new File(activity.getFilesDir(), "TALK_IMG"), out.getLastPathSegment());
        // A file Uri is written at its own path; otherwise the last path segment is placed under
        // files/TALK_IMG, which must already exist or the write fails.
        ImageIO.write(image, "png", file);
        // An empty result intent is enough because the output location was fixed by EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** Width x height of an upload the back end serves. */
    static String size(String path) throws Exception {
        // The path is appended directly to the host, so it must start with a slash; ImageIO.read
        // returns null for unreadable data, which would throw on getWidth.
        BufferedImage image = ImageIO.read(new URL("http://app-server.example" + path));
        return image.getWidth() + "x" + image.getHeight();
    }

    /** What Glide was asked to show in the view, once it has shown it. */
    static Object shown(ImageView view) {
        // Glide keeps its Request in the view's tag; waiting for isComplete avoids reading a load
        // still in progress. The model field is read by reflection, so this depends on the request
        // class keeping that field name.
        Host.waitFor(() -> view.getTag() instanceof Request && ((Request) view.getTag()).isComplete());
        return ReflectionHelpers.getField(view.getTag(), "model");
    }

    @Test
    public void aProfilePhotoFromTheCameraIsShrunkUploadedAndShown() throws Exception {
        Host.start();
        ProfileActivity profile = profileTab("민수");
        camera();
        Host.click(profile, R.id.mainprofile);
        // A 1600x1200 capture must be stored as 800x600, half in each dimension, keeping the 4:3
        // ratio.
        photo(profile, 0, 1600, 1200);
        // profile stays empty until an upload path is stored.
        Host.waitFor(() -> !stored().get("profile").isEmpty());
        assertEquals("800x600", size(stored().get("profile")));

        ProfileActivity fresh = Host.launch(ProfileActivity.class, new Intent());
        // The fresh screen hands Glide the server host plus the stored path.
        assertEquals("http://app-server.example" + stored().get("profile"), shown(fresh.findViewById(R.id.mainprofile)));
    }

    @Test
    public void albumPhotosAreUploadedDeletedAndSeenByAnotherMember() throws Exception {
        Host.start();
        ProfileActivity profile = profileTab("민수");
        String me = Host.myIdx();
        camera();
        Host.click(profile, R.id.album_img);
        photo(profile, 1, 1600, 1200);
        // The wait is on the back end's album size, so the step ends only once the upload is
        // stored.
        Host.waitFor(() -> BackEnd.start().album(Integer.parseInt(me)).size() == 1);
        GridView grid = profile.findViewById(R.id.grid_main);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.frame_main).getVisibility());
        // the empty cell after the photos adds the next one
        assertEquals(2, grid.getAdapter().getCount());
        // Cell 1 is the empty add cell; tapping its image reopens the photo menu, and this time
        // the camera supplies a 300x200 image.
        Host.click(grid.getChildAt(1).findViewById(R.id.imageview0));
        photo(profile, 0, 300, 200);
        Host.waitFor(() -> BackEnd.start().album(Integer.parseInt(me)).size() == 2);
        List<String> album = BackEnd.start().album(Integer.parseInt(me));
        // The 1600x1200 gallery image is stored at 800x600, while the 300x200 one is stored
        // unchanged.
        assertEquals("800x600", size(album.get(0)));
        assertEquals("300x200", size(album.get(1)));
        // Two photos plus the add cell make three children.
        Host.waitFor(() -> grid.getChildCount() == 3);
        ImageView cell = grid.getChildAt(1).findViewById(R.id.imageview0);
        // The second cell's drawable is a bitmap 300 pixels wide, the new photo's width.
        assertEquals(300, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());

        // a fresh profile shows the album from the back end; deleting a photo there, as soon as the loading
        // dialog goes, uploads the rest
        ProfileActivity fresh = Host.launch(ProfileActivity.class, new Intent());
        Dialog loading = dialog();
        GridView freshGrid = fresh.findViewById(R.id.grid_main);
        Host.waitFor(() -> !loading.isShowing());
        // getView builds a cell for position 0 with no recycled view; tapping its close_imageview0
        // removes the first photo, the 800x600 one.
        Host.click(freshGrid.getAdapter().getView(0, null, freshGrid).findViewById(R.id.close_imageview0));
        Host.waitFor(() -> BackEnd.start().album(Integer.parseInt(me)).size() == 1);
        assertEquals("300x200", size(BackEnd.start().album(Integer.parseInt(me)).get(0)));
        Host.waitFor(() -> freshGrid.getChildCount() == 2);
        // The photo left is album.get(1) from before, now at cell 0, followed by the add cell.
        assertEquals("http://app-server.example" + album.get(1), shown(freshGrid.getChildAt(0).findViewById(R.id.imageview0)));

        // another member opens my profile
        Host.useAs(Host.member("영희", "여자", "1995"));
        // CheckActivity gets the profile owner's index as friend_idx; position 0 is passed along,
        // but its effect is not checked here.
        Activity check = Host.launch(CheckActivity.class, new Intent().putExtra("friend_idx", me).putExtra("position", 0));
        ImageView first = check.findViewById(R.id.album_img0);
        assertEquals("http://app-server.example" + BackEnd.start().album(Integer.parseInt(me)).get(0), shown(first));
        Host.click(first);
        // The started intent's image extra is the bare stored path, without the host prefix that
        // Glide was given.
        assertEquals(BackEnd.start().album(Integer.parseInt(me)).get(0), Host.started(check).getStringExtra("image"));
    }
}
