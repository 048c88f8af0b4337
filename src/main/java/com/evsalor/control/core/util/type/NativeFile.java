/*
 * Converts camera file records between JSON text and ICatchFile objects, using the same eleven
 * keys in both directions. A batch arrives as one string of JSON records separated by semicolons.
 * toIcatchFiles splits it and passes each piece to the single-record parser, which yields null for
 * an unparsable record or a negative handle. The class has no fields, so every call is
 * independent.
 */
package com.evsalor.control.core.util.type;

import com.evsalor.control.core.CoreLogger;
import com.evsalor.reliant.customer.type.ICatchFile;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeFile {

    /**
     * A null input gives an empty list, but an empty string does not: split yields one empty
     * record, whose parse fails and adds a single null. Split drops trailing empty pieces, so
     * "A;B;" gives two records. Failed records stay in the list as null entries in their original
     * positions.
     */
    public static List<ICatchFile> toIcatchFiles(String files) {
        List<ICatchFile> fileList = new LinkedList<>();
        if (files == null) {
            return fileList;
        }
        String[] records = files.split(";");
        for (String record : records) {
            fileList.add(toICatchFile(record));
        }
        return fileList;
    }

    /**
     * Parses one JSON record. Any missing or mistyped key returns null before anything is logged.
     */
    public static ICatchFile toICatchFile(String file) {
        int fileHandle;
        String filePath;
        String fileName;
        String fileDate;
        long fileSize;
        double framerate;
        int fileWidth;
        int fileHeight;
        int fileType;
        int fileProtection;
        int fileDuration;
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject(file);
            fileHandle = jsonObject.getInt("fileHandle");
            filePath = jsonObject.getString("filePath");
            fileName = jsonObject.getString("fileName");
            fileDate = jsonObject.getString("fileDate");
            fileSize = jsonObject.getLong("fileSize");
            // The JSON key is frameRate with a capital R, matching the writer below, even though
            // the local variable is spelled framerate.
            framerate = jsonObject.getDouble("frameRate");
            fileWidth = jsonObject.getInt("fileWidth");
            fileHeight = jsonObject.getInt("fileHeight");
            fileType = jsonObject.getInt("fileType");
            fileProtection = jsonObject.getInt("fileProtection");
            fileDuration = jsonObject.getInt("fileDuration");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        CoreLogger.logI("String2IcatchFile", "fileHandle: " + fileHandle);
        CoreLogger.logI("String2IcatchFile", "filePath: " + filePath);
        CoreLogger.logI("String2IcatchFile", "fileName: " + fileName);
        CoreLogger.logI("String2IcatchFile", "fileDate: " + fileDate);
        CoreLogger.logI("String2IcatchFile", "fileType: " + fileType);
        CoreLogger.logI("String2IcatchFile", "fileSize: " + fileSize);
        CoreLogger.logI("String2IcatchFile", "framerate: " + framerate);
        CoreLogger.logI("String2IcatchFile", "fileWidth: " + fileWidth);
        CoreLogger.logI("String2IcatchFile", "fileHeight: " + fileHeight);
        CoreLogger.logI("String2IcatchFile", "fileProtection: " + fileProtection);
        CoreLogger.logI("String2IcatchFile", "fileDuration: " + fileDuration);

        // The handle check comes after logging, so a record with handle -1 still logs all eleven
        // fields and then yields null, while handle 0 is accepted.
        if (fileHandle < 0) {
            return null;
        }
        // The constructor's argument order differs from the key order: type comes second, and size
        // precedes date.
        return new ICatchFile(fileHandle, fileType, filePath, fileName, fileSize,
                fileDate, framerate, fileWidth, fileHeight, fileProtection, fileDuration);
    }

    /**
     * This overload runs the other way, from object to JSON text. f must be non-null, because its
     * handle is read for the log before the try block. Any JSONException raised by a put makes it
     * return null.
     */
    public static String toICatchFile(ICatchFile f) {

        JSONObject jsonObject = new JSONObject();
        CoreLogger.logI("File2String", "fileHandle: " + f.getFileHandle());
        try {
            jsonObject.put("fileHandle", f.getFileHandle());
            jsonObject.put("filePath", f.getFilePath());
            jsonObject.put("fileName", f.getFileName());
            jsonObject.put("fileDate", f.getFileDate());
            jsonObject.put("fileType", f.getFileType());
            jsonObject.put("fileSize", f.getFileSize());
            jsonObject.put("fileWidth", f.getFileWidth());
            jsonObject.put("fileHeight", f.getFileHeight());
            jsonObject.put("frameRate", f.getFrameRate());
            jsonObject.put("fileProtection", f.getFileProtection());
            jsonObject.put("fileDuration", f.getFileDuration());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }
}
