package com.myandroid.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipFromAssets {

    private static final int MSG_START = 1;
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_DONE = 3;
    private static final int MSG_ERROR = 4;

    /**
     * Extracts assets/assetName under outputDirectory. Progress is bytes written * 100 / zipSize,
     * with zipSize in bytes.
     */
    public static void unZip(Context context, String assetName, String outputDirectory, boolean isReWrite,
                             Handler handler, int zipSize) throws IOException {
        handler.sendEmptyMessage(MSG_START);
        try (ZipInputStream zipInputStream = new ZipInputStream(context.getAssets().open(assetName))) {
            File outDir = new File(outputDirectory);
            long written = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File file = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                if (file.exists() && !isReWrite) {
                    continue;
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    int len;
                    while ((len = zipInputStream.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                        written += len;
                        int progress = zipSize > 0 ? (int) Math.min(100, written * 100 / zipSize) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            sendProgress(handler, progress);
                        }
                    }
                }
            }
        } catch (IOException e) {
            handler.sendEmptyMessage(MSG_ERROR);
            throw e;
        }
        handler.sendEmptyMessage(MSG_DONE);
    }

    private static void sendProgress(Handler handler, int progress) {
        Message message = handler.obtainMessage(MSG_PROGRESS);
        Bundle bundle = new Bundle();
        bundle.putInt("Progress", progress);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
