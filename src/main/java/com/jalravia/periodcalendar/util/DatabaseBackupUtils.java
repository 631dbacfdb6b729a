/*
 * Copies the app database to and from one fixed file on external storage,
 * MyPeriodTracker/backup/myperiodtrack.db. backupDatabase writes that file and hasBackupFile
 * reports whether it is readable. restoreBackup copies it over the live database file, then
 * empties PeriodDataManager's entity caches so later queries read the restored rows.
 */
package com.jalravia.periodcalendar.util;

import android.content.Context;
import android.os.Environment;

import com.jalravia.periodcalendar.db.PeriodDataManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class DatabaseBackupUtils {
    public static boolean hasBackupFile() {
        File file = new File(Environment.getExternalStorageDirectory(), "MyPeriodTracker/backup");
        // Returns true only when both the folder and the file exist and are readable.
        if (file.exists() && file.canRead()) {
            File file2 = new File(file, "myperiodtrack.db");
            if (file2.exists() && file2.canRead()) {
                return true;
            }
        }
        return false;
    }

    public static boolean restoreBackup(Context context, String dbName) {
        boolean restored = false;
        File backupDir = new File(Environment.getExternalStorageDirectory(), "MyPeriodTracker/backup");
        if (backupDir.exists() && backupDir.canRead()) {
            File backupFile = new File(backupDir, "myperiodtrack.db");
            if (backupFile.exists() && backupFile.canRead()) {
                // dbName is resolved under the app's private database directory, and the copy
                // overwrites that file while PeriodDataManager's session stays open.
                File dbFile = context.getDatabasePath(dbName);
                try (FileChannel source = new FileInputStream(backupFile).getChannel();
                     FileChannel destination = new FileOutputStream(dbFile).getChannel()) {
                    destination.transferFrom(source, 0L, source.size());
                    // the session's cached entities would hide the restored rows
                    PeriodDataManager.getInstance(context).session.periodEntityDao.detachAll();
                    PeriodDataManager.getInstance(context).session.dailyRecordEntityDao.detachAll();
                    restored = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    restored = false;
                }
            }
        }
        return restored;
    }

    public static boolean backupDatabase(Context context, String dbName) {
        try {
            File backupDir = new File(Environment.getExternalStorageDirectory(), "MyPeriodTracker/backup");
            if (!backupDir.exists()) {
                // The result of mkdirs is not checked; the canWrite test below turns a failed
                // creation into false.
                backupDir.mkdirs();
            }
            File dataDirectory = Environment.getDataDirectory();
            if (backupDir.canWrite()) {
                File dbFile = context.getDatabasePath(dbName);
                File backupFile = new File(backupDir, "myperiodtrack.db");
                if (dbFile.exists()) {
                    try (FileChannel source = new FileInputStream(dbFile).getChannel();
                         FileChannel destination = new FileOutputStream(backupFile).getChannel()) {
                        destination.transferFrom(source, 0L, source.size());
                    }
                    // Returns false when the folder is not writable or the database file does not
                    // exist yet. Every exception is swallowed into false.
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
