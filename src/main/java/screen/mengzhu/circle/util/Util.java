/*
 * Collects unrelated helpers: reading text assets from the application's AssetManager into one
 * string or a list of lines, drawing a bounded random int, dividing two scores to two decimal
 * places, and describing device storage. The asset readers catch exceptions and return whatever
 * was read, so an unreadable file gives an empty result instead of an error. getMemory uses
 * StorageStatsManager on Android O and later and StorageUtil's StatFs figures on older versions.
 */
package screen.mengzhu.circle.util;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.storage.StorageManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import screen.mengzhu.circle.App;

public class Util {
    //读取json文件 并返回字符串
    public static String getJson(String fileName){ //读取方法

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = App.getContext().getAssets();
        //这里就不要用inputStream了 原先那个是字节流，现在要字符串 所以用字符
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {

            String line;
            // Lines are appended with no separator, so line breaks are lost; for JSON this does no
            // harm, since newlines between tokens carry no meaning.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 生成 [min, max) 范围内的随机数
     */
    public static int getRandomInt(int min,int max) {
        Random random = new Random();

        // Random.nextInt needs a positive bound, so max must be greater than min; for min 3 and
        // max 7 the result is 3 + nextInt(4), one of 3, 4, 5 or 6.
        return random.nextInt(max - min) + min;
    }

    public static double getScore(double vipScore, double hightestScore) {
        // Double.toString makes the BigDecimal hold the short decimal form, for example 0.1,
        // rather than the exact binary value of the double.
        BigDecimal bd1 = new BigDecimal(Double.toString(vipScore));
        BigDecimal bd2 = new BigDecimal(Double.toString(hightestScore));
        // Divides to scale 2 with half-up rounding: 3 / 7 = 0.428… gives 0.43, and 1 / 8 = 0.125
        // gives 0.13. A zero hightestScore throws ArithmeticException.
        return bd1.divide(bd2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    //读取txt文件（assets目录下的文件） 返回一个String字符串
    public static String getStringFromAssets(String file){
        StringBuffer buffer=new StringBuffer();
        //读取数据文件
        try (InputStreamReader inputStreamReader=new InputStreamReader(App.getContext().getAssets().open(file))) {
            BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
            String line;
            while ((line=bufferedReader.readLine())!=null){
                buffer.append(line);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  buffer.toString();//返回
    }

    //读取txt文件（assets目录下的文件） 返回一个String类型的list
    public static ArrayList<String> getStringListFromAssets(String file){
        ArrayList<String> dataList=new ArrayList<>();
        //按行读取文件
        try (InputStreamReader inputStreamReader=new InputStreamReader(App.getContext().getAssets().open(file))) {
            BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
            String line;
            while ((line=bufferedReader.readLine())!=null){
                // Each line becomes one element without its line terminator, and blank lines are
                // kept as empty strings.
                dataList.add(line);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  dataList;//返回
    }

    /**
     * 获取存储空间大小
     * @return 剩余和总存储空间的描述
     */
    public static String getMemory(Context context) {
        long availableSizeLong = 0;
        String totalSize ="";
        String availableSize = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageStatsManager stats = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            try {
                // UUID_DEFAULT selects the primary internal storage volume.
                long totalBytes = stats.getTotalBytes(StorageManager.UUID_DEFAULT);
                availableSizeLong = stats.getFreeBytes(StorageManager.UUID_DEFAULT);
                totalSize = Formatter.formatFileSize(context, totalBytes);
                availableSize = Formatter.formatFileSize(context, availableSizeLong);
            } catch (IOException e) {
                // If the query fails, both size strings stay empty, and the returned text still
                // has its labels but no figures.
                e.printStackTrace();
            }
        } else {
            totalSize = StorageUtil.getSDTotalSize();
            availableSize = StorageUtil.getSDAvailableSize();
            availableSizeLong = StorageUtil.getSDAvailableSizeLong();
        }
        final long time = availableSizeLong / 1000 / 8 * 21 / 6 / 60;
        final long minute = time / 60 % 60;
        final long second = time % 60;
        final String minuteFormat = String.format(Locale.CHINA, "%02d", minute);
        final String secondFormat = String.format(Locale.CHINA, "%02d", second);
        // Available space comes first, then the total, separated by "/共".
        return "剩余内存 " + availableSize + "/共" + totalSize;
    }
}
