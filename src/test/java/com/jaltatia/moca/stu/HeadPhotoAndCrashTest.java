/*
 * Tests the head-photo clipper and the crash handler. The clipper rotates, clips, saves as PNG,
 * records and uploads a picture. The crash handler logs an uncaught exception to a file and hands
 * it on. clip opens ClipActivity on a file path and idles so the picture loads, and headImage
 * writes the 800x600 JPEG it is given.
 */
package com.jaltatia.moca.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.jaltatia.moca.stu.app.CrashHandler;
import com.jaltatia.moca.stu.camera.bean.TakePicBean;
import com.jaltatia.moca.stu.clipheadphoto.ClipActivity;
import com.jaltatia.moca.stu.clipheadphoto.clip.ClipImageLayout;
import com.jaltatia.moca.stu.db.dao.impl.TakePicDaoImpl;
import com.jaltatia.moca.stu.util.Configs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

public class HeadPhotoAndCrashTest extends AppTestCase {

	private ClipActivity clip(String path) {
		Intent intent = new Intent(app, ClipActivity.class).putExtra("path", path);
		ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, intent).setup().get();
		// 100 ms of looper time lets the screen finish loading the picture before the test reads
		// it.
		idle(100);
		return clip;
	}

	/** An 800x600 JPEG to clip. */
	private File headImage() throws Exception {
		File image = new File(app.getCacheDir(), "head.jpg");
		Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(image);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return image;
	}

	@Test
	public void headPhotoIsRotatedClippedSavedAsPngRecordedAndUploaded() throws Exception {
		ClipActivity clip = clip(headImage().getPath());
		ClipImageLayout layout = (ClipImageLayout) clip.findViewById(R.id.id_clipImageLayout);
		assertEquals(800, layout.getBitmap().getWidth());
		clip.findViewById(R.id.id_action_rotation).performClick();
		// A quarter turn swaps the sides: 800 wide by 600 high becomes 600 by 800.
		assertEquals(600, layout.getBitmap().getWidth());
		assertEquals(800, layout.getBitmap().getHeight());

		clip.findViewById(R.id.id_action_clip).performClick();
		waitFor(clip::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		String url = shadowOf(clip).getResultIntent().getStringExtra("path");
		assertTrue(url.startsWith("http://203.0.113.1:8090/inter/upload/"));

		// The head photo is recorded under the ids -1L and -1 through the same dao as homework
		// photos.
		List<TakePicBean> saved = new TakePicDaoImpl().queryPicById(-1L, -1);
		assertEquals(1, saved.size());
		assertEquals(url, saved.get(0).getNetPath());
		assertTrue(saved.get(0).getLocalPath().startsWith(Configs.SAVE_PHO_CACHE_PATH));
		byte[] png = Files.readAllBytes(new File(saved.get(0).getLocalPath()).toPath());
		// A PNG file starts with one byte and then the letters PNG, so bytes 1 to 3 show the
		// format.
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
	}

	@Test
	public void failedHeadPhotoUploadClosesTheDialogAndSaysSo() throws Exception {
		ClipActivity clip = clip(headImage().getPath());
		answerAllWith(500, "");
		clip.findViewById(R.id.id_action_clip).performClick();
		waitFor(() -> "上传失败".equals(toast()));
		// A failed upload must close the progress dialog and keep the screen open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(clip.isFinishing());
	}

	@Test
	public void missingHeadPhotoToastsAndDoesNothingMore() {
		ClipActivity clip = clip(new File(app.getCacheDir(), "none.jpg").getPath());
		assertEquals("图片加载失败", toast());
		// Without a picture, the clip action gets no listener at all.
		assertFalse(clip.findViewById(R.id.id_action_clip).hasOnClickListeners());
		assertFalse(clip.isFinishing());
	}

	@Test
	public void uncaughtExceptionIsLoggedThenHandedOn() throws Exception {
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		Throwable[] handedOn = new Throwable[1];
		// The recorder is installed before init, so that init takes it as the handler to hand on
		// to.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
		CrashHandler.getInstance().init(app);

		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crashing.start();
		crashing.join();

		assertEquals("boom", handedOn[0].getMessage());
		// Exactly one log file in the app's crash folder holds the exception's class and message.
		File[] logs = new File(app.getFilesDir(), "crash").listFiles();
		assertEquals(1, logs.length);
		String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(log.contains("java.lang.IllegalStateException: boom"));
	}
}
