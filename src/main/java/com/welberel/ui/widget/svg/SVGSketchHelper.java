/*
 * Converts sketch strokes to an SVG string and back. The writer puts each run of paths that share
 * stroke color and width into one <g> group carrying those attributes. The reader takes the stroke
 * attributes from each <g> and gives them to every <path> inside it, so written paths come back in
 * order with their colors, widths and path data.
 */
package com.welberel.ui.widget.svg;

import com.welberel.ldibest.data.SketchPathData;
import com.welberel.libs.utils.XMLHelper;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SVGSketchHelper {

    public static String sketchPathDataList2Svg(int width, int height, List<SketchPathData> sketchPathDataList) {
        StringBuilder strb = new StringBuilder();
        strb.append("<svg x='0' y='0' width='" + String.valueOf(width) + "' height='" + String.valueOf(height) + "' version='1.1' xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'>");

        // Holds the list's lock for the whole loop, so code that changes the list under the same
        // lock waits until the string is built.
        synchronized (sketchPathDataList) {
            SketchPathData lastSketchPathData = null;
            boolean isOpenGTag = false;
            for (SketchPathData sketchPathData : sketchPathDataList) {
                // A missing stroke color counts as #ffffff on both sides, so a null color after a
                // white one stays in the same group.
                String lastBrushColor = lastSketchPathData == null || (lastSketchPathData != null && lastSketchPathData.getStrokeColor() == null) ? "#ffffff" : lastSketchPathData.getStrokeColor();
                String newBrushColor = sketchPathData.getStrokeColor() != null ? sketchPathData.getStrokeColor() : "#ffffff";

                //change brush, then new path is required
                if (lastSketchPathData == null || !lastBrushColor.equals(newBrushColor) || lastSketchPathData.getStrokeWidth() != sketchPathData.getStrokeWidth()) {
                    if (isOpenGTag) {
                        strb.append("</g>\n");
                    }
                    strb.append("<g fill='none' stroke='" + XMLHelper.escapeXml("" + newBrushColor) + "' stroke-width='" + XMLHelper.escapeXml("" + sketchPathData.getStrokeWidth()) + "' stroke-linecap='round' stroke-linejoin='miter' stroke-miterlimit='10'>");

                    isOpenGTag = true;
                }


                String pathDataXml = "<path ";
                pathDataXml += "d='" + XMLHelper.escapeXml("" + sketchPathData.getPathData()) + "'";
                pathDataXml += "/>";

                strb.append(pathDataXml);

                lastSketchPathData = sketchPathData;
            }
            // Closes the last group; an empty list yields an svg element with no groups.
            if (isOpenGTag) {
                strb.append("</g>\n");
            }
            strb.append("</svg>");
        }
        return strb.toString();
    }

    public static List<SketchPathData> svg2SketchPathDataList(String svgString, int svgId) throws XmlPullParserException, IOException {
        List<SketchPathData> sketchPathDataList = new ArrayList<>();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespaces on, the null namespace in getAttributeValue matches the unprefixed
        // attributes the writer uses.
        factory.setNamespaceAware(true);

        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(svgString));

        // Walks every <g> group. The stroke color and width come from the group, as the writer
        // puts them there.
        int gEventType = xpp.next();
        while (gEventType != XmlPullParser.END_DOCUMENT) {
            if (gEventType == XmlPullParser.START_TAG && "g".equals(xpp.getName())) {
                String currentStrokeColor = xpp.getAttributeValue(null, "stroke");
                String currentStrokeWidth = xpp.getAttributeValue(null, "stroke-width");

                int pathEventType = xpp.next();
                // Stops at the first </g> end tag, so a nested group ends the outer one early;
                // paths outside any group are skipped.
                while (!(pathEventType == XmlPullParser.END_TAG && "g".equals(xpp.getName()))) {
                    if (pathEventType == XmlPullParser.START_TAG && "path".equals(xpp.getName())) {
                        String strokeWidth = currentStrokeWidth;
                        String pathData = xpp.getAttributeValue(null, "d");
                        // Integer.valueOf throws NumberFormatException when stroke-width is
                        // missing or not a whole number, such as 2.5, which ends the whole parse.
                        SketchPathData sketchPathData = new SketchPathData(svgId, currentStrokeColor, Integer.valueOf(strokeWidth), pathData);
                        sketchPathDataList.add(sketchPathData);
                    }
                    pathEventType = xpp.next();
                }
            }
            gEventType = xpp.next();
        }

        return sketchPathDataList;
    }

}
