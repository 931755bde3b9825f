/*
 * Walks a logged-in student through the homework flow: the chapter tree, each chapter's objective
 * questions, photos of the written part, and the submit. chooseUnit and doHomeworkScreen open
 * screens and wait for their data. question and answer press buttons on rows built fresh from the
 * list's adapter. camera and MediaScanner act as the camera app and the media scanner, so
 * takePhoto can run the whole capture, crop, save and upload path. Stored photos are checked
 * through TakePicDaoImpl under groupOfPhotos' id.
 */
package com.jaltatia.moca.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatia.moca.stu.activity.ChooseUnitActivity;
import com.jaltatia.moca.stu.activity.DoHomeworkActivity;
import com.jaltatia.moca.stu.activity.MocaCommonActivity;
import com.jaltatia.moca.stu.activity.ShowContentActivity;
import com.jaltatia.moca.stu.camera.activity.BigPicShowActivity;
import com.jaltatia.moca.stu.camera.bean.TakePicBean;
import com.jaltatia.moca.stu.camera.view.CropImageView;
import com.jaltatia.moca.stu.db.dao.impl.TakePicDaoImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeworkTest extends AppTestCase {

	/** Logs in as the seeded student and opens the chapter list from the home tab's go button. */
	private ChooseUnitActivity chooseUnit() throws Exception {
		MocaCommonActivity main = logIn("13800000001");
		main.findViewById(R.id.btn_to_choose_unit).performClick();
		ChooseUnitActivity units = follow(ChooseUnitActivity.class);
		LinearLayout list = (LinearLayout) units.findViewById(R.id.ll_unit);
		// Rows are filled after the chapter request returns, so the list starts empty.
		waitFor(() -> list.getChildCount() > 0);
		return units;
	}

	/** Taps the chapter's row in the list. */
	private static void open(ChooseUnitActivity units, String chapter) {
		LinearLayout list = (LinearLayout) units.findViewById(R.id.ll_unit);
		for (int i = 0; i < list.getChildCount(); i++) {
			// The row's first child holds the name; every row with a matching name is clicked,
			// though only leaf rows are clickable.
			if (((TextView) ((LinearLayout) list.getChildAt(i)).getChildAt(0)).getText().equals(chapter)) {
				list.getChildAt(i).performClick();
			}
		}
	}

	/** Opens the chapter's row in the list and waits for its questions. */
	private DoHomeworkActivity doHomework(ChooseUnitActivity units, String chapter) {
		return doHomeworkScreen(units, chapter).get();
	}

	private ActivityController<DoHomeworkActivity> doHomeworkScreen(ChooseUnitActivity units, String chapter) {
		open(units, chapter);
		// The screen is built from the started intent rather than through follow, so the
		// controller is kept for recreate.
		ActivityController<DoHomeworkActivity> screen = Robolectric.buildActivity(DoHomeworkActivity.class, started()).setup();
		// The submit button shows once the questions have loaded.
		waitFor(() -> screen.get().findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
		return screen;
	}

	/** The answer row of the objective question, as the list shows it. */
	private static View question(DoHomeworkActivity work, int index) {
		com.jaltatia.moca.stu.view.CustomExpandableListView list = (com.jaltatia.moca.stu.view.CustomExpandableListView) work
				.findViewById(R.id.exlv_homework);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Group 0 holds the objective questions; with no view to reuse, the adapter builds a fresh
		// row from the current answers on each call.
		return adapter.getChildView(0, index, false, null, list);
	}

	private static void answer(DoHomeworkActivity work, int index, int... buttons) {
		for (int button : buttons) {
			// Each button is pressed on a newly built row, so every press sees the answers left by
			// the one before.
			question(work, index).findViewById(button).performClick();
		}
	}

	/** The bitmap that the pager's page shows. */
	private static Bitmap shown(ViewGroup pages, int page) {
		Drawable image = ((ImageView) pages.getChildAt(page).findViewById(R.id.iv_do_work)).getDrawable();
		// Null while the page has not loaded its image yet.
		return image == null ? null : ((BitmapDrawable) image).getBitmap();
	}

	private static int color(View button) {
		// Assumes the button's background is a plain colour, as the option buttons' are.
		return ((ColorDrawable) button.getBackground()).getColor();
	}

	@Test
	public void chapterTreeIsIndentedByDepthAndALeafOpensItsHomework() throws Exception {
		ChooseUnitActivity units = chooseUnit();
		LinearLayout list = (LinearLayout) units.findViewById(R.id.ll_unit);
		String[] names = { "第一章 有理数", "1.1 正数和负数", "1.2 绝对值", "第二章 整式", "2.1 单项式" };
		// Depth 1 rows are chapters, and depth 2 rows are their sections.
		int[] depths = { 1, 2, 2, 1, 2 };
		assertEquals(names.length, list.getChildCount());
		for (int i = 0; i < names.length; i++) {
			LinearLayout row = (LinearLayout) list.getChildAt(i);
			TextView name = (TextView) row.getChildAt(0);
			assertEquals(names[i], name.getText());
			// Indentation is 50 px per depth: 50 for a chapter, 100 for a section.
			assertEquals(50 * depths[i], ((LinearLayout.LayoutParams) name.getLayoutParams()).leftMargin);
			// Only sections open homework.
			assertEquals(depths[i] == 2, row.isClickable());
		}
		DoHomeworkActivity work = doHomework(units, "2.1 单项式");
		// Section 2.1 passes dictId 21 in its intent.
		assertEquals(21L, work.getIntent().getLongExtra("dictId", 0));
		assertEquals("2.1 单项式", ((TextView) work.findViewById(R.id.tv_tital)).getText());
	}

	@Test
	public void noChaptersLeftToastsAndCloses() throws Exception {
		MocaCommonActivity main = logIn("13800000002");
		// Submissions recorded on the server after login, for dict ids 11 and 21, leave this
		// student no chapter to do.
		submitted(1002, 11, 21);
		main.findViewById(R.id.btn_to_choose_unit).performClick();
		ChooseUnitActivity units = follow(ChooseUnitActivity.class);
		// The list closes itself instead of showing an empty tree.
		waitFor(units::isFinishing);
		assertEquals("本次作业已完成... ...", toast());
	}

	@Test
	public void chapterWithoutAQuestionListShowsNoQuestions() throws Exception {
		ChooseUnitActivity units = chooseUnit();
		// From here on, every request gets a reply whose responseParams is empty.
		answerAllWith(200, "{\"requestId\":\"10000\",\"responseParams\":{}}");
		open(units, "1.1 正数和负数");
		// follow is used, not doHomework, because the submit button never shows here.
		DoHomeworkActivity work = follow(DoHomeworkActivity.class);
		waitFor(() -> work.findViewById(R.id.lyt_submit).getVisibility() == View.VISIBLE);
		// The submit area shows, but without its button, since there are no questions to submit.
		assertEquals(View.GONE, work.findViewById(R.id.btn_submit).getVisibility());
	}

	@Test
	public void answersToggleAndPersistAcrossReopening() throws Exception {
		ChooseUnitActivity units = chooseUnit();
		DoHomeworkActivity work = doHomework(units, "1.1 正数和负数");
		View row = question(work, 2);
		assertEquals("第3题", ((TextView) row.findViewById(R.id.tv_qid)).getText());
		// The third question offers options up to E, so F stays hidden.
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_E).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.btn_F).getVisibility());
		Button b = (Button) row.findViewById(R.id.btn_B);
		b.performClick();
		// A press selects an option and a second press clears it, each shown by the button's
		// background colour.
		assertEquals(0xFF5AB7F2, color(b));
		b.performClick();
		assertEquals(0xFFC5C5C5, color(b));
		// B was cleared above, so this leaves B and E chosen.
		answer(work, 2, R.id.btn_B, R.id.btn_E);
		work.finish();

		// Reopening the same section restores the chosen options on a new screen.
		DoHomeworkActivity again = doHomework(units, "1.1 正数和负数");
		View reopened = question(again, 2);
		assertEquals(0xFF5AB7F2, color(reopened.findViewById(R.id.btn_B)));
		assertEquals(0xFFC5C5C5, color(reopened.findViewById(R.id.btn_C)));
		assertEquals(0xFF5AB7F2, color(reopened.findViewById(R.id.btn_E)));
	}

	@Test
	public void submittingNamesTheUnansweredParts() throws Exception {
		DoHomeworkActivity work = doHomework(chooseUnit(), "1.2 绝对值");
		// Section 1.2 has two objective questions and a written part; only the first question is
		// answered here.
		answer(work, 0, R.id.btn_D);
		work.findViewById(R.id.btn_submit).performClick();
		// With objective and subjective parts both unanswered, the message names both.
		assertEquals("客观题、主观题您有未作答的题，请确定都做完再提交。", message(alert()));
		answer(work, 1, R.id.btn_F);
		work.findViewById(R.id.btn_submit).performClick();
		// Once both objective questions are answered, only the subjective part is named.
		assertEquals("主观题您有未作答的题，请确定都做完再提交。", message(alert()));
	}

	@Test
	public void photosAreCroppedSavedUploadedShownAndDeleted() throws Exception {
		DoHomeworkActivity work = doHomework(chooseUnit(), "1.1 正数和负数");
		// The first photo is retaken once before it is saved and uploaded.
		String first = takePhoto(work, work.findViewById(R.id.rl_note_takepic), true);
		assertTrue(first.startsWith("http://203.0.113.1:8090/inter/upload/"));
		GridView grid = (GridView) work.findViewById(R.id.gv_teachernote_pic);
		// After the first photo, the capture area hides and the grid takes over: one photo plus a
		// capture cell gives 2.
		assertEquals(View.GONE, work.findViewById(R.id.rl_note_takepic).getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		idle(100);
		// Cells are 100 dp high, converted to pixels at the screen's density.
		int cellHeight = Math.round(100 * app.getResources().getDisplayMetrics().density);
		assertEquals(cellHeight, grid.getChildAt(0).findViewById(R.id.ans_img_1).getHeight());
		assertEquals(cellHeight, grid.getChildAt(1).getHeight());

		// The grid's last cell takes the next photo.
		takePhoto(work, grid.getAdapter().getView(1, null, grid), false);
		assertEquals(3, grid.getAdapter().getCount());
		// Cells are recycled: the capture cell's view for a photo, the first photo's for the second.
		assertNotNull(grid.getAdapter().getView(1, grid.getAdapter().getView(2, null, grid), grid).findViewById(R.id.ans_img_1));
		View thumbnail = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		// A photo whose file has gone is shown from the server.
		String gone = new TakePicDaoImpl().queryPicById(groupOfPhotos(), 16).get(0).getLocalPath();
		new File(gone).delete();
		thumbnail.findViewById(R.id.ans_img_1).performClick();
		Intent big = started();
		assertEquals(BigPicShowActivity.class.getName(), big.getComponent().getClassName());
		BigPicShowActivity pager = Robolectric.buildActivity(BigPicShowActivity.class, big).setup().get();
		android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) pager.findViewById(R.id.viewPager);
		// The viewer opens on the tapped photo, the second of two.
		assertEquals(1, pages.getCurrentItem());
		waitFor(() -> pages.getChildCount() == 2 && shown(pages, 0) != null && shown(pages, 1) != null);
		// Neither page's bitmap was decoded from the deleted path.
		assertNotEquals(gone, shadowOf(shown(pages, 0)).getCreatedFromPath());
		assertNotEquals(gone, shadowOf(shown(pages, 1)).getCreatedFromPath());

		String second = new TakePicDaoImpl().queryPicById(groupOfPhotos(), 16).get(1).getLocalPath();
		// Deleting through the second photo's cell removes its row and its file, leaving the first
		// photo and a grid of one photo plus the capture cell.
		thumbnail.findViewById(R.id.bt_ans_delete1).performClick();
		List<TakePicBean> left = new TakePicDaoImpl().queryPicById(groupOfPhotos(), 16);
		assertEquals(1, left.size());
		assertEquals(first, left.get(0).getNetPath());
		assertFalse(new File(second).exists());
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void photoTakenWhileTheSystemRecreatedTheScreenIsStillCroppedAndSaved() throws Exception {
		ActivityController<DoHomeworkActivity> screen = doHomeworkScreen(chooseUnit(), "1.1 正数和负数");
		DoHomeworkActivity work = screen.get();
		// The provider is registered before the capture starts, so the scan of the camera's output
		// finds it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		work.findViewById(R.id.rl_note_takepic).performClick();
		// Recreating after the capture starts plays the system rebuilding the screen while the
		// camera is open.
		screen.recreate();
		DoHomeworkActivity again = screen.get();
		waitFor(() -> again.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
		// The capture intent comes from the old screen, and the result goes to the new one.
		camera(work, again);
		again.findViewById(R.id.btn_pic_save).performClick();
		// The new screen still crops and saves the photo taken for the old one.
		assertEquals(1, new TakePicDaoImpl().queryPicById(groupOfPhotos(), 16).size());
	}

	/** Native graphics, as a device, decode no bitmap from an empty file. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void emptyCaptureLeavesTheCropperEmptyAndSavesNothing() throws Exception {
		DoHomeworkActivity work = doHomework(chooseUnit(), "1.1 正数和负数");
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		work.findViewById(R.id.rl_note_takepic).performClick();
		Intent capture = shadowOf(work).getNextStartedActivityForResult().intent;
		// Writes an empty file where the camera should have written its picture.
		new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).close();
		shadowOf(work).receiveResult(capture, Activity.RESULT_OK, null);
		// The crop panel still opens with nothing decoded, and saving stores no photo.
		assertEquals(View.VISIBLE, work.findViewById(R.id.lyt_photo_operation).getVisibility());
		work.findViewById(R.id.btn_pic_save).performClick();
		assertTrue(new TakePicDaoImpl().queryPicById(groupOfPhotos(), 16).isEmpty());
	}

	@Test
	public void failedPhotoUploadIsTriedOnceMore() throws Exception {
		DoHomeworkActivity work = doHomework(chooseUnit(), "1.1 正数和负数");
		AtomicInteger uploads = answerAllWith(500, "");
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		work.findViewById(R.id.rl_note_takepic).performClick();
		camera(work, work);
		work.findViewById(R.id.btn_pic_save).performClick();
		// The first upload and a single retry reach the failing server.
		waitFor(() -> uploads.get() >= 2);
		// Extra real and looper time would let a third upload arrive, so a count of 2 shows there
		// is none.
		Thread.sleep(300);
		idle(300);
		assertEquals(2, uploads.get());
	}

	@Test
	public void fullSubmitGetsThePointsOpensTheSuccessPageAndClearsTheAnswers() throws Exception {
		DoHomeworkActivity work = doHomework(chooseUnit(), "1.1 正数和负数");
		answer(work, 0, R.id.btn_A);
		answer(work, 1, R.id.btn_B);
		answer(work, 2, R.id.btn_B, R.id.btn_E);
		takePhoto(work, work.findViewById(R.id.rl_note_takepic), false);
		work.findViewById(R.id.btn_submit).performClick();
		// The only alert is the confirmation asked before submitting.
		AlertDialog confirm = alert();
		assertEquals("你确定要提交吗？", message(confirm));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		ShowContentActivity success = follow(ShowContentActivity.class);
		// 5 for question 1, none for the wrong question 2, 10 for question 3, 10 for the photo.
		assertTrue(success.getIntent().getStringExtra("WEB_URL").contains("mkTeacherWorkId=3001&mkStudentId=1001&perJifen=25&dictId=11"));
		assertTrue(work.isFinishing());
		// A successful submit clears the stored photos and the answers stored under id 1, one
		// below the photo group.
		assertTrue(new TakePicDaoImpl().queryPicById(groupOfPhotos(), 16).isEmpty());
		assertTrue(new com.jaltatia.moca.stu.db.dao.impl.QuestionDetailDaoImpl().queryQuesDetailByDictId(groupOfPhotos() - 1).isEmpty());

		// After a submit, the page's share button shares the share page.
		success.findViewById(R.id.ibtn_surprise).performClick();
		// The app starts a chooser whose wrapped intent carries the share link as its text.
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared.endsWith("/moka/teacherCenter/shareInfo?mkTeacherWorkId=3001&dictId=11&mkStudentId=1001"));
	}

	@Test
	public void zeroPointsIsAFailedSubmitThatKeepsTheAnswers() throws Exception {
		DoHomeworkActivity work = doHomework(chooseUnit(), "1.2 绝对值");
		answer(work, 0, R.id.btn_A);
		answer(work, 1, R.id.btn_A);
		takePhoto(work, work.findViewById(R.id.rl_note_takepic), false);
		// An unknown student id, 9999, makes the server award 0 points.
		com.jaltatia.moca.stu.util.SharePreferencesUtils.getInstance(app).putString("student_Id", "9999");
		work.findViewById(R.id.btn_submit).performClick();
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "提交作业失败".equals(toast()));
		// A failed submit keeps the screen and the saved photo.
		assertFalse(work.isFinishing());
		assertEquals(1, new TakePicDaoImpl().queryPicById(groupOfPhotos(), 16).size());
	}

	/**
	 * Plays the device's media scanner, which Android asks to scan the camera's file:// output for
	 * a target below 30: it answers with the file's own Uri.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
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

	/**
	 * Plays the camera that the screen started: writes a JPEG where the app asked and returns
	 * RESULT_OK to the screen, or to the one the system recreated in its place.
	 */
	private File camera(DoHomeworkActivity startedBy, DoHomeworkActivity work) throws Exception {
		// Reads the capture intent from the screen that started the camera, which after a recreate
		// is not the screen that receives the result.
		Intent capture = shadowOf(startedBy).getNextStartedActivityForResult().intent;
		// Consumes the duplicate start, so later calls to started skip the capture.
		shadowOf(app).getNextStartedActivity(); // the same start, as the application saw it
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File output = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 400x300 JPEG is written where the app's EXTRA_OUTPUT Uri points.
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(output);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(work).receiveResult(capture, Activity.RESULT_OK, null);
		idle(100);
		assertEquals(View.VISIBLE, work.findViewById(R.id.lyt_photo_operation).getVisibility());
		// The cropper must hold a decoded image after the result arrives.
		assertNotNull(((CropImageView) work.findViewById(R.id.CropImageView)).getCroppedImage());
		return output;
	}

	/**
	 * Takes a photo from the view that starts the camera, retaken once if asked, then rotates it in
	 * the cropper and saves it; returns the url it was uploaded to.
	 */
	private String takePhoto(DoHomeworkActivity work, View camera, boolean retake) throws Exception {
		// The scanner provider must be in place before the camera output is scanned.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// Clicking the given view starts the camera, whether it is the capture area or the grid's
		// last cell.
		camera.performClick();
		File first = camera(work, work);
		if (retake) {
			work.findViewById(R.id.btn_pic_again).performClick();
			// Retaking deletes the previous capture's file.
			assertFalse(first.exists());
			camera(work, work);
		}
		work.findViewById(R.id.btn_pic_rotation).performClick();
		work.findViewById(R.id.btn_pic_save).performClick();
		idle(100);
		assertEquals(View.GONE, work.findViewById(R.id.lyt_photo_operation).getVisibility());
		List<TakePicBean>[] pics = new List[1];
		// The upload has ended once the newest stored photo has a non-empty net path, which is the
		// value returned.
		waitFor(() -> !(pics[0] = new TakePicDaoImpl().queryPicById(groupOfPhotos(), 16)).isEmpty()
				&& !pics[0].get(pics[0].size() - 1).getNetPath().isEmpty());
		return pics[0].get(pics[0].size() - 1).getNetPath();
	}

	/** The local group id of the chapter's written part: the second group stored. */
	private static long groupOfPhotos() {
		return 2;
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}
}
