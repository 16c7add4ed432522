package com.torlevio.zoomfilemanager;

public interface objectTouchListenerInterface {
    /**
     * dF is a linear scale factor applied around the midpoint (mx, my).
     */
    public void setZoom(float dF, float mx, float my); //scale, midpoint x, midpoint y
    /**
     * Deltas are relative to the previous move event.
     */
    public void setTranslationScroll(float dx, float dy);
    public void onTap(boolean single, boolean rectangle, float taprecx, float taprecy, float tol); //coordinates of rect and tolerance
}
