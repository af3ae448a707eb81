package com.welberel.ui.widget.svg.fabricview;

/**
 * A shape drawn on the page of MySVGImageView.
 */
public interface CDrawable {
}
