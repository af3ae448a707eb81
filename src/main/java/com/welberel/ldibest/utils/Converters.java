/*
 * Static helpers that convert between Date, XMLGregorianCalendar, text and Unix seconds, plus time
 * rounding and two name helpers. The XML calendar converters and stringToDate turn failures into
 * null, while the NoTimezone pair declares Exception. The shared df format is guarded by
 * synchronizing on it, and stringToDate builds its own format on each call.
 */
package com.welberel.ldibest.utils;

import java.text.DateFormat;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class Converters {

    static final SimpleDateFormat sdfYmd = new SimpleDateFormat("yyyy-MM-dd");
    static final DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);

    /**
     * Null in gives null out; the calendar takes the JVM default zone, and a failure creating the
     * DatatypeFactory also yields null.
     */
    public static XMLGregorianCalendar dateToXGC(Date d){
        if (d == null)
            return null;

        GregorianCalendar gcal = new GregorianCalendar();
        gcal.setTime(d);
        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(gcal);
        } catch (Exception ex) {
            return null;
        }
    }

    public static XMLGregorianCalendar dateToXGC(Date d, TimeZone user_tz){
        if (d == null)
            return null;

        /*
        Copies every calendar field into a calendar of the given zone, except
        ZONE_OFFSET and DST_OFFSET, so the target zone keeps its own offsets.
        */

        GregorianCalendar gcalTz0 = new GregorianCalendar();
        gcalTz0.setTime(d);

        GregorianCalendar gcalTz = new GregorianCalendar(user_tz);
        // Wall-clock fields survive the copy, so 14:30 in the default zone becomes 14:30 in
        // user_tz, which is a different instant whenever the two offsets differ.
        for (int i = 0; i < GregorianCalendar.FIELD_COUNT; i++) {
            if (i == GregorianCalendar.ZONE_OFFSET || i == GregorianCalendar.DST_OFFSET)
                continue;
            gcalTz.set(i, gcalTz0.get(i));
        }

        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(gcalTz);
        } catch (Exception ex) {
            return null;
        }
    }

    public static Date xgcToDate(XMLGregorianCalendar xmlGc){
        try {
            // The default zone applies only when xmlGc has no timezone of its own; a null xmlGc
            // throws inside the try and yields null.
            GregorianCalendar gc = xmlGc.toGregorianCalendar(TimeZone.getDefault(), null, null);
            return gc.getTime();
        } catch (Exception ex){
            return null;
        }
    }

    public static String xgcToStringNoTimezone(XMLGregorianCalendar xmlGc) throws Exception {
        // Changes the caller's object: its timezone stays cleared after this call returns.
        xmlGc.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
        return xmlGc.toString();
    }

    public static XMLGregorianCalendar stringToXgcNoTimezone(String str) throws Exception {
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(str);
    }

    public static String dateToString(Date d){
        // Throws on null, unlike the XGC converters. The shared format is not thread-safe, so
        // callers take turns.
        synchronized (df) {
            return df.format(d);
        }
    }

    public static Date stringToDate(String s){
        // A fresh format on each call avoids locking on df; leniency lets out-of-range fields roll
        // over, and unparsable text yields null.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        dateFormat.setLenient(true);
        try {
            return dateFormat.parse(s);
        } catch (ParseException pex) {
            return null;
        }
    }

    public static Date unixTsToDate(long unixtsSec){
        return new Date(unixtsSec * 1000);
    }

    public static long dateToUnixTs(Date d){
        // Integer division truncates, so 1999 ms becomes 1 second.
        return d.getTime() / 1000;
    }

    /**
     * Rounds up to a multiple of min minutes: with min 5, secRound is 300, and 1000 gives 3
     * remainder 100, so 4 times 300 gives 1200, while 900 stays 900; a min of 0 divides by zero.
     */
    public static long unixTsRoundToMin(long unixts, int min){

        long secRound = min * 60;
        long unixtsRound = unixts / secRound;
        if (unixts % secRound > 0){
            unixtsRound++;
        }
        unixtsRound *= secRound;

        return unixtsRound;
    }

    public static Date dateRoundToMin(Date d, int min){
        // Milliseconds are truncated to whole seconds before rounding up, so 12:03:20.5 with min 5
        // gives 12:05:00.
        long unixts = d.getTime() / 1000;
        long unixtsRounded = unixTsRoundToMin(unixts, min);
        return new Date(unixtsRounded*1000);
    }

    /**
     * Takes the first character of at most two space-separated words: "red blue green" gives "rb",
     * one word gives one letter, and empty input gives an empty string.
     */
    public static String usernameToLettername(String username){
        String letterName = "";

        String[] words = username.split(" ");
        for (String word : words){
            // consecutive or leading spaces yield empty words
            if (word.isEmpty())
                continue;
            char c = word.charAt(0);
            letterName += c;
            if (letterName.length() == 2)
                break;
        }

        return letterName;
    }

    public static String stripAccents(String s)
    {
        // NFD splits accented letters into a base letter plus combining marks, which the regex
        // then removes, so é becomes e.
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        return s;
    }
}
