/*
 * Describes a location row for the xUtils database, with its fields stored as strings. The
 * constructor stamps the creation time. getList turns a raw query cursor back into objects, and
 * reading a stored row overwrites that stamp with the saved time.
 */
package com.example.threelibrary.database.location;

import android.database.Cursor;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A location fix waiting for upload (table "dlocation"). localTime is the moment the row was made,
 * "yyyy-MM-dd HH:mm:ss", so that rows sort by time as text.
 */
@Table(name = "dlocation")
public class DLocation {
    /**
     * The primary key, which the caller supplies rather than the database.
     */
    @Column(name = "mId", isId = true, autoGen = false)
    public String mId;
    @Column(name = "latitude")
    public String latitude;
    @Column(name = "longitude")
    public String longitude;
    @Column(name = "uuid")
    public String uuid;
    @Column(name = "speed")
    public String speed;
    /**
     * Has no setter. It is set by the constructor or, when read back, by getList.
     */
    @Column(name = "localTime")
    private String localTime;

    public DLocation() {
        // Fixed-width, zero-padded fields from largest to smallest unit make text order match time
        // order. The time zone is the device's default.
        localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public String getmId() {
        return mId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSpeed() {
        return speed;
    }

    public String getLocalTime() {
        return localTime;
    }

    /**
     * The rows of a "select * from dlocation ..." cursor, which it closes.
     */
    public List<DLocation> getList(Cursor cursor) {
        List<DLocation> list = new ArrayList<DLocation>();
        try {
            // moveToNext starts before the first row, so an empty cursor yields an empty list.
            while (cursor.moveToNext()) {
                DLocation location = new DLocation();
                location.mId = cursor.getString(cursor.getColumnIndex("mId"));
                location.latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                location.longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                location.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                location.speed = cursor.getString(cursor.getColumnIndex("speed"));
                // Replaces the new object's creation stamp with the time that was stored.
                location.localTime = cursor.getString(cursor.getColumnIndex("localTime"));
                list.add(location);
            }
        } finally {
            // The cursor is closed even when reading a column throws.
            cursor.close();
        }
        return list;
    }
}
