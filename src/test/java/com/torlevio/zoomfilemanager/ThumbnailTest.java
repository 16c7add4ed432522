/*
 * Tests of picture tiles and the ImageHashMap cache. Phone.restart sends AsyncTasks to a paused
 * executor, so loads queue until Phone.loads.runAll() runs them, and the count it returns shows
 * how many loads the frames started. Phone.idle then delivers the loaded pictures on the main
 * looper. The second test builds its own cache and calls clearCache directly.
 */
package com.torlevio.zoomfilemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Job 6: image tiles show their picture, loaded again sharper when zoomed, freed past the budget. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {

	/**
	 * Looks up the cache by absolute path and fails if no picture is loaded for it.
	 */
	static int loadedWidth(File f) {
		return ((BitmapDrawable) ImageHashMap.mThis.getImage(f.getAbsolutePath())).getBitmap().getWidth();
	}

	@Test
	public void imageTileLoadsPictureAndReloadsSharperWhenZoomed() throws Exception {
		Phone.launch();
		File dir = Phone.folder();
		File png = new File(dir, "big.png");
		ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "png", png);
		FileNode tile = Phone.show(dir).chListNode[0];
		// Showing dir queues exactly one load, for its only picture.
		assertEquals(1, Phone.loads.runAll());
		Phone.idle(0);
		int first = loadedWidth(png);
		// The first load is scaled down to less than half the 2000-pixel width.
		assertTrue(first < 2000 / 2);
		Phone.frame();
		Phone.frame();
		// Redrawing at the same zoom queues no new load.
		assertEquals(0, Phone.loads.runAll());
		float x = (tile.lTrans + tile.rTrans) / 2, y = (tile.tTrans + tile.bTrans) / 2;
		Phone.pinch(x - 20, y, x + 20, y, 4);
		Phone.frame();
		Phone.frame();
		assertEquals(1, Phone.loads.runAll());
		Phone.idle(0);
		// After a fourfold pinch the reload is more than twice as wide as the first.
		assertTrue(loadedWidth(png) > 2 * first);
	}

	@Test
	public void clearCacheFreesOnlyOffScreenLoadedPicturesPastBudget() {
		Phone.launch();
		int w = MainActivity.drawView.getWidth(), h = MainActivity.drawView.getHeight();
		ImageHashMap cache = new ImageHashMap();
		// The budget is 9 view areas: 5 + 2 + 5 + 1 = 13 of them are loaded
		String[] paths = {"onScreen", "pending", "offScreen", "offScreenLast"};
		int[] areas = {5, 2, 5, 1};
		Bitmap[] bitmaps = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			bitmaps[i] = Bitmap.createBitmap(w, h * areas[i], Bitmap.Config.ARGB_8888);
			// Only onScreen gets 1 in the fourth argument, and only pending gets true in the
			// fifth.
			cache.setImage(paths[i], bitmaps[i], new BitmapDrawable(null, bitmaps[i]), i == 0 ? 1 : 0, i == 1);
		}
		// Freeing offScreen cuts 13 view areas to 8, within the 9 allowed, so offScreenLast is
		// kept.
		cache.clearCache();
		assertNull(cache.getImage("offScreen"));
		assertTrue(bitmaps[2].isRecycled());
		assertNotNull(cache.getImage("onScreen"));
		assertNotNull(cache.getImage("pending"));
		assertNotNull(cache.getImage("offScreenLast"));
		assertFalse(bitmaps[3].isRecycled());
	}
}
