/*
 * Turns raw touches on a view into scroll, pinch-zoom and long-press calls on the object set with
 * setTouchObject, which must be set before any move or long click arrives. onTouch sends every
 * event to MainActivity's gesture detector, then picks a path by pointer count. One finger feeds
 * scrollImage with per-move deltas. Two fingers feed zoomImage with a per-move scale ratio. The
 * start and last positions kept across events are shared with onLongClick, which fires a tap only
 * if the finger stayed near where it went down.
 */
package com.torlevio.zoomfilemanager;

import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

public class myTouchListener implements View.OnTouchListener, View.OnLongClickListener {
    //Also forwards every event to MainActivity's gesture detector.
    //For single touches, zooming and up down right left motions.
    float xUpFinal, yUpFinal;
    ListenerCallback listCall = new ListenerCallback();
    objectTouchListenerInterface tObj = null;
    boolean multitouchMode = false, scrollMode = false;
    float xPos1Init = 0, xPos2Init = 0, yPos1Init = 0, yPos2Init = 0;
    float xPos1 = 0, xPos2 = 0, yPos1 = 0, yPos2 = 0;
    float xOld1 = 0, xOld2 = 0, yOld1 = 0, yOld2 = 0;
    float zoomDI = 0, zoomDF = 0;
    float xInit = 0, yInit = 0, xOld = 0, yOld = 0, dx = 0, dy = 0;
    int redrawNum = 0;
    public void onInit() {

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The unmasked action is used, so two-finger pointer down/up events keep their pointer
        // index and fall to the default branch of multiTouchEvent.
        int myAction = event.getAction();
        MainActivity.gestureDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            return multiTouchEvent(myAction, v, event);
        }
        else {
            return singleTouchEvent(myAction, v, event);
        }
    }

    private boolean singleTouchEvent(int myAction, View v, MotionEvent event) {
        boolean allow = false;
        switch(myAction) {
            case MotionEvent.ACTION_DOWN:
                // The press point is kept for onLongClick, and the last point is set to it so the
                // first move gives a delta from the press.
                xInit = event.getX();
                yInit = event.getY();
                xOld = xInit;
                yOld = yInit;
                v.postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                xUpFinal = event.getX();
                yUpFinal = event.getY();
                multitouchMode = false;
                scrollMode = false;
                // Lifting the last finger clears the pinch points, so the next two-finger gesture
                // takes new starting points.
                resetZoom();
                v.postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a pinch has run, one-finger moves do not scroll until ACTION_UP clears
                // multitouchMode.
                if (!multitouchMode) {
                    scrollImage(v, event);
                }
                v.postInvalidate();
                allow = true;
                break;
        }
        return allow;
    }


    private boolean multiTouchEvent(int myAction, View v, MotionEvent event) {
        boolean allow = true;
        //initializing starting motion points
        if (xPos1Init == 0 && xPos2Init == 0 &&
                yPos1Init == 0 && yPos2Init == 0) {
            xPos1Init = event.getX(0);
            yPos1Init = event.getY(0);
            xPos2Init = event.getX(1);
            yPos2Init = event.getY(1);
            xOld1 = event.getX(0);
            yOld1 = event.getY(0);
            xOld2 = event.getX(1);
            yOld2 = event.getY(1);
        }
        switch(myAction) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                allow = false;
                break;
            case MotionEvent.ACTION_MOVE:
                multitouchMode = true;
                zoomImage(v, event);
                v.postInvalidate();
                allow = true;
                break;
            default:
                // A lifted finger ends the pinch, so the next pinch starts from fresh points.
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                    resetZoom();
                }
                allow = false;
                break;
        }
        return allow;
    }


    private void scrollImage(View v, MotionEvent event) {
        //Scroll the dots left, right, up and down.
        scrollMode = true;
        // Each delta is measured from the previous move, not the press, so the target gets small
        // steps.
        dx = event.getX() - xOld;
        dy = event.getY() - yOld;
        xOld = event.getX();
        yOld = event.getY();
        tObj.setTranslationScroll(dx, dy); //pass the scroll delta to the touch object
        // The checks run in order, and the first nonzero axis under half a pixel clears
        // scrollMode. For example, dx=3 and dy=0.2 clears it, but dx=3 and dy=0 skips every branch
        // and counts a redraw.
        if (dy > 0 && dy < .5) {
            scrollMode = false;
        }
        else if (dy < 0 && dy > -.5) {
            scrollMode = false;
        }
        else if (dx > 0 && dx < .5) {
            scrollMode = false;
        }
        else if (dx < 0 && dx > -.5) {
            scrollMode = false;
        }
        else {
            redrawNum++;
        }
    }


    private void zoomImage(View v, MotionEvent event) {
        //zooming into the dots
        xPos1 = event.getX(0);
        yPos1 = event.getY(0);
        xPos2 = event.getX(1);
        yPos2 = event.getY(1);
        // Both distances are squared, and the per-move scale is the square root of their ratio.
        // For example, fingers moving from 100 to 110 px apart give 12100/10000 = 1.21, and sqrt
        // gives 1.1. The zoom centre is the midpoint of the fingers.
        zoomDI = distancePoints(xOld1, xOld2, yOld1, yOld2);
        float intermDistance = distancePoints(xPos1, xPos2, yPos1, yPos2);
        zoomDF = intermDistance / zoomDI;
        float mx = (0.5f)*(xPos1+xPos2);
        float my = (0.5f)*(yPos1+yPos2);
        tObj.setZoom(FloatMath.sqrt(zoomDF), mx, my);
        // Storing the current points makes the next ratio relative to this move, so each call
        // passes an incremental scale, not a total one.
        xOld1 = event.getX(0);
        yOld1 = event.getY(0);
        xOld2 = event.getX(1);
        yOld2 = event.getY(1);
    }

    public void setTouchObject(objectTouchListenerInterface objT) {
        tObj = objT;
    }

    //squared distance between two points
    private float distancePoints(float x1, float x2, float y1, float y2) {
        return (x2-x1)*(x2-x1) + (y2-y1)*(y2-y1);
    }

    private void resetZoom() {
        xPos1Init = 0;
        xPos2Init = 0;
        yPos1Init = 0;
        yPos2Init = 0;
        xPos1 = 0;
        xPos2 = 0;
        yPos1 = 0;
        yPos2 = 0;
        xOld1 = 0;
        xOld2 = 0;
        yOld1 = 0;
        yOld2 = 0;
        zoomDI = 0;
        zoomDF = 0;
    }


    @Override
    public boolean onLongClick(View v) {
        boolean allow = true;
        // Each OR pair equals |xInit - xOld| <= 9. The y check below is the same, so a press at
        // (50,50) that last moved to (57,52) still counts.
        if (!((xInit - xOld >= 0 && xInit - xOld <= 9) || (xInit - xOld <= 0 && xInit - xOld >= -9))) {
            allow = false;
        }
        else if (multitouchMode) {
            allow = false;
        }
        else if (!((yInit - yOld >= 0 && yInit - yOld <= 9) || (yInit - yOld <= 0 && yInit - yOld >= -9))) {
            allow = false;
        }
        else {
            // The view must be a DrawView, or the cast fails. Returning true consumes the long
            // click.
            tObj.onTap(true, true, xInit, yInit, 100000.0f); //single tap for dot and rectangle
            DrawView dv = (DrawView)v;
            dv.fileInit(listCall);
        }
        return allow;
    }
}
