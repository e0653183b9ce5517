/*
 * Text-file helpers on java.io readers and writers that log failures through Logger instead of
 * throwing. readFileToString gathers readLines output and appends the system line separator after
 * every line, so the result always ends with one when the file has lines. A missing file yields
 * "". writeString replaces the whole file and reports success as a boolean.
 */
package com.jaltalor.platform.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileHelper {

    public static String readFileToString(File file){
        final StringBuilder content = new StringBuilder();
        readLines(file, new LineCallback() {
            @Override
            public void onLine(String line) {
                content.append(line).append(System.getProperty("line.separator"));
            }
        });
        return content.toString();
    }

    public static void readLines(File file, LineCallback callback) {
        // A missing file is logged and the callback is never called.
        if (!file.exists()) {
            Logger.log(new Object[]{"FileHelper readFile() extraFile is not exist! " + file});
            return;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            // An IO error mid-read stops the loop; lines already passed to the callback stay
            // delivered, and the reader is closed in finally.
            while ((line = bufferedReader.readLine()) != null) {
                callback.onLine(line);
            }
        } catch (IOException e) {
            Logger.log("FileHelper", "readFile()", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger.log("FileHelper", "readFile()", e);
                }
            }
        }
    }

    public static boolean writeString(File file, String content){
        // Null content writes an empty file, truncating any existing one.
        if (content == null){
            content = "";
        }
        boolean ret = false;
        BufferedWriter bufferedWriter = null;
        try {
            // FileWriter overwrites the file and uses the platform default charset.
            bufferedWriter = new BufferedWriter(new FileWriter(file));
            bufferedWriter.write(content);
            bufferedWriter.flush();
            ret = true;
        } catch (IOException e) {
            Logger.log("FileHelper", "readFile()", e);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    Logger.log("FileHelper", "readFile()", e);
                }
            }
        }
        return ret;
    }

    public static boolean deleteFile(File file){
        // Returns false for null or missing files, otherwise the result of File.delete.
        if (file != null && file.exists()) {
            return file.delete();
        }
        return false;
    }

    public interface LineCallback {
        void onLine(String line);
    }
}
