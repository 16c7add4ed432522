/*
 * Tests of DrawView layout and gestures: the root tile's grid, FileNode.validate's cell
 * arithmetic, dragging, pinch zoom with its lower limit, and the top bar's path. Each test sets
 * the ViewTransform's scale and translation, either directly or through Phone.show, then draws a
 * frame so the screen edges lTrans to bTrans are recomputed before it compares them. Gestures are
 * sent as real touch events through Phone.touch.
 */
package com.torlevio.zoomfilemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Jobs 1 to 4: the start, pan, pinch zoom and the top bar, with the layout and culling rules. */
@RunWith(RobolectricTestRunner.class)
public class ViewTest {

	@Test
	public void startCreatesPreferencesAndLaysRootOutInGrid() {
		MainActivity activity = Phone.launch();
		// Starting the app creates AppPreferences.txt in external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "AppPreferences.txt").exists());
		assertNotNull(activity.findViewById(R.id.topBar));
		Phone.frame();
		FileNode root = MainActivity.drawView.rootFile;
		// dem is the number of columns, ceil(sqrt(n)). For 20 entries that is 5 columns, so entry
		// 7 shares its left edge with entry 2 and its top edge with entry 5.
		int n = new File("/").listFiles().length, dem = (int) Math.ceil(Math.sqrt(n));
		assertEquals(n, root.numChild);
		for (int i = 0; i < n; i++) {
			assertEquals(root.chListNode[i % dem].l, root.chListNode[i].l, 0.001f);
			assertEquals(root.chListNode[i - i % dem].t, root.chListNode[i].t, 0.001f);
			// At scale 1 and zero translation, screen edges equal layout edges.
			assertEquals(root.chListNode[i].l, root.chListNode[i].lTrans, 0.001f);
		}
		assertTrue(root.chListNode[dem - 1].l > root.chListNode[dem - 2].l);
		assertTrue(root.chListNode[dem].t > root.chListNode[0].t);
	}

	@Test
	public void validateLaysChildrenInCeilSqrtGridOfNinetyPercentCells() throws Exception {
		FileNode node = new FileNode();
		node.r = 1000;
		node.b = 1000;
		// Ten entries give ceil(sqrt(10)) = 4 columns and 3 rows. Four 212.5-wide cells fill 850,
		// leaving 75 on each side, and the 10.625 inset is 5% of 212.5.
		node.validate(Phone.folder("0", "1", "2", "3", "4", "5", "6", "7", "8", "9/"));
		assertEquals(10, node.numChild);
		// 4 cells a row, each 212.5 wide, after a 7.5% left and 15% top margin; 5% gap inside
		FileNode first = node.chListNode[0], fifth = node.chListNode[4], tenth = node.chListNode[9];
		assertEquals(75 + 10.625f, first.l, 0.001f);
		assertEquals(75 + 212.5f - 10.625f, first.r, 0.001f);
		assertEquals(150 + 10.625f, first.t, 0.001f);
		// Index 4 starts the second row in column 0. Index 9 is in row 2, column 1.
		assertEquals(first.l, fifth.l, 0.001f);
		assertEquals(first.t + 212.5f, fifth.t, 0.001f);
		assertEquals(first.l + 212.5f, tenth.l, 0.001f);
		assertEquals(first.t + 2 * 212.5f, tenth.t, 0.001f);
		// The empty folder "9/" is valid, has children, and lists 0 of them. A plain file has no
		// children.
		tenth.validate(tenth.mFile);
		assertTrue(tenth.isValid() && tenth.hasChildren());
		assertEquals(0, tenth.numChild);
		first.validate(first.mFile);
		assertTrue(first.isValid());
		assertFalse(first.hasChildren());
	}

	@Test
	public void dragMovesTilesAndSkipsThoseOffScreen() throws Exception {
		Phone.launch();
		File dir = Phone.folder("sub/");
		FileNode sub = Phone.show(dir).chListNode[0];
		float l = sub.lTrans, t = sub.tTrans;
		// Dragging by (30, 40) moves the tile's screen edges by the same amount.
		Phone.touch(MotionEvent.ACTION_DOWN, 100, 100);
		Phone.touch(MotionEvent.ACTION_MOVE, 130, 140);
		Phone.touch(MotionEvent.ACTION_UP, 130, 140);
		Phone.frame();
		assertEquals(l + 30, sub.lTrans, 0.001f);
		assertEquals(t + 40, sub.tTrans, 0.001f);
		Phone.touch(MotionEvent.ACTION_DOWN, 100, 100);
		// This drag would put the tile's right edge at -1, fully off screen, so the frame skips it
		// and its lTrans keeps its old value.
		Phone.touch(MotionEvent.ACTION_MOVE, 100 - sub.rTrans - 1, 100);
		Phone.touch(MotionEvent.ACTION_UP, 100 - sub.rTrans - 1, 100);
		Phone.frame();
		assertEquals(l + 30, sub.lTrans, 0.001f);
	}

	@Test
	public void pinchScalesAboutMidpointNeverBelowOneAndListsFoldersPastTwentyPixels() throws Exception {
		Phone.launch();
		File dir = Phone.folder("sub/");
		FileNode node = Phone.show(dir);
		ViewTransform view = MainActivity.drawView.mTObject;
		// Relisted while 15 px wide, dir is too small to draw, so its sub folder is not listed
		float mid = (node.l + node.r) / 2, midY = (node.t + node.b) / 2;
		// Sets the scale so that dir is 15 px wide, with its centre at screen (100, 100).
		view.scale = 15 / (node.r - node.l);
		view.transX = 100 - view.scale * mid;
		view.transY = 100 - view.scale * midY;
		MainActivity.drawView.invalidateRoot();
		Phone.frame();
		node = Phone.node(dir);
		FileNode sub = node.chListNode[0];
		assertFalse(sub.isValid());
		float before = view.scale;
		// A factor-2 pinch about (100, 100) doubles the scale while keeping dir's midpoint under
		// that point.
		Phone.pinch(80, 100, 120, 100, 2);
		assertEquals(2 * before, view.scale, 0.0001f);
		assertEquals(mid, view.fromScreenX(100), 0.01f);
		assertEquals(midY, view.fromScreenY(100), 0.01f);
		Phone.frame();
		// At 30 px dir passes the 20-pixel limit, so its subfolder is now listed.
		assertTrue(sub.isValid());
		assertEquals(view.toScreenX(node.l), node.lTrans, 0.001f);
		// Shrinking by 0.001 would go below 1, so the scale stops at 1, still about the same
		// midpoint.
		Phone.pinch(50, 100, 150, 100, 0.001f);
		assertEquals(1, view.scale, 0);
		assertEquals(mid, view.fromScreenX(100), 0.01f);
	}

	@Test
	public void topBarShowsDeepestFolderCoveringTheView() throws Exception {
		MainActivity activity = Phone.launch();
		File dir = Phone.folder("sub/");
		Phone.show(dir);
		TextView topBar = activity.findViewById(R.id.topBar);
		// dir fills the view exactly, edges included, so it does not yet cover it
		assertEquals(dir.getParent(), topBar.getText().toString());
		// A 1.2 zoom about (150, 200) makes dir larger than the view, so the bar shows dir's own
		// path.
		Phone.pinch(100, 200, 200, 200, 1.2f);
		Phone.frame();
		assertEquals(dir.getPath(), topBar.getText().toString());
	}
}
