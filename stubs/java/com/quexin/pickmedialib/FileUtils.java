// Stand-in for the PickMediaLib library (not served by any registry): plain file helpers.
package com.quexin.pickmedialib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class FileUtils {
    private static final Random RANDOM = new Random();

    public static String getRandomFileName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                + "_" + (1000 + RANDOM.nextInt(9000));
    }

    public static boolean copyFile(String src, String dst) {
        try {
            File out = new File(dst);
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            Files.copy(new File(src).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delFile(String path) {
        return path != null && new File(path).delete();
    }
}
