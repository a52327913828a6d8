/*
 * Reports storage and memory sizes as human-readable strings, formatted with Android's Formatter
 * against the application context. Disk figures come from StatFs on the external storage root or
 * the data directory, as the block size multiplied by a block count. RAM figures come from parsing
 * the first line of /proc/meminfo, whose value is in kilobytes. The methods hold no state, and
 * each StatFs call reads the file system afresh.
 */
package screen.mengzhu.circle.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import screen.mengzhu.circle.App;

public class StorageUtil {

    /**
     * SD卡总大小
     */
    public static String getSDTotalSize() {
        // Total size is the block size times the total block count; for example, 4096-byte blocks
        // times 1,000,000 blocks gives 4,096,000,000 bytes before formatting.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize_LONG = stat.getBlockSizeLong();
        long blockCount_LONG = stat.getBlockCountLong();
        return Formatter.formatFileSize(App.getContext(), blockSize_LONG * blockCount_LONG);
    }

    /**
     * 手机总内存
     */
    public static String getTotalInternalMemorySize() {
        // Measures the internal data partition rather than the external storage root, using the
        // same arithmetic as getSDTotalSize.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long blockCount = statFs.getBlockCountLong();
        long totalSpace = blockSize * blockCount;
        return Formatter.formatFileSize(App.getContext(), totalSpace);
    }

    /**
     * 手机总内存
     */
    public static String getTotalMemorySize(){
        //内存信息文件
        String path = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(path);
            //建立缓存通道
            BufferedReader br = new BufferedReader(fr,2048);
            //获取内存信息文件的第一行，第一行是系统内存
            String memoryLine = br.readLine();
            // 将内存信息提取出来
            String memeryTotal = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
            br.close();
            //返回需要用formatFileSize()转化
            return Formatter.formatFileSize(App.getContext(), Long.parseLong(memeryTotal.replaceAll("\\D+","")) * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, and the fallback is the literal string "0" rather
        // than a formatted size.
        return "0";
    }

    /**
     * SD卡可用大小
     */
    public static String getSDAvailableSize() {
        // Uses available blocks, which are the blocks usable by the app, so the figure can be
        // lower than the file system's total free space.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize_LONG = stat.getBlockSizeLong();
        long availableBlocks_LONG = stat.getAvailableBlocksLong();
        return Formatter.formatFileSize(App.getContext(), blockSize_LONG * availableBlocks_LONG);
    }

    /**
     * SD卡可用大小
     */
    public static long getSDAvailableSizeLong() {
        // Same calculation as getSDAvailableSize, but returns the raw byte count so that callers
        // such as Util.getMemory can do arithmetic on it.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize_LONG = stat.getBlockSizeLong();
        long availableBlocks_LONG = stat.getAvailableBlocksLong();
        return blockSize_LONG * availableBlocks_LONG;
    }

    /**
     * SD卡已用大小
     */
    public static String getSDYiyongSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize_LONG = stat.getBlockSizeLong();//文件系统中每个block的byte大小
        long blockCount_LONG = stat.getBlockCountLong();//文件系统中一共多少block
        long availableBlocks_LONG = stat.getAvailableBlocksLong();//当前可用的block数量
        // Used space is the block size times (total minus available blocks); for example, 4096 ×
        // (1,000,000 − 250,000) = 3,072,000,000 bytes.
        long yiyong = blockSize_LONG * (blockCount_LONG - availableBlocks_LONG);

        return Formatter.formatFileSize(App.getContext(), yiyong);
    }

    /**
     * 获取运行内存容量
     */
    public static String getMemTotal() {
        String path = "/proc/meminfo";// 系统内存信息文件
        String firstLine = null;
        BufferedReader br = null;
        try {
            // The reader buffer holds only 8 characters, but readLine still returns the whole
            // line, just through smaller reads.
            br = new BufferedReader(new FileReader(path), 8);
            String line = br.readLine();// 读取meminfo第一行，系统总内存大小
            if (line != null) {
                firstLine = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Takes the text between the first ':' and the first 'k' and trims it, so "MemTotal:  2048
        // kB" yields "2048"; this depends on the line ending in a kB unit.
        String totalMemString = firstLine.substring(firstLine.indexOf(':') + 1, firstLine.indexOf('k')).trim();
        // The meminfo value is in kB, so it is scaled by 1024 to bytes before formatting.
        return Formatter.formatFileSize(App.getContext(), Long.parseLong(totalMemString) * 1024);
    }
}
