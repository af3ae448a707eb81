/*
 * Converts an SVG document, read with an XML pull parser, into Android vector-drawable XML text,
 * and can also collect each path as a DrawingDataSketchPathAction. svg2VD checks for the svg root,
 * takes the viewport size from its viewBox, and walks the top-level g elements. readGroup reads a
 * group's stroke attributes and passes each child path's d value, with those attributes, to
 * outputAddPath. outputAddPath appends a path element to the shared outputBuffer and adds an
 * action when sketchActionList exists. convertToPathList creates that list before parsing so that
 * it gets filled; convertToString leaves the list as it is.
 */
package com.welberel.libs.image;

import android.util.Log;
import android.util.Xml;

import com.welberel.ldibest.data.SketchPathData;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse state lives in instance fields, so conversions run with the same object share the path
 * counters and the action list.
 */
public class SVG2VectorDrawable {
    private String SVG_TAG_ROOT = "svg";
    private String SVG_TAG_GROUP = "g";
    private String SVG_TAG_PATH = "path";

    private String SVG_ATTR_STROKE = "stroke";
    private String SVG_ATTR_STROKE_WIDTH = "stroke-width";
    private String SVG_ATTR_STROKE_LINECAP = "stroke-linecap";
    private String SVG_ATTR_STROKE_LINEJOIN = "stroke-linejoin";
    private String SVG_ATTR_PATH = "d";

    private String SVG_ATTR_VIEWBOX = "viewBox";

    private String SVG_PATH_NAME = "p";


    /**
     * Fixed text: the size and viewport here are constants, and the viewBox read later only feeds
     * the getters.
     */
    private String VD_HEADER = "<vector xmlns:android=\"http://schemas.android.com/apk/res/android\"\n" +
            "    android:width=\"100dp\"\n" +
            "    android:height=\"100dp\"\n" +
            "    android:viewportWidth=\"100\"\n" +
            "    android:viewportHeight=\"100\">";
    private StringBuffer outputBuffer;


    /**
     * pathIdx names output paths from p1 upward and pathDataIdx numbers sketch data from 0; svg2VD
     * resets neither, so a second conversion on the same instance continues both sequences.
     */
    int pathIdx = 0, viewPortWidth = 0, viewPortHeight = 0, pathDataIdx = 0;

    /**
     * Null until convertToPathList creates it; outputAddPath adds to it only while it is non-null.
     */
    List<DrawingDataSketchPathAction> sketchActionList;

    public String convertToString(StringReader svg) throws IOException, XmlPullParserException {
        return svg2VD(svg);
    }

    /**
     * Each call gets a new list; the XML string is still built but not returned.
     */
    public List<DrawingDataSketchPathAction> convertToPathList(Reader svg) throws IOException, XmlPullParserException {
        sketchActionList = new ArrayList<>();
        svg2VD(svg);
        return sketchActionList;
    }

    public int getViewPortWidth() {
        return viewPortWidth;
    }

    public int getViewPortHeight() {
        return viewPortHeight;
    }

    private String svg2VD(Reader svg) throws IOException, XmlPullParserException {
        // Rebuilt from the header on each call, so the returned string holds only the current
        // document's paths.
        outputBuffer = new StringBuffer();
        outputBuffer.append(VD_HEADER);
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, getName returns the raw tag name, which the plain
        // comparisons with svg, g and path rely on.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(svg);

        // Moves to the first tag, skipping whitespace; require then throws XmlPullParserException
        // unless it is an svg start tag.
        parser.nextTag();

        parser.require(XmlPullParser.START_TAG, null, SVG_TAG_ROOT);

        String viewBox = parser.getAttributeValue(null, SVG_ATTR_VIEWBOX);

        // Needs at least four whitespace-separated values with integer width and height, so "0 0
        // 400 400" gives 400 and 400; a missing viewBox leaves it null and split throws.
        String[] dimensions = viewBox.split("\\s+");
        viewPortWidth = Integer.parseInt(dimensions[2]);
        viewPortHeight = Integer.parseInt(dimensions[3]);


        // Stops at the first end tag at this level, which is the root's closing tag because
        // readGroup consumes each group, and skip every other element, up to its own end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals(SVG_TAG_GROUP)) {

                Log.e("group added", "yes");
                readGroup(parser);
            } else {
                skip(parser);
            }
        }
        outputBuffer.append("</vector>");
        return outputBuffer.toString();
    }

    /**
     * The stroke attributes are read once from the g start tag and shared by every path inside it.
     * A missing attribute stays null and is written as the text "null".
     */
    private void readGroup(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, SVG_TAG_GROUP);

        MySVGGroup curGroup = new MySVGGroup();

        curGroup.strokeColor = parser.getAttributeValue(null, SVG_ATTR_STROKE);
        curGroup.strokeWidth = parser.getAttributeValue(null, SVG_ATTR_STROKE_WIDTH);
        curGroup.strokeLinecap = parser.getAttributeValue(null, SVG_ATTR_STROKE_LINECAP);
        curGroup.strokeLinejoin = parser.getAttributeValue(null, SVG_ATTR_STROKE_LINEJOIN);

        // Only direct path children are handled; any other element is skipped up to its own end
        // tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals(SVG_TAG_PATH)) {
                outputAddPath(curGroup, readPath(parser));
            } else {
                skip(parser);
            }
        }
    }

    /**
     * Keeps only the d attribute. The single next() lands on the end tag of an empty path element,
     * so readGroup's loop goes on with the next sibling.
     */
    private MySVGPath readPath(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, SVG_TAG_PATH);

        MySVGPath path = new MySVGPath();
        path.path = parser.getAttributeValue(null, SVG_ATTR_PATH);

        parser.next();

        return path;
    }

    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }


    private void outputAddPath(MySVGGroup group, MySVGPath curPath) {
        // Incremented before use, so the first path is named p1.
        pathIdx++;
        String pathNo = SVG_PATH_NAME + String.valueOf(pathIdx);

        String buf = "<path "
                + " android:name=\"" + pathNo + "\""
                + " android:strokeColor=\"" + group.strokeColor + "\""
                + " android:strokeWidth=\"" + group.strokeWidth + "\""
                + " android:strokeLineJoin=\"" + group.strokeLinejoin + "\""
                + " android:strokeLineCap=\"" + group.strokeLinecap + "\""
                + " android:pathData=\"" + curPath.path + "\"/>";

        outputBuffer.append(buf);

        // the action list only exists when converting to a path list
        if (sketchActionList != null) {
            // stroke-width must be integer text such as "6", otherwise parseInt throws
            // NumberFormatException. The first path gets index 0, because pathDataIdx is read
            // before it is advanced.
            SketchPathData sketchPathData = new SketchPathData(pathDataIdx, group.strokeColor, Integer.parseInt(group.strokeWidth), curPath.path);
            DrawingDataSketchPathAction drawingDataSketchPathAction = new DrawingDataSketchPathAction(sketchPathData);
            sketchActionList.add(drawingDataSketchPathAction);
        }
        // Advanced in both modes, so it counts every path written, not only list entries.
        pathDataIdx++;

    }

    /**
     * Counts nesting from the current start tag. For a start, a child b start and end, then a end,
     * depth goes 1, 2, 1, 0 and stops on a's end tag. Text events leave depth unchanged.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    private class MySVGPath {
        String path;
    }

    private class MySVGGroup {
        String strokeColor;
        String strokeWidth;
        String strokeLinecap;
        String strokeLinejoin;
    }
}
